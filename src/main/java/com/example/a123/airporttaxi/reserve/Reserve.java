/*
 * Collects one reservation. onCreate sets the date and time to now and asks for the favourite
 * drivers. The start point comes back from MapsReserv through onActivityResult, and the terminal
 * comes from a dialog filled by loadTerminal. Once both are known, each change of either asks the
 * presenter for a fare. Date and time pickers take turns in one fragment container, tracked by
 * picker. The reserve button checks start, terminal and flight, then sends every field through the
 * presenter. All replies come back as events received only while registered, from onStart to
 * onStop.
 */
package com.example.a123.airporttaxi.reserve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.Utilities;
import com.example.a123.airporttaxi.data.TerminalData;
import com.example.a123.airporttaxi.datepickerType.PersianDatePicker;
import com.example.a123.airporttaxi.datepickerType.TimePickerFragment;
import com.example.a123.airporttaxi.event.FaildVAriableMsg;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.GetPrice;
import com.example.a123.airporttaxi.event.MessageEventBus;
import com.example.a123.airporttaxi.event.ReserveTaxiFaild;
import com.example.a123.airporttaxi.event.SucceedReserveTaxi;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWay;
import com.example.a123.airporttaxi.room.AcceptedDriverData;
import com.example.a123.airporttaxi.room.Model;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reserve screen: start point from the map picker, terminal, date and time, flight number and an
 * optional favourite driver. Server replies arrive as EventBus events between onStart and onStop.
 */
