/*
 * Binds LoginActivity's single view. The one-argument constructor searches the window's decor
 * view. unbind clears the field and works only once: a second call throws IllegalStateException.
 */
package com.example.a123.airporttaxi.account.login;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

/**
 * Sets LoginActivity's one bound view, the wave behind the form, and fails if its id is missing.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.waveView = Utils.findRequiredView(source, R.id.wave_cn, "field 'waveView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so the null check above catches any repeated unbind.
    this.target = null;

    target.waveView = null;
  }
}
