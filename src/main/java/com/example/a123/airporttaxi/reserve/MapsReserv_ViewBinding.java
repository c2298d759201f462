/*
 * Connects MapsReserv's annotated fields and click handlers to views in its layout. The
 * constructor looks up each required id, failing with a message that names the field if it is
 * missing. It casts each view to the field's type and installs debouncing listeners that call
 * clickonMarker and doneLocattionClicked. The one-argument form searches the window's decor view.
 * unbind clears the fields and listeners, and it may run only once.
 */
package com.example.a123.airporttaxi.reserve;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class MapsReserv_ViewBinding implements Unbinder {
  private MapsReserv target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View pointMarkerView;

  private View doneLocationView;

  @UiThread
  public MapsReserv_ViewBinding(MapsReserv target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapsReserv_ViewBinding(final MapsReserv target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.markerStarter, "field 'pointMarker' and method 'clickonMarker'");
    target.pointMarker = Utils.castView(view, R.id.markerStarter, "field 'pointMarker'", AppCompatImageView.class);
    pointMarkerView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not add two
    // markers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickonMarker(p0);
      }
    });
    target.pointName = Utils.findRequiredViewAsType(source, R.id.pointName, "field 'pointName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.doneLocations, "field 'doneLocation' and method 'doneLocattionClicked'");
    target.doneLocation = Utils.castView(view, R.id.doneLocations, "field 'doneLocation'", FloatingActionButton.class);
    doneLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneLocattionClicked();
      }
    });
    target.detailAdress = Utils.findRequiredViewAsType(source, R.id.detailsAddress, "field 'detailAdress'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsReserv target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointMarker = null;
    target.pointName = null;
    target.doneLocation = null;
    target.detailAdress = null;

    pointMarkerView.setOnClickListener(null);
    pointMarkerView = null;
    doneLocationView.setOnClickListener(null);
    doneLocationView = null;
  }
}
