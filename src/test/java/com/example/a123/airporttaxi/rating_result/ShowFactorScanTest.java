/*
 * Tests ShowFactorScan, which starts a scanner when it opens, looks up the scanned receipt on the
 * server and shows its bill. scanned() plays out that path for any activity: it builds the screen,
 * runs the scanner the screen started with the given text or a back press, and hands the scanner's
 * result back to the screen. signIn() stores a user with taxi permission and adds a matching
 * passenger on the server; RatingResultTest reuses it. The tests cover the shown bill with
 * directions, favourite and rating, repeated, unknown, letters-only and cancelled scans, a screen
 * rebuilt from saved state, and bills lacking data.
 */
package com.example.a123.airporttaxi.rating_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.account.CreatAccount;
import com.example.a123.airporttaxi.room.User;
import com.example.a123.airporttaxi.scannerFile.SimpleScannerActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShowFactorScanTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    private StandInServer server;
    private ShowFactorScan screen;

    @Before
    public void setUp() {
        // A fresh server: passengers that earlier tests made with this device's token are gone.
        TestServer.stop();
        // The server returned after stop() is new; it is kept so tests can add passengers to it.
        server = TestServer.get();
        new Core(RuntimeEnvironment.getApplication()).saveLanguage("en");
    }

    /**
     * Opens the screen, which starts the scanner; the scanner is fed the decoded text (null: the
     * user backs out of it) and its result goes back to the screen as Android hands it over.
     */
    public static <T extends Activity> T scanned(Class<T> type, String text) {
        // setup() runs the screen up to resumed, during which it starts the scanner; the next line
        // pops that intent.
        T screen = Robolectric.buildActivity(type).setup().get();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The scanner is built from the intent the screen started, so it runs with whatever extras
        // the screen put there.
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started).setup().get();
        if (text == null) {
            scanner.onBackPressed();
        } else {
            scanner.handleResult(text);
        }
        // Hands the scanner's result code and data to the screen as the reply to the intent it
        // started, as Android does when the scanner finishes.
        shadowOf(screen).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return screen;
    }

    /** A signed-in passenger with taxi permission, known to the server by this device's token. */
    public static JsonObject signIn(StandInServer server) {
        Core core = new Core(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUid(1);
        // This device's token is stored on the local user and copied into the passenger below, so
        // the server can match the two.
        user.setFirebase(FirebaseInstanceId.getInstance().getToken());
        core.insertUser(user);
        // Taxi permission is saved with the user; the favourite action is only exercised after
        // this.
        core.savePermissionTaxi(true);
        JsonObject passenger = new JsonObject();
        // The code is 7 followed by the current passenger count, so each call gets a distinct
        // code: with 3 passengers it is 73.
        passenger.addProperty("code", "7" + server.passengers().size());
        passenger.addProperty("firebase", user.getFirebase());
        // Starts empty; a favourite request should append the driver code to this array.
        passenger.add("favorites", new JsonArray());
        server.passengers().add(passenger);
        // The same object is added to the server's list, so changes the server makes to it can be
        // read through the returned reference.
        return passenger;
    }

    private String text(int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap, then the looper runs: ButterKnife's debounced listeners take the next tap only then. */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(screen).getNextStartedActivity();
    }

    private void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Going back to main must also finish this screen, not leave it under MainActivity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scannedBillIsShownAndGivesDirectionsFavouriteAndRating() {
        // M1001 is a receipt the server knows; bills becomes non-null once the lookup has
        // answered.
        screen = scanned(ShowFactorScan.class, "M1001");
        TestServer.idleUntil(() -> screen.bills != null);
        assertEquals("علی رضایی", text(R.id.driverName));
        assertEquals("پژو 405", text(R.id.carName));
        assertEquals("۱۲۰۰۰۰۰ rials", text(R.id.costOfTrave));
        assertEquals("۲۰۰۰۰۰ rials", text(R.id.chargeFromData));
        assertEquals("تهران، خیابان ولیعصر، پلاک 12", text(R.id.address));

        click(R.id.direction);
        Intent maps = nextStarted();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Only the end of the maps URL is checked: the destination coordinates taken from the
        // bill.
        assertTrue(maps.getDataString().endsWith("&daddr=35.7575,51.41"));

        // Signed in only after the bill is shown, since the favourite action below needs a
        // profile.
        JsonObject passenger = signIn(server);
        click(R.id.choosenDriver);
        TestServer.idleUntil(() -> screen.getString(R.string.driver_favorite_succesfully).equals(ShadowToast.getTextOfLatestToast()));
        // Favouriting appends the bill's driver code, 101, to this passenger's favorites on the
        // server.
        assertEquals(101, passenger.getAsJsonArray("favorites").get(0).getAsInt());

        // The bar's value travels to RatingResult as the float extra starFill, the same extra
        // RatingResultTest sets by hand.
        screen.ratingBar.setRating(4);
        click(R.id.ratingButton);
        Intent rate = nextStarted();
        assertEquals(RatingResult.class.getName(), rate.getComponent().getClassName());
        assertEquals(4f, rate.getFloatExtra("starFill", 0), 0);
    }

    @Test
    public void knownUnknownNoDigitAndCancelledScansReturnToMain() {
        // M1002 is scanned twice: the first scan registers it, so the second gets the
        // already-registered dialog.
        screen = scanned(ShowFactorScan.class, "M1002");
        TestServer.idleUntil(() -> screen.bills != null);
        screen = scanned(ShowFactorScan.class, "M1002");
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This receipt has already been registered", ((TextView) dialog.findViewById(R.id.titledg)).getText().toString());
        dialog.findViewById(R.id.back).performClick();
        assertMain(nextStarted());

        // An unknown code finishes the screen with a toast; waiting on isFinishing covers the
        // round trip to the server.
        screen = scanned(ShowFactorScan.class, "X404");
        TestServer.idleUntil(() -> screen.isFinishing());
        assertMain(nextStarted());
        assertEquals("This barcode is not registered.", ShadowToast.getTextOfLatestToast());

        // Reset so the count below includes only toasts from the next scan.
        ShadowToast.reset();
        // No wait is needed here: main is started within scanned() itself, and no toast is shown.
        screen = scanned(ShowFactorScan.class, "ABC");
        assertMain(nextStarted());
        assertEquals(0, ShadowToast.shownToastCount());

        // A null text means the user backed out of the scanner; it still goes to main, with the
        // not-registered toast.
        screen = scanned(ShowFactorScan.class, null);
        assertMain(nextStarted());
        assertEquals("This barcode is not registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTurnedScreenKeepsItsBillAndStartsNoScanAgain() {
        screen = scanned(ShowFactorScan.class, "M1001");
        TestServer.idleUntil(() -> screen.bills != null);
        Bundle saved = new Bundle();
        // Fills the bundle as Android does before tearing the screen down, for example on
        // rotation.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        screen = Robolectric.buildActivity(ShowFactorScan.class).setup(saved).get();
        // The restored screen must not start a new scanner; the bill comes from the saved state.
        assertNull(nextStarted());
        assertEquals("علی رضایی", text(R.id.driverName));
        click(R.id.direction);
        // Directions still work from coordinates restored with the bill.
        assertTrue(nextStarted().getDataString().endsWith("&daddr=35.7575,51.41"));
    }

    @Test
    public void directionsAndFavouriteBeforeAnyBillCrashNothing() {
        screen = scanned(ShowFactorScan.class, "M1002");
        TestServer.idleUntil(() -> screen.bills != null);
        screen = scanned(ShowFactorScan.class, "M1002");
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().cancel();  // the already-registered dialog closed by a tap outside
        // No bill is loaded on this screen, so directions fall back to a toast.
        click(R.id.direction);
        assertEquals("The origin of the trip is unknown.", ShadowToast.getTextOfLatestToast());
        JsonObject passenger = signIn(server);
        click(R.id.choosenDriver);
        // There is no event to wait for, so a fixed 300 ms is given for any request; favorites
        // must stay empty.
        TestServer.idleFor(300);
        assertEquals(0, passenger.getAsJsonArray("favorites").size());
    }

    @Test
    public void billWithoutNamesOrOriginAndActionsWithoutAccountOrStars() {
        // M1004 is a bill without driver name, car name or origin.
        screen = scanned(ShowFactorScan.class, "M1004");
        TestServer.idleUntil(() -> screen.bills != null);
        assertEquals("Unknown", text(R.id.driverName));
        assertEquals("Unknown", text(R.id.carName));

        click(R.id.direction);
        assertEquals("The origin of the trip is unknown.", ShadowToast.getTextOfLatestToast());

        // No stars are set, so the rating button shows a dialog instead of opening RatingResult.
        click(R.id.ratingButton);
        Dialog stars = ShadowDialog.getLatestDialog();
        assertEquals("Please rate the driver with the stars.", ((TextView) stars.findViewById(R.id.titledg)).getText().toString());

        // No signIn in this test: the favourite action asks for a profile, and the dialog's back
        // button opens CreatAccount with showFace set to 1.
        click(R.id.choosenDriver);
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals("Please create your profile first.", ((TextView) account.findViewById(R.id.titledg)).getText().toString());
        account.findViewById(R.id.back).performClick();
        Intent profile = nextStarted();
        assertEquals(CreatAccount.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("showFace", 0));
    }
}
