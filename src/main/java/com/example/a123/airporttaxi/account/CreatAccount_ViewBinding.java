/*
 * Connects a CreatAccount to its layout. The constructor looks up the four EditText fields and the
 * sign-in button by id, stores them in the activity's fields, and routes button clicks to
 * setSignInBtn. unbind reverses this, clearing the fields and the listener, and may run only once
 * per binding.
 */
package com.example.a123.airporttaxi.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

public class CreatAccount_ViewBinding implements Unbinder {
  private CreatAccount target;

  private View signInBtnView;

  @UiThread
  public CreatAccount_ViewBinding(CreatAccount target) {
    // With no view given, lookups start at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatAccount_ViewBinding(final CreatAccount target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", EditText.class);
    // The required lookups throw if the id is absent or the view has another type, so a layout
    // mismatch shows up as soon as the activity binds.
    view = Utils.findRequiredView(source, R.id.signInBtn, "field 'signInBtn' and method 'setSignInBtn'");
    target.signInBtn = Utils.castView(view, R.id.signInBtn, "field 'signInBtn'", Button.class);
    // Kept so unbind can remove the click listener.
    signInBtnView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so one tap does
    // not send the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSignInBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatAccount target = this.target;
    // target is null after the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.number = null;
    target.name = null;
    target.lastname = null;
    target.signInBtn = null;

    signInBtnView.setOnClickListener(null);
    signInBtnView = null;
  }
}
