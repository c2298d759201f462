/*
 * Binds three buttons of MainActivity by view id into the activity's fields and routes their
 * clicks to its handler methods, then undoes all of it on unbind. The constructor looks up each
 * required view, casts it into the activity's field, keeps its own reference and installs a
 * debouncing click listener. unbind clears the activity fields and removes those listeners through
 * the kept references. The constructor must run before unbind, and unbind works only once: a
 * second call finds the target cleared and throws.
 */
package com.example.a123.airporttaxi;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View taxiMehrView;

  private View forgetBtnView;

  private View scanButtonView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.taxiMehr, "field 'taxiMehr' and method 'clickTaxiMehr'");
    target.taxiMehr = Utils.castView(view, R.id.taxiMehr, "field 'taxiMehr'", Button.class);
    // Kept here rather than read back from the activity, so unbind can still detach the listener
    // after the activity's field has been nulled.
    taxiMehrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTaxiMehr(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetBtn, "field 'forgetBtn' and method 'clickOnBtnForget'");
    target.forgetBtn = Utils.castView(view, R.id.forgetBtn, "field 'forgetBtn'", Button.class);
    forgetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnBtnForget(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_button, "field 'scanBtn' and method 'clickOnScanBtn'");
    target.scanBtn = Utils.castView(view, R.id.scan_button, "field 'scanBtn'", Button.class);
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnScanBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taxiMehr = null;
    target.forgetBtn = null;
    target.scanBtn = null;

    taxiMehrView.setOnClickListener(null);
    taxiMehrView = null;
    forgetBtnView.setOnClickListener(null);
    forgetBtnView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
  }
}
