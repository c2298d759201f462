/*
 * Robolectric tests of the ReservedInWay screen against TestServer. Before each test a fresh
 * passenger is signed in, and after it the screens are unregistered. A test reserves a trip
 * through Core, opens the screen, waits on the server until the fields fill, and then checks
 * texts, toasts and the intents the screen starts. The static helpers (newPassenger, reserve,
 * pastTrip, call, click) are shared with SupportTest. call turns Core's callback-style requests
 * into a blocking result by idling until the callback has fired.
 */
package com.example.a123.airporttaxi.reserveInWay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.Utilities;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import java.time.LocalDate;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReservedInWayTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    /**
     * Fixed once when the class loads, so the flight date sent in reserve and the dates expected
     * in the assertions are built from the same day.
     */
    public static final LocalDate TOMORROW = LocalDate.now().plusDays(1);
    /**
     * Used to set and read the same settings the screen uses (language, the has-reserved flag) and
     * to convert expected strings with toPersian.
     */
    private final Core core = new Core(RuntimeEnvironment.getApplication());

    @Before
    public void passenger() {
        newPassenger();
    }

    /** Signs a new passenger in with this process's push token, as the login screen does. */
    public static void newPassenger() {
        TestServer.get();
        Core core = new Core(RuntimeEnvironment.getApplication());
        // The number is "0912" plus a value from 1000000 to 9999999, always 11 digits: nextInt
        // giving 234 makes 09121000234. Each call gets a random, likely unused number.
        String mobile = "0912" + (1000000 + new Random().nextInt(9000000));
        JsonObject in = new JsonObject();
        in.addProperty("PhoneNumber", mobile);
        call(core::login, in);
        // The same object is reused, so verify sends PhoneNumber again together with the code the
        // server recorded for it. The code is read only after login has returned.
        in.addProperty("Code", TestServer.get().lastCodeFor(mobile));
        in.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        call(core::verifypassenger, in);
    }

    /** A trip request from Vanak to terminal 1 for tomorrow 9:30, as Reserve sends it; gives its id. */
    public static int reserve(int taxiCode) {
        JsonObject in = new JsonObject();
        in.addProperty("FireBaseId", FirebaseInstanceId.getInstance().getToken());
        in.addProperty("PointLat", 35.7575);
        in.addProperty("PointLang", 51.41);
        in.addProperty("TerminalId", 1);
        in.addProperty("FlightNo", "IR452");
        in.addProperty("FlightDate", TOMORROW.getYear() + "/" + TOMORROW.getMonthValue() + "/" + TOMORROW.getDayOfMonth());
        in.addProperty("TaxiCode", taxiCode);
        in.addProperty("AddressDetail", "");
        in.addProperty("FlightTime", "9:30");
        JsonObject out = call(new Core(RuntimeEnvironment.getApplication())::reserveTaxi, in);
        new Core(RuntimeEnvironment.getApplication()).saveHasREserved(true);
        // The request id is the first element of the response's data array. saveHasREserved above
        // sets the flag that the cancel test later expects to be cleared.
        return out.getAsJsonArray("data").get(0).getAsJsonObject().get("reqId").getAsInt();
    }

    /** A past trip: a reservation with driver 101, cancelled by the passenger; gives its id. */
    public static int pastTrip() {
        JsonObject in = new JsonObject();
        // Driver 101 is the one the cancel test sees assigned. The id stays in `in`, so it is read
        // back from there after cancelling.
        in.addProperty("RequestId", reserve(101));
        call(new Core(RuntimeEnvironment.getApplication())::cancelTripByPsng, in);
        return in.get("RequestId").getAsInt();
    }

    public static JsonObject call(BiConsumer<JsonObject, FutureCallback<JsonObject>> request, JsonObject in) {
        AtomicReference<JsonObject> out = new AtomicReference<>();
        // The exception argument is dropped and only the result is kept. A request that yields no
        // result leaves out null.
        request.accept(in, (e, result) -> out.set(result));
        TestServer.idleUntil(() -> out.get() != null);
        return out.get();
    }

    private static ReservedInWay open() {
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ReservedInWay.class,
                new Intent(RuntimeEnvironment.getApplication(), ReservedInWay.class)).setup().get();
    }

    /** A tap; idling lets ButterKnife's debouncing take the next one. */
    public static void click(View view) {
        view.performClick();
        // Idling runs the tasks posted to the main looper, including any the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheReservationAndCancelsIt() {
        int id = reserve(101);
        ReservedInWay screen = open();
        // The screen fills its fields from an asynchronous request, so the test waits for the
        // origin text before checking anything.
        TestServer.idleUntil(() -> screen.origin.getText().length() > 0);
        assertEquals("ونک", screen.origin.getText().toString());
        assertEquals(core.toPersian("ترمینال 1 و 2"), screen.destination.getText().toString());
        assertEquals(core.toPersian(Utilities.toSolar(java.sql.Date.valueOf(TOMORROW)) + "  9:30"), screen.reqTime.getText().toString());
        assertEquals("پژو 405", screen.carInfo.getText().toString());
        // The plate parts are joined in the order three, two, one with single spaces.
        assertEquals("۱۲ ۳۴۵ ۶۷", screen.plqThree.getText() + " " + screen.plqTwo.getText() + " " + screen.plqOne.getText());
        // The ring's text is read from the view's private field "text" and must contain " روز ".
        assertTrue(ReflectionHelpers.<String>getField(screen.mCircleView, "text").contains(" روز "));

        click(screen.btnCall);
        // getNextStartedActivity hands back the next intent the screen started, so the dial intent
        // must be the first one.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09121112233", dial.getDataString());

        click(screen.btnCancel);
        // Cancelling is asynchronous. The screen finishes only after the server replies, so the
        // test waits for that.
        TestServer.idleUntil(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The server's own record for this reservation id must now have status "cancelled".
        assertEquals("cancelled", TestServer.get().reservations().stream()
                .filter(r -> r.get("id").getAsInt() == id).findFirst().get().get("status").getAsString());
        assertFalse(core.loadHasReserved());
    }

    @Test
    public void noDriverInEnglish() {
        core.saveLanguage("en");
        // Taxi code 0 reserves a trip with no driver, the case this test covers.
        reserve(0);
        ReservedInWay screen = open();
        TestServer.idleUntil(() -> screen.origin.getText().length() > 0);
        assertEquals("Vanak , District 3", screen.origin.getText().toString());
        assertEquals("Terminal 1 and 2", screen.destination.getText().toString());
        assertEquals(TOMORROW.getYear() + "/" + TOMORROW.getMonthValue() + "/" + TOMORROW.getDayOfMonth() + "  9:30",
                screen.reqTime.getText().toString());
        assertEquals("No driver has accepted your trip yet.", ShadowToast.getTextOfLatestToast());
        // With no driver, the plate row stays INVISIBLE and the call button only shows a toast.
        assertEquals(View.INVISIBLE, screen.plqLL.getVisibility());
        click(screen.btnCall);
        assertEquals("There is no driver for this trip.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReservationOrNoServerGoesBackToMain() {
        core.saveLanguage("en");
        // Two passes: the first has the server running but no reservation for the new passenger,
        // and the second runs after TestServer.stop. Both must toast and go back to MainActivity.
        for (int i = 0; i < 2; i++) {
            ReservedInWay screen = open();
            TestServer.idleUntil(screen::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Server error, please try again.", ShadowToast.getTextOfLatestToast());
            TestServer.stop();
        }
    }
}
