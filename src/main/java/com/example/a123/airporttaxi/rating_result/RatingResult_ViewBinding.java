/*
 * Butter Knife binding for RatingResult: the constructor finds the required LinearLayout with the
 * id linersendforgetbtn, in the given view or else the window's decor view, and stores it in
 * linearMove. unbind sets that field to null, and a second call throws IllegalStateException.
 */
package com.example.a123.airporttaxi.rating_result;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

public class RatingResult_ViewBinding implements Unbinder {
  private RatingResult target;

  @UiThread
  public RatingResult_ViewBinding(RatingResult target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RatingResult_ViewBinding(RatingResult target, View source) {
    this.target = target;

    target.linearMove = Utils.findRequiredViewAsType(source, R.id.linersendforgetbtn, "field 'linearMove'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingResult target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearMove = null;
  }
}
