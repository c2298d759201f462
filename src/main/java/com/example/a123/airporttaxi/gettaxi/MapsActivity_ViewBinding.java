/*
 * Connects the views of a MapsActivity layout to that activity's fields and routes six clickable
 * views to its handler methods. Construction looks up each id under the source view, casts it and
 * assigns the activity field; for clickable views the raw view is also kept here so unbind can
 * later remove its listener. unbind reverses the work: it nulls every bound field, detaches the
 * six listeners and can run only once. The fields are valid only between construction and unbind,
 * and construction needs the layout already in place.
 */
package com.example.a123.airporttaxi.gettaxi;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

public class MapsActivity_ViewBinding implements Unbinder {
    private MapsActivity target;

    private View getTaxiView;
    private View vipCarView;
    private View samandCarView;
    private View vanCarView;
    private View cancelCardView;
    private View callCardView;

    @UiThread
    public MapsActivity_ViewBinding(MapsActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be inflated or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MapsActivity_ViewBinding(final MapsActivity target, View source) {
        this.target = target;

        // Reused for each clickable view between its lookup and the setting of its listener.
        View view;
        // Throws IllegalStateException naming the field when the id is missing under source or has
        // another type, so a layout change that drops a view fails here rather than later.
        target.mapsFregment = Utils.findRequiredViewAsType(source, R.id.mapsFregment, "field 'mapsFregment'", RelativeLayout.class);
        target.locationName = Utils.findRequiredViewAsType(source, R.id.loacationName, "field 'locationName'", TextView.class);
        target.markerStart = Utils.findRequiredViewAsType(source, R.id.activity_home_map_center, "field 'markerStart'", AppCompatImageView.class);
        // Looked up as a plain View first so the same object can be cast for the field and also
        // kept in getTaxiView for unbind.
        view = Utils.findRequiredView(source, R.id.getTaxi, "field 'getTaxiBtn' and method 'getTaxiFunction'");
        target.getTaxiBtn = Utils.castView(view, R.id.getTaxi, "field 'getTaxiBtn'", Button.class);
        getTaxiView = view;
        // Repeated taps arriving before the debounce is re-enabled on the main thread are ignored,
        // so a quick double tap calls getTaxiFunction once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getTaxiFunction();
            }
        });
        target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
        // The three car choices map ids kb2, kb3 and Kb4 to VIPCar, samandCar and VanCar; note the
        // capital K on the last id.
        view = Utils.findRequiredView(source, R.id.kb2, "field 'VIPCar' and method 'clickOnVIP'");
        target.VIPCar = Utils.castView(view, R.id.kb2, "field 'VIPCar'", RadioButton.class);
        vipCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Handlers for these choices receive the clicked view, unlike getTaxiFunction,
                // which takes no argument.
                target.clickOnVIP(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.kb3, "field 'samandCar' and method 'clickOnSamand'");
        target.samandCar = Utils.castView(view, R.id.kb3, "field 'samandCar'", RadioButton.class);
        samandCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnSamand(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.Kb4, "field 'VanCar' and method 'clickOnVan'");
        target.VanCar = Utils.castView(view, R.id.Kb4, "field 'VanCar'", RadioButton.class);
        vanCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnVan(p0);
            }
        });
        target.cardInfo = Utils.findRequiredViewAsType(source, R.id.cardInfo, "field 'cardInfo'", CardView.class);
        // The cardPrice field is bound to the toolscheckBox id, and later fristplq to firqplq and
        // iranAfterPlq to Iranfter; renaming either side must keep these pairings.
        target.cardPrice = Utils.findRequiredViewAsType(source, R.id.toolscheckBox, "field 'cardPrice'", CardView.class);
        view = Utils.findRequiredView(source, R.id.cancelTrip, "field 'cancelCard' and method 'clickcancelTrip'");
        target.cancelCard = Utils.castView(view, R.id.cancelTrip, "field 'cancelCard'", CardView.class);
        cancelCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickcancelTrip(p0);
            }
        });
        target.nameCard = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameCard'", CardView.class);
        view = Utils.findRequiredView(source, R.id.call, "field 'callCard' and method 'clickCall'");
        target.callCard = Utils.castView(view, R.id.call, "field 'callCard'", CardView.class);
        callCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCall(p0);
            }
        });
        target.lineargotTaxi = Utils.findRequiredViewAsType(source, R.id.gotTaxi, "field 'lineargotTaxi'", LinearLayout.class);
        target.lonearrecipt = Utils.findRequiredViewAsType(source, R.id.reciptInfo, "field 'lonearrecipt'", LinearLayout.class);
        target.callCardText = Utils.findRequiredViewAsType(source, R.id.callCardText, "field 'callCardText'", TextView.class);
        target.nameCardTxt = Utils.findRequiredViewAsType(source, R.id.nameCardTxt, "field 'nameCardTxt'", TextView.class);
        target.secondplq = Utils.findRequiredViewAsType(source, R.id.secondplq, "field 'secondplq'", TextView.class);
        target.fristplq = Utils.findRequiredViewAsType(source, R.id.firqplq, "field 'fristplq'", TextView.class);
        target.iranAfterPlq = Utils.findRequiredViewAsType(source, R.id.Iranfter, "field 'iranAfterPlq'", TextView.class);
        target.infoTxtrecipt = Utils.findRequiredViewAsType(source, R.id.infoTxtrecipt, "field 'infoTxtrecipt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsActivity target = this.target;
        // A second call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this binding no longer holds the activity.
        this.target = null;

        target.mapsFregment = null;
        target.locationName = null;
        target.markerStart = null;
        target.getTaxiBtn = null;
        target.fee = null;
        target.VIPCar = null;
        target.samandCar = null;
        target.VanCar = null;
        target.cardInfo = null;
        target.cardPrice = null;
        target.cancelCard = null;
        target.nameCard = null;
        target.callCard = null;
        target.lineargotTaxi = null;
        target.lonearrecipt = null;
        target.callCardText = null;
        target.nameCardTxt = null;
        target.secondplq = null;
        target.fristplq = null;
        target.iranAfterPlq = null;
        target.infoTxtrecipt = null;

        // Each anonymous listener captures the activity, so removing it from the view drops that
        // reference; these views are non-null here because construction would have thrown
        // otherwise.
        getTaxiView.setOnClickListener(null);
        getTaxiView = null;
        vipCarView.setOnClickListener(null);
        vipCarView = null;
        samandCarView.setOnClickListener(null);
        samandCarView = null;
        vanCarView.setOnClickListener(null);
        vanCarView = null;
        cancelCardView.setOnClickListener(null);
        cancelCardView = null;
        callCardView.setOnClickListener(null);
        callCardView = null;
    }
}
