/*
 * Exercises MainActivity under Robolectric. start builds the screen against the test server,
 * records its controller and consumes the location permission request; main does the same with the
 * first-run tour already marked done. Each test clicks buttons or drawer items, or passes extras
 * or EventBus events, and checks which activity, dialog or toast follows. The stored user, the
 * server and the remote config values are reset after each test, and every recorded controller is
 * torn down.
 */
package com.example.a123.airporttaxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.a123.airporttaxi.account.CreatAccount;
import com.example.a123.airporttaxi.account.login.LoginActivity;
import com.example.a123.airporttaxi.event.EndTRipEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.example.a123.airporttaxi.event.MsgEventBus;
import com.example.a123.airporttaxi.rating_result.RatingResult;
import com.example.a123.airporttaxi.rating_result.ShowFactorScan;
import com.example.a123.airporttaxi.recently.RecentlyTrip;
import com.example.a123.airporttaxi.reserve.Reserve;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWay;
import com.example.a123.airporttaxi.room.User;
import com.example.a123.airporttaxi.support.Support;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every screen built by start, kept so the teardown can pause, stop and destroy each one.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void noUser() {
        // Room's database is a process-wide singleton, so a user from an earlier test would stay.
        new Core(RuntimeEnvironment.getApplication()).deletUser();
    }

    @After
    public void stopScreensFreshServerAndRemote() {
        // Stopping unregisters the screens from EventBus, whose default instance outlives the test.
        started.forEach(controller -> controller.pause().stop().destroy());
        started.clear();
        new Core(RuntimeEnvironment.getApplication()).deletUser();
        // Stopped here; start calls TestServer.get again before it builds the next screen.
        TestServer.stop();
        // Clearing the remote values keeps the update test's settings from reaching later tests.
        FirebaseRemoteConfig.setRemoteValues(new HashMap<>());
    }

    private ActivityController<MainActivity> start(Intent intent) {
        // The server is obtained before the screen is built, so requests made during setup have
        // something to answer them.
        TestServer.get();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        // Idling lets work started during setup finish before the caller inspects the screen.
        TestServer.idleFor(300);
        opened(controller.get()); // the location permission request
        return controller;
    }

    /** The main screen after the first-run tour. */
    private MainActivity main(Intent intent) {
        // Marking the tour as seen first keeps it from holding back button taps.
        new Core(RuntimeEnvironment.getApplication()).saveTourGuid(true);
        return start(intent).get();
    }

    /**
     * Signing in here means a stored user with uid 1 plus the taxi permission; the buttons route
     * on both.
     */
    private static void signIn(Activity activity) {
        User user = new User();
        user.setUid(1);
        user.setFirstName("Sara");
        user.setLastName("Karimi");
        new Core(activity).insertUser(user);
        new Core(activity).savePermissionTaxi(true);
    }

    /** Clicks the view and lets the debounced click listeners take the next click. */
    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(MainActivity main, int item) {
        // performIdentifierAction returns true only when the item was handled, so the assert also
        // catches an id missing from the menu.
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An explicit Intent is reported by its class name and an implicit one, such as a dial, by
        // its action; the result is null when nothing was started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static void assertOpened(Class<?> screen, Activity activity) {
        assertEquals(screen.getName(), opened(activity));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunTourThenTheButtonsRouteByUserPermissionAndReservation() {
        // Gives this device a pending reservation on the server, so the signed-in taxi button
        // later routes to ReservedInWay.
        StarterTest.pendingReservationForThisDevice();
        MainActivity main = start(null).get();
        // The taxi button text and the label list both arrive asynchronously, so each is waited
        // for.
        TestServer.idleUntil(() -> main.taxiMehr.getText().toString().equals(main.getString(R.string.reserve_info)));
        TestServer.idleUntil(() -> main.labelList != null);
        assertEquals(10, main.labelList.size());
        // With no location permission granted, the screen asks for it with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // taps ahead of the tour wait for it
        click(main.scanBtn);
        click(main.forgetBtn);
        click(main.taxiMehr);
        click(main.scanBtn);
        click(main.forgetBtn);
        // Five taps leave the tour unfinished; the sixth, on the scan button, ends it without
        // opening any screen.
        assertFalse(main.core.loadTourGuid());
        click(main.scanBtn);
        assertNull(opened(main));
        assertTrue(main.core.loadTourGuid());

        // With no user, taxi and lost-item both open login, while scan opens ShowFactorScan.
        click(main.taxiMehr);
        assertOpened(LoginActivity.class, main);
        click(main.forgetBtn);
        assertOpened(LoginActivity.class, main);
        click(main.scanBtn);
        assertOpened(ShowFactorScan.class, main);
        // Once signed in, the pending reservation sends taxi to ReservedInWay and lost-item to
        // ForgtActivity.
        signIn(main);
        click(main.taxiMehr);
        assertOpened(ReservedInWay.class, main);
        click(main.forgetBtn);
        assertOpened(ForgtActivity.class, main);

        // The tour is remembered; without a pending reservation the taxi goes to Reserve, and
        // without the taxi permission to login. One location permission granted: none asked.
        TestServer.stop();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity again = start(null).get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        click(again.taxiMehr);
        assertOpened(Reserve.class, again);
        again.core.savePermissionTaxi(false);
        click(again.taxiMehr);
        assertOpened(LoginActivity.class, again);

        // a lost-item code from a scanner that answers in zxing's form
        again.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "M1003"));
        // Request code 2 with a SCAN_RESULT extra is handled as a scan: the lost-item code is
        // stored in Core and opens the form with withScanner set.
        Intent forget = shadowOf(again).getNextStartedActivity();
        assertEquals(OtherViewForget.class.getName(), forget.getComponent().getClassName());
        assertTrue(forget.getBooleanExtra("withScanner", false));
        assertEquals("M1003", again.core.loadBarCodeId());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutClearsTheUser() {
        MainActivity main = main(null);
        // items and screens are parallel arrays, index for index; without a user the taxi,
        // lost-item and account items all open login.
        int[] items = {R.id.nav_support, R.id.nav_recentTrip, R.id.nav_scan, R.id.nav_taxi, R.id.nav_forget, R.id.nav_account};
        Class<?>[] screens = {Support.class, RecentlyTrip.class, ShowFactorScan.class, LoginActivity.class, LoginActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            select(main, items[i]);
            assertOpened(screens[i], main);
        }
        // The call item starts an implicit dial Intent, which opened reports by its action.
        select(main, R.id.nav_call);
        assertEquals(Intent.ACTION_DIAL, opened(main));

        signIn(main);
        // Both are saved before the next screen is built, so that screen starts with the user and
        // the reserved flag in place.
        main.core.saveHasREserved(true);
        MainActivity signedIn = main(null);
        NavigationView nav = signedIn.findViewById(R.id.nav_view);
        // The account item is titled with the user's first and last name.
        assertEquals("Sara Karimi", nav.getMenu().findItem(R.id.nav_account).getTitle().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        select(signedIn, R.id.nav_account);
        Intent account = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(CreatAccount.class.getName(), account.getComponent().getClassName());
        assertEquals(2, account.getIntExtra("showFace", 0));
        select(signedIn, R.id.nav_logout);
        // Logout returns to Starter and clears both the stored user and the reserved flag.
        assertOpened(Starter.class, signedIn);
        assertNull(signedIn.core.getUser());
        assertFalse(signedIn.core.loadHasReserved());
    }

    @Test
    public void changeLanguageNoOnlyClosesYesRecreatesTheScreenInThatLanguage() {
        // Set directly because this test calls start instead of main, to keep the controller,
        // which holds the recreated activity later.
        new Core(RuntimeEnvironment.getApplication()).saveTourGuid(true);
        ActivityController<MainActivity> controller = start(null);
        MainActivity main = controller.get();
        View host = main.findViewById(R.id.multi_lng_fragment);
        select(main, R.id.nav_change_lng);
        // Answering no closes the language fragment and leaves the language at fa.
        click(host.findViewById(R.id.lng_no));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.multi_lng_fragment));
        assertEquals("fa", Core.getLanguage(main));

        select(main, R.id.nav_change_lng);
        // Choosing en and confirming saves it and recreates the activity; the controller then
        // holds a new instance with the English taxi text.
        host.findViewById(R.id.lng_en).performClick();
        click(host.findViewById(R.id.lng_yes));
        assertEquals("en", Core.getLanguage(main));
        MainActivity recreated = controller.get();
        assertNotSame(main, recreated);
        assertEquals("Reserve a taxi", recreated.taxiMehr.getText().toString());
        assertNull(recreated.getSupportFragmentManager().findFragmentById(R.id.multi_lng_fragment));
    }

    @Test
    public void updateDialogOnlyWhenTheRequiredVersionIsAboveTheInstalledOne() {
        Map<String, Object> remote = new HashMap<>();
        // A required version of 1.0 is not above the installed one, so no dialog appears; 1.1 is,
        // so the second screen shows it.
        remote.put("force_update_required", true);
        remote.put("force_update_current_version", "1.0");
        remote.put("force_update_store_url", "https://store.example/airporttaxi");
        FirebaseRemoteConfig.setRemoteValues(remote);
        main(null);
        assertNull(ShadowDialog.getLatestDialog());

        remote.put("force_update_current_version", "1.1");
        FirebaseRemoteConfig.setRemoteValues(remote);
        MainActivity main = main(null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled; its positive button opens the store URL and finishes the
        // screen.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/airporttaxi", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void acceptExtrasShowThePlatesAndCallTheDriver() {
        Intent intent = new Intent().putExtra("type", "accept").putExtra("plt1", "12").putExtra("plt2", "345")
                .putExtra("plt3", "67").putExtra("carType", "پژو 405").putExtra("dmobile", "09121112233");
        MainActivity main = main(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The plate parts and car type are shown with Persian digits; they are joined with spaces
        // here for a single comparison.
        assertEquals("۱۲ ۳۴۵ ۶۷ پژو ۴۰۵", text(dialog, R.id.Iranfter) + " " + text(dialog, R.id.firqplq) + " "
                + text(dialog, R.id.secondplq) + " " + text(dialog, R.id.cartype));
        click(dialog.findViewById(R.id.button));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09121112233", dial.getDataString());

        // Without dmobile the call button opens nothing and shows unreachable_number instead.
        intent.removeExtra("dmobile");
        MainActivity noNumber = main(intent);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button));
        assertNull(opened(noNumber));
        assertEquals(noNumber.getString(R.string.unreachable_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endExtrasRateAddTheFavouriteDriverOrReportLostItems() {
        // The server's passenger record for this device, checked after the favourite is added.
        JsonObject passenger = StarterTest.passengerOfThisDevice();
        MainActivity main = main(new Intent().putExtra("type", "end").putExtra("taxiCo", "102"));
        Dialog end = ShadowDialog.getLatestDialog();
        // Rating with no stars shows rate_driver and opens nothing.
        click(end.findViewById(R.id.rate));
        assertEquals(main.getString(R.string.rate_driver), ShadowToast.getTextOfLatestToast());
        assertNull(opened(main));

        // Adding the driver stores taxi code 102 on the server as a number in the passenger's
        // favorites array.
        click(end.findViewById(R.id.chooseDriver));
        TestServer.idleUntil(() -> main.getString(R.string.succees_add_driver).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passenger.getAsJsonArray("favorites").contains(new JsonPrimitive(102)));

        ((RatingBar) end.findViewById(R.id.rateStart)).setRating(4);
        // With four stars, rate opens RatingResult with the rating as starFill and dismisses the
        // dialog.
        click(end.findViewById(R.id.rate));
        Intent rating = shadowOf(main).getNextStartedActivity();
        assertEquals(RatingResult.class.getName(), rating.getComponent().getClassName());
        assertEquals(4f, rating.getFloatExtra("starFill", 0), 0);
        assertFalse(end.isShowing());

        // An end event while the screen runs opens the same dialog; an unknown taxi code is refused.
        EventBus.getDefault().post(new EndTRipEvent("999"));
        // Idling the main looper lets the posted event reach the screen so its dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog unknown = ShadowDialog.getLatestDialog();
        click(unknown.findViewById(R.id.chooseDriver));
        // Code 999 is unknown to the server, so adding that driver ends in the connection_error
        // toast.
        TestServer.idleUntil(() -> main.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        // The lost-item button on the end dialog opens OtherViewForget.
        click(unknown.findViewById(R.id.forget));
        assertOpened(OtherViewForget.class, main);
    }

    @Test
    public void arriveExtrasAndEventsShowTheirMessages() {
        main(new Intent().putExtra("type", "arrive").putExtra("status", "راننده رسید 2"));
        Dialog arrive = ShadowDialog.getLatestDialog();
        // The status text is shown with its digits turned into Persian ones.
        assertEquals("راننده رسید ۲", text(arrive, R.id.titledg));
        click(arrive.findViewById(R.id.back));
        assertFalse(arrive.isShowing());

        // A MsgEventBus message appears as a toast, and a GoMainEventAccept message appears as a
        // dialog title.
        EventBus.getDefault().post(new MsgEventBus("driver is coming"));
        EventBus.getDefault().post(new GoMainEventAccept("accepted"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("driver is coming", ShadowToast.getTextOfLatestToast());
        assertEquals("accepted", text(ShadowDialog.getLatestDialog(), R.id.titledg));
    }
}
