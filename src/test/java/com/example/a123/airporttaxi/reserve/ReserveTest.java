/*
 * Tests the Reserve screen against the server from TestServer.get(). passenger() ties a server
 * passenger to this device's push token and stores the matching local user. The helpers find views
 * by text, choose a terminal from its dialog, wait for a new resend offer, and check the hand-over
 * to ReservedInWay. The first test fills every field, including a favourite driver and a start
 * point from MapsReserv, and checks the stored reservation. The second walks through missing
 * fields, a stopped server and a failed request that is resent, and the third rebuilds the screen
 * with a date or time picker open.
 */
package com.example.a123.airporttaxi.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWay;
import com.example.a123.airporttaxi.room.AppDatabase;
import com.example.a123.airporttaxi.room.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReserveTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    /**
     * Reads back what the screen saved: the reservation id and the has-reserved flag.
     */
    private final Core core = new Core(RuntimeEnvironment.getApplication());

    /** A passenger on the server tied to this device's push token, stored as the app's user with taxi permission. */
    private JsonObject passenger(String favorites) {
        StandInServer server = TestServer.get();
        JsonPrimitive token = new JsonPrimitive(FirebaseInstanceId.getInstance().getToken());
        // Any earlier passenger holding this token has it set to null, so only the passenger added
        // here matches the device.
        server.passengers().forEach(p -> { if (token.equals(p.get("firebase"))) p.add("firebase", JsonNull.INSTANCE); });
        // Lenient JSON with single quotes; favorites is pasted in as raw JSON text such as
        // [101,102]. The code is 7 plus the passenger count, so 2 existing passengers give 72.
        JsonObject p = JsonParser.parseString("{code:'7" + server.passengers().size() + "',mobile:'09120000000',favorites:" + favorites + "}").getAsJsonObject();
        p.add("firebase", token);
        server.passengers().add(p);
        User user = new User();
        user.setUid(1);
        // The local user carries the same code, which the stored reservation's passenger field is
        // compared with.
        user.setCode(p.get("code").getAsString());
        core.insertUser(user);
        core.savePermissionTaxi(true);
        return p;
    }

    private static View find(View v, String text) {
        // Depth-first in child order: returns the first TextView whose text equals the given text
        // exactly, or null if none does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the terminal list and taps the row of that name. */
    private static void chooseTerminal(Reserve r, String name) {
        TestServer.idleFor(10);  // ButterKnife takes the next click once the main looper has run
        r.findViewById(R.id.llAim).performClick();
        // The rows arrive from the server, so the wait lasts until the dialog shows a row with
        // that name; the row is its parent view.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name).getParent()).performClick();
    }

    /** The resend offer that is showing (a new one after the previous), its text checked. */
    private static View resendOffer(Reserve r, Dialog previous) {
        // Requires a dialog other than previous, since an older offer may still be the latest;
        // with previous null any showing dialog with a q view qualifies.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.q) != null);
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(r.getString(R.string.reserve_failed_resend), ((TextView) view.findViewById(R.id.q)).getText().toString());
        return view;
    }

    private static void reservedInWay(Reserve r) {
        // peek leaves the intent in place for the get on the next line.
        TestServer.idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        assertEquals(ReservedInWay.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // On success the screen finishes after starting ReservedInWay.
        assertTrue(r.isFinishing());
    }

    @Test
    public void reservesWithStartTerminalDateTimeFlightAndFavouriteDriver() {
        StandInServer server = TestServer.get();
        JsonObject me = passenger("[101,102]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Reserve r = Robolectric.buildActivity(Reserve.class).setup().get();
        // The adapter is set once the favourite drivers have loaded; the two codes give two rows,
        // and the title becomes visible.
        TestServer.idleUntil(() -> r.rVdriverChoosen.getAdapter() != null);
        assertEquals(2, r.rVdriverChoosen.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, r.titleDriverAdapter.getVisibility());
        // Only checks that the local accepted-driver table can be read; its contents are not
        // compared.
        assertNotNull(AppDatabase.getAppDatabase(r).acceptedDriverDoa().getAll());
        // Measuring and laying out the list makes it create its row views, which find() then
        // searches.
        r.rVdriverChoosen.measure(0, 0);
        r.rVdriverChoosen.layout(0, 0, 1000, 300);
        ((View) find(r.rVdriverChoosen, "سمند").getParent().getParent()).performClick();

        // start point: the map picker, its pin tapped at the fallback camera target
        r.findViewById(R.id.llStart).performClick();
        // Taken as started for result so its request can be answered below; the clear keeps later
        // checks to newer intents.
        Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
        shadowOf(r).clearNextStartedActivities();
        MapsReserv m = Robolectric.buildActivity(MapsReserv.class, pick).setup().get();
        TestServer.idleUntil(() -> m.pointName.getText().length() > 0);
        m.detailAdress.setText("پلاک ۳");
        m.pointMarker.performClick();
        // The pin sets its result after a delay, so a second of looper time passes before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Hands the picker's result to Reserve as Android would when the picker finishes.
        shadowOf(r).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("میدان انقلاب", r.start.getText().toString());

        chooseTerminal(r, "ترمینال ۱ و ۲");
        assertEquals("ترمینال ۱ و ۲", r.aim.getText().toString());
        // The fare is fetched once start and terminal are known, so the wait lasts until it is
        // filled in.
        TestServer.idleUntil(() -> r.fee.getText().length() > 0);
        assertEquals("۷۸۰۰۰", r.fee.getText().toString());

        // date: day 10 of next month; time 14:05; each picker closed by its other button
        ViewGroup pickers = r.findViewById(R.id.time_picker_fragment);
        r.findViewById(R.id.lldate).performClick();
        TestServer.idleFor(50);
        find(pickers, ">").performClick();
        find(pickers, "10").performClick();
        // no applies the chosen day and yes closes the picker; both are tapped before the text and
        // the emptied container are checked.
        pickers.findViewById(R.id.no).performClick();
        pickers.findViewById(R.id.yes).performClick();
        TestServer.idleFor(50);
        assertTrue(r.dateText.getText().toString().endsWith("/۱۰"));
        assertEquals(0, pickers.getChildCount());
        r.findViewById(R.id.llTime).performClick();
        TestServer.idleFor(50);
        TimePicker time = pickers.findViewById(R.id.timePicker);
        time.setHour(14);
        time.setMinute(5);
        pickers.findViewById(R.id.no).performClick();
        pickers.findViewById(R.id.yes).performClick();
        TestServer.idleFor(50);
        // Shown with Persian digits and zero-padded minutes.
        assertEquals("۱۴:۰۵", r.timeText.getText().toString());
        assertEquals(0, pickers.getChildCount());

        r.flightNumber.setText("IR123");
        r.findViewById(R.id.btnReservNav).performClick();
        reservedInWay(r);
        JsonObject stored = server.reservations().get(server.reservations().size() - 1);
        assertEquals(me.get("code"), stored.get("passenger"));
        // The row tapped above belongs to driver 102, which is stored as taxiCode.
        assertEquals(102, stored.get("taxiCode").getAsInt());
        assertEquals(1, stored.get("terminal").getAsInt());
        assertEquals("IR123", stored.get("flight").getAsString());
        assertEquals("پلاک ۳", stored.get("detail").getAsString());
        // Only the time part is checked, because the date depends on the day the test runs.
        assertTrue(stored.get("flightDate").getAsString().endsWith("T14:05:00"));
        // A successful reservation saves its server id and sets the has-reserved flag.
        assertEquals(stored.get("id").getAsInt(), core.loadReserveId());
        assertTrue(core.loadHasReserved());
    }

    @Test
    public void missingFieldsFailuresAndResendingTheLastRequest() {
        // English so the terminal row and the toasts read in English.
        core.saveLanguage("en");
        passenger("[]");
        // Stopped before the screen opens, so its first loads fail and show the fetch-failure
        // toast.
        TestServer.stop();
        Reserve r = Robolectric.buildActivity(Reserve.class).setup().get();
        TestServer.idleUntil(() -> r.getString(R.string.fails_fetching_data).equals(ShadowToast.getTextOfLatestToast()));

        StandInServer server = TestServer.get();
        // The new server has lost earlier passengers, so one is added again.
        passenger("[]");
        // Counted so the test can show that no reservation reaches the server while fields are
        // missing.
        int seeded = server.reservations().size();
        r.findViewById(R.id.btnReservNav).performClick();
        assertEquals(r.getString(R.string.reserve_fill_fields), ShadowToast.getTextOfLatestToast());
        chooseTerminal(r, "Terminal 1 and 2");
        assertEquals("Terminal 1 and 2", r.aim.getText().toString());
        r.flightNumber.setText("IR9");
        // the time picker confirmed unturned takes the time it shows
        r.findViewById(R.id.llTime).performClick();
        TestServer.idleFor(50);
        TimePicker time = r.findViewById(R.id.timePicker);
        // Formatted with Locale.US: in English the screen shows ASCII digits, unlike the Persian
        // digits in the first test.
        String shown = String.format(Locale.US, "%02d:%02d", time.getHour(), time.getMinute());
        r.findViewById(R.id.no).performClick();
        assertEquals(shown, r.timeText.getText().toString());
        r.findViewById(R.id.yes).performClick();
        ShadowToast.reset();
        r.findViewById(R.id.btnReservNav).performClick();
        // The start point is still missing, so the same toast appears and the server gets nothing.
        assertEquals(r.getString(R.string.reserve_fill_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, server.reservations().size());

        // the server down: no fare, the reservation fails and so does its resend
        TestServer.stop();
        TestServer.idleFor(10);
        // A result shaped like MapsReserv's, delivered directly so no map picker runs while the
        // server is down.
        Intent start = new Intent().putExtra("adress", "Azadi Square").putExtra("detail", "")
                .putExtra("pointlat", 35.6997).putExtra("pointlong", 51.3380);
        r.findViewById(R.id.llStart).performClick();
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_OK, start);
        shadowOf(r).clearNextStartedActivities();
        // With the server down the fare request fails, which shows the wrong_Price toast.
        TestServer.idleUntil(() -> r.getString(R.string.wrong_Price).equals(ShadowToast.getTextOfLatestToast()));
        r.findViewById(R.id.btnReservNav).performClick();
        // Accepting the first offer resends, which fails again and brings a second offer; that one
        // is declined.
        resendOffer(r, null).findViewById(R.id.yesTwo).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        resendOffer(r, second).findViewById(R.id.noTwo).performClick();
        // Declining closes the offer without another request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the server up; a record it cannot read makes it fail (500) after taking the request,
        // then the resend of that last request goes through
        server = TestServer.get();
        passenger("[]");
        JsonObject broken = new JsonObject();
        // Removed once the offer shows, so the resend of the same request succeeds.
        server.reservations().add(broken);
        Dialog third = ShadowDialog.getLatestDialog();
        r.findViewById(R.id.btnReservNav).performClick();
        View offer = resendOffer(r, third);
        server.reservations().remove(broken);
        offer.findViewById(R.id.yesTwo).performClick();
        reservedInWay(r);
        JsonObject stored = server.reservations().get(server.reservations().size() - 1);
        assertEquals("IR9", stored.get("flight").getAsString());
        // The time shown in the unturned picker is what reaches the server, with seconds set to
        // zero.
        assertTrue(stored.get("flightDate").getAsString().endsWith("T" + shown + ":00"));
        assertTrue(core.loadHasReserved());
    }

    @Test
    public void pickersComeBackWhenTheScreenIsRebuilt() {
        passenger("[]");
        // The same rebuild is run once with the date picker open and once with the time picker
        // open.
        for (int opener : new int[]{R.id.lldate, R.id.llTime}) {
            ActivityController<Reserve> before = Robolectric.buildActivity(Reserve.class).setup();
            before.get().findViewById(opener).performClick();
            TestServer.idleFor(50);
            Bundle state = new Bundle();
            // State saved and the activity destroyed while the picker is open; setup(state) below
            // rebuilds the screen from it.
            before.pause().stop().saveInstanceState(state).destroy();
            Reserve r = Robolectric.buildActivity(Reserve.class).setup(state).get();
            // The test does not reopen the picker: it must already be restored inside this
            // container.
            ViewGroup pickers = r.findViewById(R.id.time_picker_fragment);
            if (opener == R.id.lldate) {
                find(pickers, "10").performClick();
                pickers.findViewById(R.id.no).performClick();
                assertTrue(r.dateText.getText().toString().endsWith("/۱۰"));
            } else {
                TimePicker time = pickers.findViewById(R.id.timePicker);
                time.setHour(9);
                time.setMinute(5);
                // For hour 9 and minute 5 the label text holds the minute first, with spaces
                // around the colon, in Persian digits.
                assertEquals("۵ : ۹", ((TextView) pickers.findViewById(R.id.date_picked)).getText().toString());
            }
            pickers.findViewById(R.id.yes).performClick();
            TestServer.idleFor(50);
            // yes closes the restored picker, leaving its container empty.
            assertEquals(0, pickers.getChildCount());
        }
    }
}
