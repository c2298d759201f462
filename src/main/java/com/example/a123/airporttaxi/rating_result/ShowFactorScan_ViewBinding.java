/*
 * Connects ShowFactorScan's bound fields and click methods to views under a given root, and clears
 * them again in unbind. The constructor looks up each view by id, failing with a message that
 * names the field or method when it is missing. It also installs click listeners that forward to
 * the activity. unbind may run only once, and a second call throws.
 */
package com.example.a123.airporttaxi.rating_result;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

public class ShowFactorScan_ViewBinding implements Unbinder {
  private ShowFactorScan target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view7f0900e4;

  private View view7f0901cf;

  private View view7f0900a5;

  @UiThread
  public ShowFactorScan_ViewBinding(ShowFactorScan target) {
    // The one-argument form searches the window's decor view, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowFactorScan_ViewBinding(final ShowFactorScan target, View source) {
    this.target = target;

    View view;
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driverName, "field 'driverName'", TextView.class);
    target.costOfTrave = Utils.findRequiredViewAsType(source, R.id.costOfTrave, "field 'costOfTrave'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.chargeFromData = Utils.findRequiredViewAsType(source, R.id.chargeFromData, "field 'chargeFromData'", TextView.class);
    target.carName = Utils.findRequiredViewAsType(source, R.id.carName, "field 'carName'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.direction, "method 'clickOnDirection'");
    view7f0900e4 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the
    // activity's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnDirection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ratingButton, "method 'onClickListenBottunRate'");
    view7f0901cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListenBottunRate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choosenDriver, "method 'onClickListenChooseDriver'");
    view7f0900a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListenChooseDriver(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowFactorScan target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind hit the exception above.
    this.target = null;

    target.driverName = null;
    target.costOfTrave = null;
    target.address = null;
    target.chargeFromData = null;
    target.carName = null;
    target.ratingBar = null;

    // Removing the listeners means the views no longer keep references to the activity.
    view7f0900e4.setOnClickListener(null);
    view7f0900e4 = null;
    view7f0901cf.setOnClickListener(null);
    view7f0901cf = null;
    view7f0900a5.setOnClickListener(null);
    view7f0900a5 = null;
  }
}
