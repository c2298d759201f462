/*
 * Connects the Reserve screen to its layout. The constructor looks up each required view by id,
 * assigns it to the matching Reserve field and wires click handlers, plus a text watcher on the
 * flight number. unbind undoes all of this, and it can run once per binding. The wrapper views are
 * kept in this object's own fields, so unbind can detach listeners even after Reserve's fields are
 * nulled.
 */
package com.example.a123.airporttaxi.reserve;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.a123.airporttaxi.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;

public class Reserve_ViewBinding implements Unbinder {
  private Reserve target;

  /**
   * Views held only so unbind can remove the listeners attached to them.
   */
  private View llStartView;
  private View llTimeView;
  private View btnNowView;
  private TextWatcher flightNumberTextWatcher;
  private View flightNumberView;
  private View btnReservNavView;
  private View llAimView;
  private View lldateView;

  @UiThread
  public Reserve_ViewBinding(Reserve target) {
    // Binds against the window's decor view, so every id is searched in the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Reserve_ViewBinding(final Reserve target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // missing from the layout. castView does the same when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.llStart, "field 'llstart' and method 'startClicked'");
    target.llstart = Utils.castView(view, R.id.llStart, "field 'llstart'", LinearLayout.class);
    llStartView = view;
    // ButterKnife's debouncing listener shares one enabled flag across all its instances. So after
    // one tap on any bound view, further taps are ignored until the main thread has re-enabled it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTime, "field 'llTime' and method 'timePicker'");
    target.llTime = Utils.castView(view, R.id.llTime, "field 'llTime'", LinearLayout.class);
    llTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timePicker(p0);
      }
    });
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeText'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
    target.aim = Utils.findRequiredViewAsType(source, R.id.aim, "field 'aim'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateText'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNow, "field 'btnNow' and method 'btnNowClick'");
    target.btnNow = Utils.castView(view, R.id.btnNow, "field 'btnNow'", ImageButton.class);
    btnNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flightNumber, "field 'flightNumber' and method 'onFlightChange'");
    target.flightNumber = Utils.castView(view, R.id.flightNumber, "field 'flightNumber'", TextInputEditText.class);
    flightNumberView = view;
    // Only onTextChanged is forwarded, with the same four arguments; the before and after
    // callbacks do nothing.
    flightNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFlightChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(flightNumberTextWatcher);
    target.rVdriverChoosen = Utils.findRequiredViewAsType(source, R.id.recycleList, "field 'rVdriverChoosen'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnReservNav, "field 'btnReservNav' and method 'clickBtnReservNav'");
    target.btnReservNav = Utils.castView(view, R.id.btnReservNav, "field 'btnReservNav'", BottomNavigationView.class);
    btnReservNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnReservNav(p0);
      }
    });
    target.titleDriverAdapter = Utils.findRequiredViewAsType(source, R.id.titleDriverAdapter, "field 'titleDriverAdapter'", TextView.class);
    target.timePickerFragment = Utils.findRequiredViewAsType(source, R.id.time_picker_fragment, "field 'timePickerFragment'", FrameLayout.class);
    // llAim and lldate have no field in Reserve; only their click handlers are bound, so unbind
    // just detaches those.
    view = Utils.findRequiredView(source, R.id.llAim, "method 'clickedOnllAim'");
    llAimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedOnllAim(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lldate, "method 'datePicker'");
    lldateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.datePicker(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Reserve target = this.target;
    // A second call to unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the screen's views be collected after unbinding; any use of them by
    // Reserve afterwards will find null.
    target.llstart = null;
    target.llTime = null;
    target.timeText = null;
    target.start = null;
    target.aim = null;
    target.dateText = null;
    target.fee = null;
    target.btnNow = null;
    target.flightNumber = null;
    target.rVdriverChoosen = null;
    target.btnReservNav = null;
    target.titleDriverAdapter = null;
    target.timePickerFragment = null;

    llStartView.setOnClickListener(null);
    llStartView = null;
    llTimeView.setOnClickListener(null);
    llTimeView = null;
    btnNowView.setOnClickListener(null);
    btnNowView = null;
    ((TextView) flightNumberView).removeTextChangedListener(flightNumberTextWatcher);
    // The watcher is removed from the view before both references are dropped; dropping them first
    // would leave it attached.
    flightNumberTextWatcher = null;
    flightNumberView = null;
    btnReservNavView.setOnClickListener(null);
    btnReservNavView = null;
    llAimView.setOnClickListener(null);
    llAimView = null;
    lldateView.setOnClickListener(null);
    lldateView = null;
  }
}
