/*
 * Binds five of Starter's views by id into its fields and routes clicks on the retry button to
 * tryAgainClick, then undoes this on unbind. The retry button is the only view with a click
 * listener, so it is the only view kept here for unbind to detach. Every lookup is required, so a
 * missing view or one of the wrong type makes the constructor fail. unbind works only once and
 * throws if the bindings are already cleared.
 */
package com.example.a123.airporttaxi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class Starter_ViewBinding implements Unbinder {
  private Starter target;

  private View tryAgainView;

  @UiThread
  public Starter_ViewBinding(Starter target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Starter_ViewBinding(final Starter target, View source) {
    this.target = target;

    View view;
    target.starterActivity = Utils.findRequiredViewAsType(source, R.id.activity_starter, "field 'starterActivity'", RelativeLayout.class);
    target.lotAnime = Utils.findRequiredViewAsType(source, R.id.animation_view_plane, "field 'lotAnime'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.tryAgain, "field 'tryAgain' and method 'tryAgainClick'");
    target.tryAgain = Utils.castView(view, R.id.tryAgain, "field 'tryAgain'", Button.class);
    // Kept so unbind can remove the listener after the activity's tryAgain field has been nulled.
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAgainClick(p0);
      }
    });
    target.disconnectTXT = Utils.findRequiredViewAsType(source, R.id.disconnectTXT, "field 'disconnectTXT'", TextView.class);
    target.jabizImage = Utils.findRequiredViewAsType(source, R.id.jabizIcon, "field 'jabizImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Starter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.starterActivity = null;
    target.lotAnime = null;
    target.tryAgain = null;
    target.disconnectTXT = null;
    target.jabizImage = null;

    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
  }
}