public class Reserve extends HappyCompatActivity implements ReserView,
        PersianDatePicker.OnFragmentInteractionListener, TimePickerFragment.OnFragmentInteractionListener {
    /**
     * Request code that marks the map picker's result in onActivityResult.
     */
    private static final int START_POINT = 1;

    LinearLayout llstart;
    LinearLayout llTime;
    TextView timeText;
    TextView start;
    TextView aim;
    TextView dateText;
    TextView fee;
    ImageButton btnNow;
    TextInputEditText flightNumber;
    RecyclerView rVdriverChoosen;
    BottomNavigationView btnReservNav;
    TextView titleDriverAdapter;
    FrameLayout timePickerFragment;

    Core core;
    ReservePresenter presenter;
    /**
     * The fragment shown in the picker container, or null when none is shown. closePicker removes
     * exactly this one.
     */
    Fragment picker;
    AlertDialog terminalDialog;
    AlertDialog failedDialog;

    /**
     * Set only when the map picker returns OK. Until then pointLat and pointLong stay 0 and no
     * fare is asked for.
     */
    boolean hasStart = false;
    double pointLat, pointLong;
    /**
     * Free text from the map picker, sent as is with the reservation. It stays empty if the picker
     * gives none.
     */
    String detail = "";
    /**
     * -1 means no terminal chosen yet. Both calculatePrice and clickBtnReservNav test for it.
     */
    int terminalId = -1;
    /**
     * Null means today, as the model reads it.
     */
    String date = null;
    /**
     * Always "HH:mm" on a 24-hour clock in ASCII digits, for example 9:05 becomes "09:05". setTime
     * is the only writer.
     */
    String time;
    /**
     * Kept in step with the flight field by onFlightChange. It must be non-blank to reserve.
     */
    String flight = "";
    /**
     * 0 until a favourite driver is tapped.
     */
    int taxiCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        ButterKnife.bind(this);
        core = new Core(this);
        // Picks up a picker already placed in the container, so the first close can remove it.
        picker = getSupportFragmentManager().findFragmentById(R.id.time_picker_fragment);
        presenter = new ReservePresenterImpl(this);
        rVdriverChoosen.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        titleDriverAdapter.setVisibility(View.GONE);
        // The screen starts at "now": today and the current time.
        btnNowClick(btnNow);
        // The reply arrives as MessageEventBus or FailedConnectionEvent and is handled only while
        // the screen is registered.
        presenter.getDriver(core.getUser().getCode());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is applied to the base context so every resource this activity loads is
        // already localized.
        super.attachBaseContext(HappyCompatActivity.updateResources(newBase, Core.getLanguage(newBase)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override is replaced with the base context's configuration, which carries the app
        // locale, and keeps only its own uiMode. The night-mode choice still applies, and the
        // locale from attachBaseContext is not reset.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop. Events posted while the screen is stopped do not
        // reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity. NO_HISTORY drops that MainActivity from the stack
        // once it is left, and finish removes this screen.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Override
    public void showProgress(boolean flag) {
        showProgress(flag, this);
    }

    private boolean isFa() {
        return Core.getLanguage(this).equals("fa");
    }

    /**
     * In Persian, "09:05" is shown with Persian digits. Otherwise the text is unchanged.
     */
    private String digits(String text) {
        return isFa() ? core.toPersian(text) : text;
    }

    /**
     * Favourite drivers: every entry of data is one driver, stored in Room and listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void driversLoaded(MessageEventBus msg) {
        // data must be a JSON array; each element is parsed on its own below.
        JsonArray data = msg.getMsg().get("data").getAsJsonArray();
        ArrayList<AcceptedDriverData> drivers = new ArrayList<>();
        ArrayList<Model> models = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AcceptedDriverData driver = new Gson().fromJson(data.get(i), AcceptedDriverData.class);
            drivers.add(driver);
            models.add(new Model(driver.getCarName()));
        }
        core.insertAcceptedInfo(drivers);
        // The heading is hidden when the server returns no drivers, as in onCreate.
        titleDriverAdapter.setVisibility(drivers.isEmpty() ? View.GONE : View.VISIBLE);
        rVdriverChoosen.setAdapter(new DirverAdapter(models, drivers, this, Core.getLanguage(this),
                new DirverAdapter.IViewHolderClicks() {
                    @Override
                    public void onTextClick(AcceptedDriverData acceptedDriverData, int position) {
                        // A later tap replaces the code. Nothing on this screen sets it back to 0.
                        taxiCode = acceptedDriverData.getIdTaxi();
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void driversFailed(FailedConnectionEvent failed) {
        Toasty.normal(this, getString(R.string.fails_fetching_data)).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void priceReceived(GetPrice price) {
        // The fare is converted with toPersian in either language, unlike the date and time, which
        // go through digits.
        fee.setText(core.toPersian(price.getPrice()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void priceFailed(FaildVAriableMsg msg) {
        Toasty.normal(this, msg.getMessage()).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reserved(SucceedReserveTaxi succeed) {
        // The model has already stored the reserve id, its date and the reserved flag.
        showProgress(false);
        // finish keeps Back on the next screen from returning to a form that was already sent.
        startActivity(new Intent(this, ReservedInWay.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reserveFailed(ReserveTaxiFaild faild) {
        showProgress(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_2_btn, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.q)).setText(R.string.reserve_failed_resend);
        view.findViewById(R.id.yesTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // failedDialog is a field so these listeners can close it. Each failure builds and
                // shows a new dialog.
                failedDialog.dismiss();
                // The retry sends the reserve id saved in core, not the current form fields.
                presenter.resendLastRequest(core.loadReserveId());
            }
        });
        view.findViewById(R.id.noTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failedDialog.dismiss();
            }
        });
        failedDialog = builder.create();
        failedDialog.show();
    }

    public void startClicked(View view) {
        startActivityForResult(new Intent(this, MapsReserv.class), START_POINT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one without data, keeps the previous start point.
        if (requestCode == START_POINT && resultCode == Activity.RESULT_OK && data != null) {
            // These extra keys must match the ones the map picker puts in its result intent.
            start.setText(data.getCharSequenceExtra("adress"));
            detail = data.getStringExtra("detail");
            // A missing coordinate reads as 0.
            pointLat = data.getDoubleExtra("pointlat", 0);
            pointLong = data.getDoubleExtra("pointlong", 0);
            hasStart = true;
            // Each new start point asks for a fare again, but only if a terminal is already set.
            calculatePrice();
        }
    }

    public void clickedOnllAim(View view) {
        core.loadTerminal(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // A null result, as on a failed request, and any code other than 200 both lead to
                // the toast. The exception itself is not read.
                if (result != null && result.has("code") && result.get("code").getAsInt() == 200) {
                    showTerminals(result.get("data").getAsJsonArray());
                } else {
                    Toasty.normal(Reserve.this, getString(R.string.fails_fetching_data)).show();
                }
            }
        });
    }

    private void showTerminals(JsonArray data) {
        ArrayList<TerminalData> terminals = new ArrayList<>();
        ArrayList<Model> models = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            TerminalData terminal = new Gson().fromJson(data.get(i), TerminalData.class);
            terminals.add(terminal);
            // Each list row is built from the Persian title. The adapter also receives the
            // language.
            models.add(new Model(terminal.getFaTerminal()));
        }
        // A new list and dialog are built on every tap of the terminal field.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new TerminalAdapter(models, terminals, this, Core.getLanguage(this),
                new TerminalAdapter.IViewHolderClicks() {
                    @Override
                    public void onTerminalClick(TerminalData terminal, int position) {
                        terminalId = terminal.getId();
                        // Persian shows the Persian title with Persian digits; any other language
                        // shows the English title.
                        aim.setText(isFa() ? core.toPersian(terminal.getFaTerminal()) : terminal.getEnTerminal());
                        terminalDialog.dismiss();
                        calculatePrice();
                    }
                }));
        terminalDialog = new AlertDialog.Builder(this, R.style.CustomDialog).setView(list).create();
        terminalDialog.show();
    }

    private void calculatePrice() {
        // Both parts are needed. For example, a terminal picked before the start point sends
        // nothing until the start point arrives.
        if (hasStart && terminalId != -1)
            presenter.calculatePrice(pointLat, pointLong, terminalId);
    }

    public void datePicker(View view) {
        showPicker(new PersianDatePicker(this));
    }

    public void timePicker(View view) {
        showPicker(new TimePickerFragment(this, Core.getLanguage(this)));
    }

    private void showPicker(Fragment fragment) {
        picker = fragment;
        // replace keeps at most one picker in the container. picker is updated first so a later
        // close removes this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.time_picker_fragment, fragment).commit();
    }

    private void closePicker() {
        if (picker != null) {
            getSupportFragmentManager().beginTransaction().remove(picker).commit();
            // The commit runs asynchronously, but picker is cleared at once, so a second close
            // does nothing.
            picker = null;
        }
    }

    @Override
    public void onDateClick(PersianDate persianDate) {
        if (persianDate != null) {
            // Stored unpadded as year/month/day, for example 1402/7/5, the same form Utilities
            // produces for today. A null date keeps the previous choice.
            date = persianDate.getYear() + "/" + persianDate.getMonth() + "/" + persianDate.getDayOfMonth();
            dateText.setText(digits(date));
        }
    }

    @Override
    public void closePersianFragment() {
        closePicker();
    }

    @Override
    public void onTimePicked(int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
    }

    @Override
    public void onCloseTimeFragment() {
        closePicker();
    }

    private void setTime(int hourOfDay, int minute) {
        // Locale.US keeps the stored time in ASCII digits whatever the default Locale is. Persian
        // digits are added only for display.
        time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
        timeText.setText(digits(time));
    }

    public void btnNowClick(View view) {
        Calendar now = Calendar.getInstance();
        // null tells the model to use today, while the label shows today's Shamsi date.
        date = null;
        dateText.setText(digits(Utilities.getCurrentShamsidate()));
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void onFlightChange(CharSequence s, int from, int before, int count) {
        // The parameters match TextWatcher.onTextChanged. Only the full current text is kept.
        flight = s.toString();
    }

    public void clickBtnReservNav(View view) {
        // Date and time need no check because btnNowClick fills them in onCreate. taxiCode 0 and
        // an empty detail are sent as they are.
        if (!hasStart || terminalId == -1 || flight.trim().isEmpty()) {
            Toasty.warning(this, getString(R.string.reserve_fill_fields)).show();
            return;
        }
        // The outcome comes back as SucceedReserveTaxi or ReserveTaxiFaild.
        presenter.reserveTaxi(pointLat, pointLong, terminalId, flight, date, taxiCode, detail, time);
    }
}
