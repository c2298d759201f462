/*
 * Runs the home screen of a taxi-booking app: a toolbar with a navigation drawer and three buttons
 * that open taxi reservation, lost items and barcode scanning. On a first launch, a three-step
 * tour walks the user through those buttons, and the shared tour flag changes what every button
 * click does. Server calls made through core load labels, read whether a reservation is pending,
 * add a driver to favorites and check scanned barcodes, and their callbacks update fields that
 * later clicks read. EventBus events and the launch intent's "type" extra open the accept, arrival
 * and end-of-trip dialogs, and scanner results come back through onActivityResult.
 */
package com.example.a123.airporttaxi;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.HappyCompatActivity;
import com.example.a123.airporttaxi.account.CreatAccount;
import com.example.a123.airporttaxi.account.login.LoginActivity;
import com.example.a123.airporttaxi.data.BillData;
import com.example.a123.airporttaxi.data.LabaleData;
import com.example.a123.airporttaxi.event.EndTRipEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.example.a123.airporttaxi.event.MsgEventBus;
import com.example.a123.airporttaxi.multiLng.MultiLanguage;
import com.example.a123.airporttaxi.notification.ForceUpdateChecker;
import com.example.a123.airporttaxi.rating_result.RatingResult;
import com.example.a123.airporttaxi.rating_result.ShowFactorScan;
import com.example.a123.airporttaxi.recently.RecentlyTrip;
import com.example.a123.airporttaxi.reserve.Reserve;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWay;
import com.example.a123.airporttaxi.support.Support;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.koushikdutta.async.future.FutureCallback;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MainActivity extends HappyCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ForceUpdateChecker.OnUpdateNeededListener, MultiLanguage.OnFragmentInteractionListener {
    /**
     * Every network call and every saved preference in this screen goes through this helper, which
     * is built from this activity.
     */
    public Core core;
    @BindView(R.id.scan_button)
    Button scanBtn;
    @BindView(R.id.forgetBtn)
    Button forgetBtn;
    @BindView(R.id.taxiMehr)
    Button taxiMehr;
    public View line;
    /**
     * tourGuidShown is read from storage in onCreate and set to true only when the tour finishes.
     * hasReservation stays false until the pending-reservation callback has stored and reloaded
     * the server's answer.
     */
    Boolean tourGuidShown = false, hasReservation = false;
    /**
     * Only one tour is active at a time. Each tour's click handler cleans it up before the next
     * tour is created, so a tour field is null until its step is reached.
     */
    TourGuide taxiMehrTour, scanTour, forgetTour;
    Animation fadeInAnimation, fadeOutAnimation;
    Intent launchIntent;
    /**
     * Filled only when a scanned barcode comes back marked as a duplicate, and then it holds
     * exactly that one bill.
     */
    LinkedList<BillData> billList;
    /**
     * These are kept as fields so that the button listeners inside each custom dialog can dismiss
     * the dialog that was created last.
     */
    AlertDialog nonButtonDialog, acceptedDialog, endTripDialog;
    /**
     * Created once in onCreate, then added to the drawer's language container and removed again by
     * either language callback.
     */
    MultiLanguage langFragment = null;
    /**
     * Replaced with a fresh list each time a successful label response arrives, and stays null
     * until then.
     */
    LinkedList<LabaleData> labelList;
    String[] digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // core is assigned before super.onCreate, so it already exists before any of the
        // superclass setup runs.
        core = new Core(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Starts the app class's onCreate on a newly created instance.
        new App().onCreate();

        Toolbar toolbar = findViewById(R.id.toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // If an update is required, ForceUpdateChecker reports it through onUpdateNeeded below,
        // which shows a blocking dialog.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();


        toolbar.setTitleTextColor(Color.BLACK);

        /////////////----------Drawer Layout supply Language----------------------------/////
        if (Core.getLanguage(MainActivity.this).equals("fa")) {
            // The saved code "fa" mirrors the toolbar, the window's decor view and the drawer to
            // right-to-left. Every other code falls through to left-to-right.
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        launchIntent = getIntent();


        langFragment = new MultiLanguage(this);

        // A launch from a push notification carries a type: "accept" shows the driver and plate
        // dialog, "end" shows the rating dialog, and "arrive" shows a message-only dialog. Any
        // other value opens no dialog.
        if (launchIntent.hasExtra("type")) {
            switch (launchIntent.getStringExtra("type")) {
                case "accept":
                    acceptDialog(launchIntent.getStringExtra("plt1"), launchIntent.getStringExtra("plt2"), launchIntent.getStringExtra("plt3"), launchIntent.getStringExtra("carType"), launchIntent.getStringExtra("dmobile"));
                    break;
                case "end":
                    endDialog(launchIntent.getStringExtra("taxiCo"));
                    break;
                case "arrive":
                    showNonBtn(launchIntent.getStringExtra("status"));
                    break;
            }
        }


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toolbar's drawer icon in line with the drawer's current open or closed state.
        toggle.syncState();

        // The stored flag decides whether the first-run tour starts further down and how the three
        // button handlers behave.
        tourGuidShown = core.loadTourGuid();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (core.getUser() != null) {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.nav_logout).setVisible(core.getUser() != null);
            // The account item shows the user's name when both parts are present. Otherwise a null
            // first name gives the my_prof string, and a first name without a last name gives an
            // empty title; for example, "Ali" with a null last name shows "".
            menu.findItem(R.id.nav_account).setTitle(core.getUser().getFirstName() == null ? getString(R.string.my_prof) : core.getUser().getLastName() == null ? "" : core.getUser().getFirstName() + " " + core.getUser().getLastName());
        }


        /////// ------------------getLables--------------------------------------------////
        core.getLable(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    Logger.e(result.toString());
                    // Only a response with code 200 replaces labelList. Each element of its data
                    // array is mapped by Gson into a LabaleData, in order.
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        JsonArray array = result.get("data").getAsJsonArray();
                        labelList = new LinkedList<LabaleData>();
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject object = array.get(i).getAsJsonObject();
                            LabaleData labaleData = new Gson().fromJson(object, LabaleData.class);
                            labelList.add(labaleData);
                        }

                    } else {
                        Log.i("code", "not true");
                    }
                } else {
                    Log.i("item", "lableNull");
                }
            }
        });


        JsonObject jsonObject = new JsonObject();
        // The device's Firebase token is sent as the key that identifies this user's reservations.
        jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        Logger.d(jsonObject);
        core.hasPendingReservation(jsonObject, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Logger.d(result);
                Logger.d(e);
                if (e == null) {

                    // On code 200, the first element of data carries hasReservation. It is saved
                    // first and then read back into the field, so later clicks see the stored
                    // value. When it is true, the main button's text changes to the
                    // reservation-info string.
                    if (result.has("code") && result.get("code").getAsInt() == 200) {
                        core.saveHasREserved(result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("hasReservation").getAsBoolean());
                        Logger.d(result);
                        if (result.get("data").getAsJsonArray().get(0).getAsJsonObject().get("hasReservation").getAsBoolean())
                            taxiMehr.setText(R.string.reserve_info);
                        hasReservation = core.loadHasReserved();
                    } else {
                        Logger.d("in hasnt starter");
                    }
                } else {
                    Logger.d("in null starter");

                }
            }
        });
        // A 600 ms fade-in and fade-out pair. With fillAfter set, each animation keeps its final
        // alpha, and all three tour overlays share them.
        fadeInAnimation = new AlphaAnimation(0.f, 1.f);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setFillAfter(true);


        Logger.d(tourGuidShown);

        // Tour step one points at the taxi button. Tapping it leads to clickTaxiMehr's else
        // branch, which moves the tour to the forget button.
        if (!tourGuidShown) {
            taxiMehrTour = TourGuide.init(this)
                    .with(TourGuide.Technique.CLICK)
                    .setToolTip(
                            new ToolTip()
                                    .setTitle(getResources().getString(R.string.reserve_taxi))
                                    .setDescription(getResources().getString(R.string.hint_reserve)))
                    .setOverlay(new Overlay()
                            .setEnterAnimation(fadeInAnimation)
                            .setExitAnimation(fadeOutAnimation))
                    .playOn(taxiMehr);

        }
        checkPermission();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through updateResources with the saved language code before
        // the activity attaches it, so resources load in that language.
        super.attachBaseContext(MainActivity.updateResources(newBase, Core.getLanguage(newBase)));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // From the requested override, only uiMode is kept. Every other field is copied from the
        // base context's configuration, so the language set in attachBaseContext is not replaced.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void checkPermission() {
        this.getSystemService(Context.LOCATION_SERVICE);
        // A request is made only when both location permissions are denied. If either one is
        // granted, the method returns without asking. Request code 1 identifies this permission
        // request.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }

    }

    @OnClick(R.id.taxiMehr)
    public void clickTaxiMehr(View view) {
        // When the tour is finished, a signed-out user or one without taxi permission is sent to
        // login. Other users go to ReservedInWay if a reservation is pending and to Reserve if
        // not, and this screen is finished either way.
        if (view.getId() == R.id.taxiMehr) {
            if (tourGuidShown) {
                if (core.getUser() == null || !core.getPermissionTaxi()) {
                    checkNumber();
                } else {
                    if (hasReservation) {
                        Intent goTaxiActivity = new Intent(MainActivity.this, ReservedInWay.class);
                        MainActivity.this.startActivity(goTaxiActivity);
                        MainActivity.this.finish();
                    } else {
                        Intent goTaxiActivity = new Intent(MainActivity.this, Reserve.class);
                        MainActivity.this.startActivity(goTaxiActivity);
                        MainActivity.this.finish();
                    }
                }
            } else {

                // When the tour is unfinished, this tap ends step one. taxiMehrTour is non-null
                // here because onCreate created it under the same unset flag.
                taxiMehrTour.cleanUp();
                forgetTour = TourGuide.init(this)
                        .with(TourGuide.Technique.CLICK)
                        .setToolTip(
                                new ToolTip()
                                        .setTitle(getResources().getString(R.string.lost_tools))
                                        .setDescription(getResources().getString(R.string.lost_hint))
                                        .setGravity(Gravity.TOP)
                                        .setBackgroundColor(ContextCompat.getColor(this, R.color.red))
                        )
                        .setOverlay(new Overlay()
                                .setEnterAnimation(fadeInAnimation)
                                .setExitAnimation(fadeOutAnimation))
                        .playOn(forgetBtn);
            }
        }
    }

    @OnClick(R.id.scan_button)
    public void clickOnScanBtn(View view) {
        if (view.getId() == R.id.scan_button) {
            // After the tour, this opens the scanned-bill screen and finishes this one. During the
            // tour, a tap before scanTour exists does nothing.
            if (tourGuidShown){
            Intent showFactorActivity = new Intent(MainActivity.this, ShowFactorScan.class);
            MainActivity.this.startActivity(showFactorActivity);
            MainActivity.this.finish();}else if (scanTour != null) {
                // Last tour step, once the tour points here. The flag is saved only here, so
                // leaving before tapping scan restarts the tour on the next launch.
                tourGuidShown = true;
                scanTour.cleanUp();
                core.saveTourGuid(tourGuidShown);
            }
        }
    }

    @OnClick(R.id.forgetBtn)
    public void clickOnBtnForget(View view) {
        if (view.getId() == R.id.forgetBtn) {
            // Same login gate as the taxi button, but ForgtActivity is opened without finishing
            // this screen. During the tour, a tap before forgetTour exists is ignored.
            if (tourGuidShown) {
                if (core.getUser() == null || !core.getPermissionTaxi()) {
                    checkNumber();

                } else {
                    Intent forgetActivity = new Intent(MainActivity.this, ForgtActivity.class);
                    MainActivity.this.startActivity(forgetActivity);
                }
            } else if (forgetTour != null) {
                // Tour step two, once the tour points here: move the hint from forgetBtn to scanBtn.
                forgetTour.cleanUp();
                scanTour = TourGuide.init(this)
                        .with(TourGuide.Technique.CLICK)
                        .setToolTip(
                                new ToolTip()
                                        .setTitle(getResources().getString(R.string.barcode_scan))
                                        .setDescription(getResources().getString(R.string.barcode_hint))
                                        .setGravity(Gravity.TOP | Gravity.RIGHT)
                                        .setBackgroundColor(ContextCompat.getColor(this, R.color.red)))
                        .setOverlay(new Overlay()
                                .setEnterAnimation(fadeInAnimation)
                                .setExitAnimation(fadeOutAnimation))
                        .playOn(scanBtn);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sends the user to the login screen and keeps this activity on the back stack.
     */
    public void checkNumber() {
        Intent goToLoginPage = new Intent(this, LoginActivity.class);
        MainActivity.this.startActivity(goToLoginPage);
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop means the @Subscribe methods below
        // receive events only while the screen is visible.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // Each stop overwrites the saved barcode id, so a value stored by a scan does not last
        // past that stop.
        core.saveBarCodeId("");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_support) {
            Intent supportActivity = new Intent(MainActivity.this, Support.class);
            MainActivity.this.startActivity(supportActivity);
            MainActivity.this.finish();
        } else if (id == R.id.nav_recentTrip) {
            Intent recentTripActivity = new Intent(MainActivity.this, RecentlyTrip.class);
            MainActivity.this.startActivity(recentTripActivity);
            MainActivity.this.finish();
        } else if (id == R.id.nav_scan) {
            Intent showFactorActivity = new Intent(MainActivity.this, ShowFactorScan.class);
            MainActivity.this.startActivity(showFactorActivity);
            MainActivity.this.finish();
        } else if (id == R.id.nav_taxi) {
            // This uses the same login gate and reservation choice as the taxi button. Unlike that
            // button, Reserve is opened here without finishing this screen.
            if (core.getUser() == null || !core.getPermissionTaxi()) {
                checkNumber();
            } else {
                if (hasReservation) {
                    Intent goTaxiActivity = new Intent(MainActivity.this, ReservedInWay.class);
                    MainActivity.this.startActivity(goTaxiActivity);
                    MainActivity.this.finish();
                } else {
                    Intent intent = new Intent(MainActivity.this, Reserve.class);
                    MainActivity.this.startActivity(intent);
                }
            }
        } else if (id == R.id.nav_forget) {

            Logger.e(core.loadBarCodeId());

            for (int i = 0; i < digits.length; i++) {
                if (core.loadBarCodeId().contains(digits[i])) {

                }
            }

            // The lost-items item is gated the same way as forgetBtn and also keeps this screen
            // open.
            if (core.getUser() == null || !core.getPermissionTaxi()) {
                checkNumber();
            } else {
                Intent forgetActivity = new Intent(MainActivity.this, ForgtActivity.class);
                MainActivity.this.startActivity(forgetActivity);
            }

        } else if (id == R.id.nav_account) {
            // Signed-out users go to login. Signed-in users get CreatAccount with showFace set to
            // 2.
            if (core.getUser() == null) {
                Intent goToLoginPage = new Intent(this, LoginActivity.class);
                MainActivity.this.startActivity(goToLoginPage);
            } else {
                Intent intent = new Intent(MainActivity.this, CreatAccount.class);
                intent.putExtra("showFace", 2);
                MainActivity.this.startActivity(intent);
            }

        } else if (id == R.id.nav_call) {

            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:02100000000"));
            startActivity(intent);

        } else if (id == R.id.nav_change_lng) {

            // The language picker is added into the multi_lng_fragment container. It is removed
            // again by onYesCiicked or onNoClicked.
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.multi_lng_fragment, langFragment, "add_time_picker").commit();

        } else if (id == R.id.nav_logout) {
            // Logout deletes the stored user and clears the reservation flag. It then starts
            // Starter with CLEAR_TOP and NEW_TASK, and this activity does not call finish itself.
            core.deletUser();
            core.saveHasREserved(false);
            Intent mStartActivity = new Intent(this, Starter.class);
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }

        // Every item, including the ones that finish the activity, closes the drawer. Returning
        // true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * All three subscribers run on the main thread, because each one shows a toast or a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(MsgEventBus msgEventBus) {
        Toast.makeText(this, msgEventBus.getMsg(), Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endTrip(EndTRipEvent endTRipEvent) {
        endDialog(endTRipEvent.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDoneCallBack(GoMainEventAccept goMainEventAccept) {
        showNonBtn(goMainEventAccept.getMessage());
    }

    public void setInformationBill(LinkedList<BillData> billData) {
    }


    /**
     * Opens directions from a fixed starting coordinate to the first bill's getLatP and getLanP
     * values. billList must be non-null and non-empty, which only the duplicate-barcode branch of
     * onActivityResult ensures. Because the intent is pinned to the maps app package,
     * startActivity throws ActivityNotFoundException if that app is not installed.
     */
    public void directionGoogleApp() {
        Logger.e(String.valueOf(billList.get(0).getLanP()));
        String url = "http://maps.google.com/maps?saddr=" + 35.6903629 + "," + 51.3069709 + "&daddr=" + billList.get(0).getLatP() + "," + billList.get(0).getLanP();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
        Log.i("uri", url);
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The dialog cannot be cancelled, so its single button is the only way out. That button
        // opens the update URL and finishes this activity.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.update_app)
                .setMessage(R.string.update_app_long)
                .setPositiveButton(R.string.update_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                                finish();
                            }
                        }).setCancelable(false).create();
        dialog.show();
    }

    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // NEW_TASK starts the store or browser page in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a message-only dialog whose text goes through core.toPersian. It cannot be cancelled,
     * so its back view, which dismisses the dialog held in nonButtonDialog, is the way to close
     * it.
     */
    public void showNonBtn(String msg) {
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        AlertDialog.Builder alerDialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        alerDialog.setView(view);
        TextView title = view.findViewById(R.id.titledg);
        title.setText(core.toPersian(msg));
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nonButtonDialog.dismiss();
            }
        });
        alerDialog.setCancelable(false);
        nonButtonDialog = alerDialog.create();
        nonButtonDialog.show();
    }

    /**
     * The three plate parts are swapped to "" when null before conversion. The call button dials
     * the driver's number, or shows a toast when no number arrived. This dialog can be cancelled.
     */
    public void acceptDialog(String plt1, String plt2, String plt3, String carType, String number) {
        View view = getLayoutInflater().inflate(R.layout.dialog_accepted_taxi, null);
        AlertDialog.Builder alerDialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        alerDialog.setView(view);
        TextView title = view.findViewById(R.id.cartype);
        TextView plqOne = view.findViewById(R.id.Iranfter);
        TextView plqTwo = view.findViewById(R.id.firqplq);
        TextView plqThree = view.findViewById(R.id.secondplq);
        plqOne.setText(core.toPersian(plt1 == null ? "" : plt1));
        plqTwo.setText(core.toPersian(plt2 == null ? "" : plt2));
        plqThree.setText(core.toPersian(plt3 == null ? "" : plt3));
        title.setText(core.toPersian(carType));

        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number == null) {
                    Toast.makeText(MainActivity.this, R.string.unreachable_number, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    MainActivity.this.startActivity(intent);
                }
            }
        });
        alerDialog.setCancelable(true);
        acceptedDialog = alerDialog.create();
        acceptedDialog.show();
    }

    /**
     * This dialog cannot be cancelled and offers three exits: rate the driver, add the driver to
     * favorites, or report a lost item. Rating and lost item both finish this screen, while the
     * favorite action keeps the dialog open.
     */
    public void endDialog(final String taxiCo) {
        View view = getLayoutInflater().inflate(R.layout.dialog_arrive_terminal, null);
        final RatingBar rating = view.findViewById(R.id.rateStart);
        AlertDialog.Builder alerDialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        alerDialog.setView(view);

        view.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of zero is refused with a toast. Any other star value, for example 3.5,
                // is passed to RatingResult as "starFill", and RatingResult is started with
                // NO_HISTORY.
                if (rating.getRating() != 0) {
                    Intent intent = new Intent(MainActivity.this, RatingResult.class);
                    intent.putExtra("starFill", rating.getRating());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finish();
                    endTripDialog.dismiss();
                } else {
                    Toast.makeText(MainActivity.this, R.string.rate_driver, Toast.LENGTH_LONG).show();
                }

            }
        });
        view.findViewById(R.id.chooseDriver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress indicator is shown before the request. Each of the three callback
                // branches (success, non-200 code, exception) hides it again before showing its
                // own toast.
                showProgress(true, MainActivity.this);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
                // The server identifies the favorite driver by this device's token together with
                // the taxi code that was passed to endDialog.
                jsonObject.addProperty("TaxiCode", taxiCo);
                Logger.d(jsonObject);

                core.addDeriverToFavorites(jsonObject, new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        if (e == null) {

                            if (result.has("code") && result.get("code").getAsInt() == 200) {
                                showProgress(false, MainActivity.this);
                                Toast.makeText(MainActivity.this, R.string.succees_add_driver, Toast.LENGTH_LONG).show();

                            } else {
                                showProgress(false, MainActivity.this);
                                Toast.makeText(MainActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                            }
                        } else {

                            showProgress(false, MainActivity.this);

                            Toast.makeText(MainActivity.this, R.string.check_connection, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, OtherViewForget.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
                endTripDialog.dismiss();
            }
        });
        alerDialog.setCancelable(false);
        endTripDialog = alerDialog.create();
        endTripDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d(requestCode);
        Logger.d(resultCode);
        Logger.d(intent);
        // Failure paths use intentBack to start a fresh copy of this screen with NO_HISTORY and
        // then finish the current one.
        Intent intentBack = new Intent(this, MainActivity.class);
        intentBack.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        IntentResult scanningResult = IntentIntegrator.parseActivityResult(resultCode, intent);

        switch (requestCode) {

            // Request code 1 is a bill scan. The contents are saved before the null check, and
            // String.valueOf turns a null result into the text "null".
            case 1:

                core.saveBarCodeId(String.valueOf(scanningResult.getContents()));
                Logger.d(core.loadBarCodeId());
                if (scanningResult.getContents() != null) {

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("BarCode", core.loadBarCodeId());
                    core.sendBarCode(jsonObject, new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A response that is null or has no data key counts as an unregistered
                            // barcode, and the screen restarts. A response that has data but a
                            // code other than 200 does nothing.
                            if (result != null && result.has("data")) {
                                Logger.json(result.toString());
                                if (result.has("code") && result.get("code").getAsInt() == 200) {
                                    JsonArray array = result.get("data").getAsJsonArray();
                                    JsonObject jsonObject1 = array.get(0).getAsJsonObject();
                                    // When duplicate is false, the server's message is shown in a
                                    // dialog with a transparent window background. When it is
                                    // true, the same object is parsed into a BillData, and
                                    // billList is replaced with just that bill.
                                    if (!jsonObject1.get("duplicate").getAsBoolean()) {
                                        View view = getLayoutInflater().inflate(R.layout.dialog, null);
                                        AlertDialog.Builder alerDialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.CustomDialog));

                                        TextView title = view.findViewById(R.id.titledg);
                                        Log.i("ms", array.toString());
                                        title.setText(jsonObject1.get("message").getAsString());
                                        alerDialog.setCancelable(true);

                                        alerDialog.setView(view);

                                        final AlertDialog dialog = alerDialog.create();
                                        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.show();
                                    } else {
                                        Gson gson = new Gson();
                                        BillData billData1 = gson.fromJson(jsonObject1.toString(), BillData.class);
                                        billList = new LinkedList<>();
                                        billList.add(billData1);
                                        Log.i("list", String.valueOf(billList));
                                        setInformationBill(billList);
                                    }
                                }
                            } else {
                                MainActivity.this.startActivity(intentBack);
                                MainActivity.this.finish();
                                Toast.makeText(MainActivity.this, R.string.unregistered_barcode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {

                    // A scan with no contents restarts the screen and shows the unreadable-barcode
                    // toast. Request codes other than 1 and 2 are not handled.
                    MainActivity.this.startActivity(intentBack);
                    MainActivity.this.finish();
                    Toast.makeText(this, R.string.unreadable_barcode, Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                // Any result but RESULT_CANCELED stores the scanned contents and opens
                // OtherViewForget in scanner mode.
                if (resultCode != RESULT_CANCELED) {

                    core.saveBarCodeId(String.valueOf(scanningResult.getContents()));
                    Intent intentForget = new Intent(MainActivity.this, OtherViewForget.class);
                    intentForget.putExtra("withScanner", true);
                    startActivity(intentForget);
                } else {
                    // A cancelled lost-item scan restarts this screen and shows the
                    // unregistered-barcode toast.
                    MainActivity.this.startActivity(intentBack);
                    MainActivity.this.finish();
                    Toast.makeText(this, R.string.unregistered_barcode, Toast.LENGTH_SHORT).show();

                }

                break;
        }
    }

    @Override
    public void onYesCiicked(String lng) {
        core.saveLanguage(lng);
        getSupportFragmentManager().beginTransaction().remove(langFragment).commit();
        recreate();
    }

    @Override
    public void onNoClicked() {
        // Closing the picker without a choice only removes the fragment, and the saved language
        // stays as it was.
        getSupportFragmentManager().beginTransaction().remove(langFragment).commit();
    }

}
