/*
 * Finds Support's spinners and complaint text field under a root view and stores them in its
 * fields, then routes taps on call_support to sendSuggest through a debouncing listener. The
 * one-argument constructor uses the activity's window decor view as that root. A missing view or
 * one of the wrong type raises an exception naming the field or method. unbind undoes all of this.
 */
package com.example.a123.airporttaxi.support;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class Support_ViewBinding implements Unbinder {
  private Support target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View callSupportView;

  @UiThread
  public Support_ViewBinding(Support target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Support_ViewBinding(final Support target, View source) {
    this.target = target;

    View view;
    target.materialSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_trips, "field 'materialSpinner'", MaterialSpinner.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.spinner_category, "field 'categorySpinner'", MaterialSpinner.class);
    target.complaintDetails = Utils.findRequiredViewAsType(source, R.id.complaintDetails, "field 'complaintDetails'", EditText.class);
    view = Utils.findRequiredView(source, R.id.call_support, "method 'sendSuggest'");
    callSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendSuggest();
      }
    });
  }

  /**
   * Clears target before anything else, so a second call throws; it then nulls the three view
   * fields and removes the click listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    Support target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.materialSpinner = null;
    target.categorySpinner = null;
    target.complaintDetails = null;

    callSupportView.setOnClickListener(null);
    callSupportView = null;
  }
}
