/*
 * Tests the RecentlyTrip history list, its detail sheet, and RecentTripAdapter on its own. Each
 * test begins with ReservedInWayTest.newPassenger(), and pastTrip() adds a finished reservation on
 * the server. The screen then loads the list, and the card and the sheet opened from it are
 * compared with that reservation's data. Other tests check that an open sheet comes back after the
 * state has been parcelled, that a late origin reply cannot overwrite a reused card, and that an
 * empty history or a stopped server show the no-history card or the failure toast.
 */
package com.example.a123.airporttaxi.recently;

import static com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest.TOMORROW;
import static com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.Utilities;
import com.example.a123.airporttaxi.data.RecentTripData;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class RecentlyTripTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    /**
     * Used to produce the expected Persian-digit strings with toPersian, as the screen shows them.
     */
    private final Core core = new Core(RuntimeEnvironment.getApplication());

    @Before
    public void passenger() {
        ReservedInWayTest.newPassenger();
    }

    private static RecentlyTrip open() {
        // setup() takes the activity to resumed, which starts the list load.
        return Robolectric.buildActivity(RecentlyTrip.class,
                new Intent(RuntimeEnvironment.getApplication(), RecentlyTrip.class)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPastTripsAndShowsTheirDetail() {
        int id = ReservedInWayTest.pastTrip();
        RecentlyTrip screen = open();
        // Waits for both the single card and its origin text, since the origin comes from a
        // separate lookup after the list arrives.
        TestServer.idleUntil(() -> screen.recentRv.getChildCount() == 1
                && text(screen.recentRv.getChildAt(0), R.id.originCardRecent).length() > 0);
        View card = screen.recentRv.getChildAt(0);
        assertEquals("ونک", text(card, R.id.originCardRecent));
        assertEquals(core.toPersian("ترمینال 1 و 2"), text(card, R.id.destinationCardRecent));
        // The solar date is split at its slashes, and month and day are padded to two digits
        // before Persian conversion, so Y/1/5 becomes Y/01/05.
        String[] day = Utilities.toSolar(java.sql.Date.valueOf(TOMORROW)).split("/");
        String date = core.toPersian(String.format("%s/%02d/%02d", day[0], Integer.valueOf(day[1]), Integer.valueOf(day[2])));
        assertEquals(date, text(card, R.id.dateCardRecent));
        // getDayOfWeek().getValue() is 1 for Monday through 7 for Sunday, so this array starts at
        // Monday and is indexed by value minus 1.
        String[] weekdays = {"دوشنبه", "سه شنبه", "چهارشنبه", "پنج شنبه", "جمعه", "شنبه", "یکشنبه"};
        assertEquals(weekdays[TOMORROW.getDayOfWeek().getValue() - 1], text(card, R.id.timeCardRecent));

        // Opening the card's detail puts the sheet into screen.fragment; its view fills in after
        // its own requests.
        click(card.findViewById(R.id.cardRecentTrip));
        TestServer.idleUntil(() -> screen.fragment.getView() != null
                && text(screen.fragment.getView(), R.id.originCardRecent).length() > 0);
        View sheet = screen.fragment.getView();
        assertEquals("علی رضایی", text(sheet, R.id.driver_name));
        // The plate is split over three views; joined with single spaces they must read as the one
        // expected plate.
        assertEquals("۱۲ ۳۴۵ ۶۷", text(sheet, R.id.firstplq) + " " + text(sheet, R.id.secondplq) + " " + text(sheet, R.id.Iranfter));
        assertEquals(core.toPersian("ترمینال 1 و 2"), text(sheet, R.id.destinationCardRecent));
        assertEquals(core.toPersian(String.valueOf(id)), text(sheet, R.id.consistency_code));
        assertEquals(date, text(sheet, R.id.date));
        // The expected fare is read from the server's reservation with this id; get() throws if
        // none matches.
        String fare = TestServer.get().reservations().stream().filter(r -> r.get("id").getAsInt() == id)
                .findFirst().get().get("fare").getAsString();
        // The fare is shown in Persian digits followed by the currency word.
        assertEquals(core.toPersian(fare) + " تومان", text(sheet, R.id.price));
        assertEquals("ونک", text(sheet, R.id.originCardRecent));

        sheet.findViewById(R.id.close_fragment).performClick();
        // Closing must remove the fragment; the wait ends once it is no longer added.
        TestServer.idleUntil(() -> !screen.fragment.isAdded());
    }

    @Test
    public void theOpenSheetComesBackWithTheRestoredScreenAndCloses() {
        ReservedInWayTest.pastTrip();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentlyTrip.class);
        ActivityController<RecentlyTrip> controller = Robolectric.buildActivity(RecentlyTrip.class, intent).setup();
        TestServer.idleUntil(() -> controller.get().recentRv.getChildCount() == 1);
        click(controller.get().recentRv.getChildAt(0).findViewById(R.id.cardRecentTrip));
        Bundle saved = new Bundle();
        // Saved while the sheet is open and then destroyed, so the sheet must come back from state
        // alone, without a click.
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();  // the state as the system keeps it while the process is gone
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RecentlyTrip screen = Robolectric.buildActivity(RecentlyTrip.class, intent).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        // Index 0 relies on the sheet being the only restored fragment.
        Fragment sheet = screen.getSupportFragmentManager().getFragments().get(0);
        // The restored sheet loads its details again, so the test waits for the origin text.
        TestServer.idleUntil(() -> text(sheet.getView(), R.id.originCardRecent).length() > 0);
        assertEquals("علی رضایی", text(sheet.getView(), R.id.driver_name));
        sheet.getView().findViewById(R.id.close_fragment).performClick();
        TestServer.idleUntil(() -> !sheet.isAdded());
    }

    @Test
    public void aLateOriginReplyLeavesACardThatShowsAnotherTrip() {
        // Holds each lookup reply keyed by its latitude text, so the test can release the replies
        // in any order.
        Map<String, Runnable> replies = new ConcurrentHashMap<>();
        // An adapter over two trips with different coordinates, driven directly without the
        // screen.
        RecentTripAdapter adapter = new RecentTripAdapter(new LinkedList<>(Arrays.asList(trip(35.7575, 51.41), trip(35.804, 51.434))),
                "en", RuntimeEnvironment.getApplication(), null);
        // Only core is replaced: the real lookup still goes to the server, but its reply is held
        // instead of delivered.
        adapter.core = new Core(RuntimeEnvironment.getApplication()) {
            @Override
            public void detectePoint(JsonObject in, FutureCallback<JsonObject> callback) {
                // each reply is held, to be handed over in the order the test chooses
                super.detectePoint(in, (e, result) -> replies.put(in.get("Lat").getAsString(), () -> callback.onCompleted(e, result)));
            }
        };
        // One holder is bound to both positions, as a RecyclerView reuses a holder when scrolled.
        RecentTripAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);  // scrolled: the holder now shows the second trip
        // Both lookups must have answered before the replies are released.
        TestServer.idleUntil(() -> replies.size() == 2);
        // Second trip first, then the first trip's: the holder must keep the second trip's origin,
        // so the stale reply may not change it.
        replies.get("35.804").run();
        replies.get("35.7575").run();  // the first trip's reply comes late
        assertEquals("تجریش", holder.originText.getText().toString());
    }

    private static RecentTripData trip(double lat, double lng) {
        // Minimal JSON with just the terminal and flight date fields; the coordinates are set
        // after parsing.
        RecentTripData trip = new Gson().fromJson("{\"fldOnvanTerminal\":\"T1\",\"flightDate\":\"1403/01/01\"}", RecentTripData.class);
        trip.setLatitude(lat);
        trip.setLangitude(lng);
        return trip;
    }

    @Test
    public void noTripsShowTheCardAndAFailureAToast() {
        RecentlyTrip screen = open();
        TestServer.idleUntil(() -> screen.noHistoryCard.getVisibility() == View.VISIBLE);
        // An empty history makes the list INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, screen.recentRv.getVisibility());

        // Stopping the server makes the next screen's load fail, which shows the failure toast.
        TestServer.stop();
        open();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("دریافت اطلاعات ناموفق بود.", ShadowToast.getTextOfLatestToast());
    }
}
