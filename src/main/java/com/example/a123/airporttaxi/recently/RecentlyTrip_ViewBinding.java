/*
 * Binds RecentlyTrip's list and empty-history card to their views with ButterKnife, and clears
 * both on unbind. The one-argument constructor searches the window's decor view, so it only works
 * after setContentView. A missing or wrongly typed view fails with an exception at binding time.
 */
package com.example.a123.airporttaxi.recently;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;

public class RecentlyTrip_ViewBinding implements Unbinder {
  private RecentlyTrip target;

  @UiThread
  public RecentlyTrip_ViewBinding(RecentlyTrip target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentlyTrip_ViewBinding(RecentlyTrip target, View source) {
    this.target = target;

    target.recentRv = Utils.findRequiredViewAsType(source, R.id.recentRV, "field 'recentRv'", RecyclerView.class);
    target.noHistoryCard = Utils.findRequiredViewAsType(source, R.id.noHistoryCard, "field 'noHistoryCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyTrip target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recentRv = null;
    target.noHistoryCard = null;
  }
}
