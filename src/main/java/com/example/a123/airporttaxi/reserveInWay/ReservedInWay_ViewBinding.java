/*
 * Binds the ReservedInWay screen's views to its fields, wires the call and cancel buttons to its
 * handler methods, and undoes all of it on unbind. The one-argument constructor uses the activity
 * window's decor view as the lookup root and hands off to the two-argument constructor, which does
 * the lookups. Each lookup is required, so a layout missing any listed id makes construction
 * throw. The two button views are also kept here so that unbind can detach their listeners. unbind
 * may run once; a second call throws.
 */
package com.example.a123.airporttaxi.reserveInWay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class ReservedInWay_ViewBinding implements Unbinder {
  private ReservedInWay target;

  private View btnCallView;

  private View btnCancelView;

  @UiThread
  public ReservedInWay_ViewBinding(ReservedInWay target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReservedInWay_ViewBinding(final ReservedInWay target, View source) {
    this.target = target;

    View view;
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'mCircleView'", CircleProgressView.class);
    // The description string only feeds the error message thrown when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.Btn_call, "field 'btnCall' and method 'callToDriver'");
    target.btnCall = Utils.castView(view, R.id.Btn_call, "field 'btnCall'", FancyButton.class);
    // Kept separately because unbind nulls the target's fields but still needs this view to remove
    // its listener.
    btnCallView = view;
    // The debouncing listener drops a click that arrives while a previous one is still pending, so
    // a quick double tap does not run callToDriver twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callToDriver(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'cancelByPsngr'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", FancyButton.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelByPsngr(p0);
      }
    });
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.origin = Utils.findRequiredViewAsType(source, R.id.origin, "field 'origin'", TextView.class);
    target.reqTime = Utils.findRequiredViewAsType(source, R.id.date, "field 'reqTime'", TextView.class);
    target.carInfo = Utils.findRequiredViewAsType(source, R.id.carInfo, "field 'carInfo'", TextView.class);
    // Ids for the three plate fields do not follow the field names, so check this mapping before
    // renaming either side.
    target.plqOne = Utils.findRequiredViewAsType(source, R.id.Iranfter, "field 'plqOne'", TextView.class);
    target.plqTwo = Utils.findRequiredViewAsType(source, R.id.firqplq, "field 'plqTwo'", TextView.class);
    target.plqThree = Utils.findRequiredViewAsType(source, R.id.secondplq, "field 'plqThree'", TextView.class);
    target.plqLL = Utils.findRequiredViewAsType(source, R.id.totalhorplq, "field 'plqLL'", LinearLayout.class);
    target.infoLL = Utils.findRequiredViewAsType(source, R.id.mainll, "field 'infoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservedInWay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets means a repeated unbind fails at the check above
    // instead of running again.
    this.target = null;

    target.mCircleView = null;
    target.btnCall = null;
    target.btnCancel = null;
    target.destination = null;
    target.origin = null;
    target.reqTime = null;
    target.carInfo = null;
    target.plqOne = null;
    target.plqTwo = null;
    target.plqThree = null;
    target.plqLL = null;
    target.infoLL = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, so the views no
    // longer keep it reachable.
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
