/*
 * Screen that shows the passenger's reserved trip: destination, reserve time, car, plate and a
 * countdown ring. onCreate asks the presenter for the reservation. The model's replies come back
 * as EventBus events on the main thread while the activity is started. setInformation fills the
 * views from the first reservation and starts a zone-name lookup whose result becomes the origin
 * text. A cancel, a failure, the back key and the back menu item all start MainActivity without
 * history and finish this screen.
 */
package com.example.a123.airporttaxi.reserveInWay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.Utilities;
import com.example.a123.airporttaxi.data.ReservedInformation;
import com.example.a123.airporttaxi.event.CancelByDriverEvent;
import com.example.a123.airporttaxi.event.EventInfo;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.example.a123.airporttaxi.room.DateDif;
import com.koushikdutta.ion.Ion;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReservedInWay extends HappyCompatActivity implements ReserveInWayView {
    /*This class is for representing the passenger's reservation data*/
    AlertDialog progressDialog;
    @BindView(R.id.circleView)
    CircleProgressView mCircleView;
    ReserveInWayPresenter presenter;
    Core core;
    @BindView(R.id.firqplq)
    TextView plqTwo;
    @BindView(R.id.secondplq)
    TextView plqThree;
    @BindView(R.id.Iranfter)
    TextView plqOne;
    @BindView(R.id.date)
    TextView reqTime;
    @BindView(R.id.destination)
    TextView destination;
    @BindView(R.id.origin)
    TextView origin;
    @BindView(R.id.carInfo)
    TextView carInfo;
    @BindView(R.id.Btn_call)
    FancyButton btnCall;
    @BindView(R.id.btn_cancel)
    FancyButton btnCancel;
    @BindView(R.id.totalhorplq)
    LinearLayout plqLL;
    @BindView(R.id.mainll)
    LinearLayout infoLL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserved_in_way);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        core = new Core(this);
        presenter = new ReserveInwayPresenterImpl(this);
        // The request is sent here but its result arrives as an event, which reaches this activity
        // only after onStart registers it.
        presenter.getInfoReserved();
        btnCall.setCustomTextFont("fonts/IRANSensMobile.ttf");
        btnCancel.setCustomTextFont("fonts/IRANSensMobile.ttf");
        mCircleView.setMaxValue(100);
        mCircleView.setValue(0);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The ring is sized as a square of 35% of the screen height, for example 2000 px tall
        // gives 700 x 700.
        mCircleView.getLayoutParams().height = (int) (height * 0.35);
        mCircleView.getLayoutParams().width = (int) (height * 0.35);
        mCircleView.setUnitVisible(false);
        mCircleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mCircleView.setText(core.toPersian(""));
        mCircleView.setTextColor(getResources().getColor(R.color.black));
        mCircleView.setTextMode(TextMode.TEXT); // text or value
        mCircleView.setTextSize(55);
        // Persian locale lays the info panel out right to left; every other language uses left to
        // right.
        infoLL.setLayoutDirection(Locale.getDefault().getLanguage().equals("fa") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language saved in Core so resources load in that
        // language.
        super.attachBaseContext(HappyCompatActivity.updateResources(newBase, Core.getLanguage(newBase)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            // Replaces the override with the base context's configuration, which carries the
            // chosen locale, but keeps the incoming uiMode (night/day).
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so events posted while the activity is stopped
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInfo(EventInfo eventInfo) {
        presenter.updateInfoReserved(eventInfo.getinfo());
        showProgress(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancled(CancelByDriverEvent cncl) {
        showProgress(false);
        // Clears the saved has-reservation flag before returning to the main screen.
        core.saveHasREserved(false);
        Intent i = new Intent(ReservedInWay.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrigin(GoMainEventAccept mainEvent) {
        origin.setText(mainEvent.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void failed(FailedConnectionEvent failedConnectionEvent) {
        showProgress(false);
        // Goes to MainActivity and finishes; the error toast is shown after navigation has
        // started.
        onBackPressed();
        Toasty.error(ReservedInWay.this, getResources().getString(R.string.erros_server_try)).show();
    }

    /**
     * The back key never pops to a previous activity; it always opens MainActivity fresh.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(ReservedInWay.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.back) {
            Intent i = new Intent(ReservedInWay.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.Btn_call)
    public void callToDriver(View v) {
        if (v.getId() == R.id.Btn_call)
            presenter.onCallPress();
    }

    @OnClick(R.id.btn_cancel)
    public void cancelByPsngr(View v) {
        if (v.getId() == R.id.btn_cancel)
            presenter.cancelByPassenger();
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            // Any dialog already showing is dismissed first, so repeated calls leave only one on
            // screen.
            if (progressDialog != null)
                progressDialog.dismiss();

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress_one, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(ReservedInWay.this, R.style.CustomDialog);
            builder.setView(dialogView);
            dialogView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's button cancels every Ion request tied to the application
                    // context, not only this screen's, and then closes the dialog.
                    Ion.getDefault(getApplicationContext()).cancelAll(getApplicationContext());
                    progressDialog.dismiss();
                }
            });
            // The dialog cannot be dismissed by the back key or by tapping outside it; only its
            // button or showProgress(false) closes it.
            builder.setCancelable(false);
            progressDialog = builder.create();
            progressDialog.show();
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    @Override
    public void callToDriver(String number) {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + number));
        startActivity(phoneIntent);
    }

    @Override
    public void setInformation(List<ReservedInformation> reserveInflist) {
        showProgress(false);
        Date reserv = null, future;
        Calendar calendarNow, calendarReserve;
        String today=null;
        calendarNow = Calendar.getInstance();
        calendarReserve = Calendar.getInstance();
        // Now's time is formatted with the same pattern as the server times, which gives DateDif a
        // "today" string in the same shape.
        calendarNow.setTimeInMillis(calendarNow.getTimeInMillis());
        if (reserveInflist.size() != 0) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                // On a ParseException the error is only printed and reserv stays null, yet the
                // lines after still read it.
                reserv = simpleDate.parse(reserveInflist.get(0).getReserveTime());
                future = simpleDate.parse(reserveInflist.get(0).getReqTime());
                calendarReserve.setTime(simpleDate.parse(reserveInflist.get(0).getReserveTime()));
                today= simpleDate.format(calendarNow.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            destination.setText(Locale.getDefault().getLanguage().equals("fa") ? core.toPersian(reserveInflist.get(0).getDestinatian()) : reserveInflist.get(0).getEnDestination());
            // Persian builds a solar date through Utilities; other languages show year/month/day,
            // with 1 added because Date months start at 0. Hours and minutes are not zero-padded,
            // so 9:05 shows as 9:5.
            reqTime.setText(Locale.getDefault().getLanguage().equals("fa") ? core.toPersian(Utilities.toSolar(reserv) + "  " + reserv.getHours() + ":" + reserv.getMinutes()) : calendarReserve.get(Calendar.YEAR) + "/" + (reserv.getMonth() + 1) + "/" + reserv.getDate() + "  " + reserv.getHours() + ":" + reserv.getMinutes());
            carInfo.setText(reserveInflist.get(0).getCarType() == null ? "" : reserveInflist.get(0).getCarType());
            // The plate views are filled in crossed order: plqThree gets plt1, plqTwo gets plt2
            // and plqOne gets plt3.
            plqThree.setText(Locale.getDefault().getLanguage().equals("fa") ? core.toPersian(reserveInflist.get(0).getPlt1() == null ? "" : reserveInflist.get(0).getPlt1()) : reserveInflist.get(0).getPlt1() == null ? "" : reserveInflist.get(0).getPlt1());
            plqTwo.setText(Locale.getDefault().getLanguage().equals("fa") ? core.toPersian(reserveInflist.get(0).getPlt2() == null ? "" : reserveInflist.get(0).getPlt2()) : reserveInflist.get(0).getPlt2() == null ? "" : reserveInflist.get(0).getPlt2());
            plqOne.setText(Locale.getDefault().getLanguage().equals("fa") ? core.toPersian((reserveInflist.get(0).getPlt3() == null ? "" : reserveInflist.get(0).getPlt3())) : reserveInflist.get(0).getPlt3() == null ? "" : reserveInflist.get(0).getPlt3());

            DateDif dateDiff = new DateDif(reserveInflist.get(0).getReqTime(), reserveInflist.get(0).getReserveTime());
            DateDif rest = new DateDif(today, reserveInflist.get(0).getReserveTime());
            // Minutes between now and the reserve time, as a share of the minutes between request
            // and reserve times, scaled to 0 to 100 with integer division. For example, a
            // 120-minute span with 30 minutes left gives 30*100/120 = 25.
            long valu = (((rest.days() * 24 * 60) + rest.hours() * 60) + rest.mins()) * 100 / (((dateDiff.days() * 24 * 60) + dateDiff.hours() * 60) + dateDiff.mins());

            // A null first plate part or a null car type each hides the plate row with a warning
            // toast, so both being null shows the toast twice.
            if (reserveInflist.get(0).getPlt1() == null) {
                Toasty.warning(ReservedInWay.this, getString(R.string.no_taxi_accepted)).show();
                plqLL.setVisibility(View.INVISIBLE);
            }
            // Only the size of the share is kept, whatever the sign DateDif gives.
            if (valu < 0)
                valu *= -1;
            if (reserveInflist.get(0).getCarType() == null) {
                Toasty.warning(ReservedInWay.this, getString(R.string.no_taxi_accepted)).show();
                plqLL.setVisibility(View.INVISIBLE);
            }
            // The Persian lookup asks the server for a zone name; other languages use the English
            // point lookup. Either result comes back later through getOrigin.
            if(Locale.getDefault().getLanguage().equals("fa")) {
                presenter.getZoneName(reserveInflist.get(0).getLat(), reserveInflist.get(0).getLon());
            }else
                presenter.getZoneNameEn(reserveInflist.get(0).getLat(), reserveInflist.get(0).getLon());
            // The ring fills as time passes: 25% left draws 75.
            mCircleView.setValueAnimated(100 - valu);
            // Each part of rest is negated before display and shown as days, the day label, then
            // hours:minutes, with digits converted to the UI language.
            if (Locale.getDefault().getLanguage().equals("en"))
                mCircleView.setText(core.toEnglish(String.valueOf(rest.days() * -1)) + getString(R.string.day_text) + core.toEnglish(String.valueOf(rest.hours() * -1)) + ":" + core.toEnglish(String.valueOf(rest.mins() * -1)));
            else
                mCircleView.setText(core.toPersian(String.valueOf(rest.days() * -1)) + getString(R.string.day_text) + core.toPersian(String.valueOf(rest.hours() * -1)) + ":" + core.toPersian(String.valueOf(rest.mins() * -1)));
        }
    }

    @Override
    public void driverNotExist() {
        Toasty.info(ReservedInWay.this, getResources().getString(R.string.driver_not_exist)).show();
    }
}
