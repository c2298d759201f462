package com.example.a123.airporttaxi.recently;

import static com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest.TOMORROW;
import static com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.Utilities;
import com.example.a123.airporttaxi.reserveInWay.ReservedInWayTest;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecentlyTripTest {
    @After
    public void unregisterScreens() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    private final Core core = new Core(RuntimeEnvironment.getApplication());

    @Before
    public void passenger() {
        ReservedInWayTest.newPassenger();
    }

    private static RecentlyTrip open() {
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
        TestServer.idleUntil(() -> screen.recentRv.getChildCount() == 1
                && text(screen.recentRv.getChildAt(0), R.id.originCardRecent).length() > 0);
        View card = screen.recentRv.getChildAt(0);
        assertEquals("ونک", text(card, R.id.originCardRecent));
        assertEquals(core.toPersian("ترمینال 1 و 2"), text(card, R.id.destinationCardRecent));
        String[] day = Utilities.toSolar(java.sql.Date.valueOf(TOMORROW)).split("/");
        String date = core.toPersian(String.format("%s/%02d/%02d", day[0], Integer.valueOf(day[1]), Integer.valueOf(day[2])));
        assertEquals(date, text(card, R.id.dateCardRecent));
        String[] weekdays = {"دوشنبه", "سه شنبه", "چهارشنبه", "پنج شنبه", "جمعه", "شنبه", "یکشنبه"};
        assertEquals(weekdays[TOMORROW.getDayOfWeek().getValue() - 1], text(card, R.id.timeCardRecent));

        click(card.findViewById(R.id.cardRecentTrip));
        TestServer.idleUntil(() -> screen.fragment.getView() != null
                && text(screen.fragment.getView(), R.id.originCardRecent).length() > 0);
        View sheet = screen.fragment.getView();
        assertEquals("علی رضایی", text(sheet, R.id.driver_name));
        assertEquals("۱۲ ۳۴۵ ۶۷", text(sheet, R.id.firstplq) + " " + text(sheet, R.id.secondplq) + " " + text(sheet, R.id.Iranfter));
        assertEquals(core.toPersian("ترمینال 1 و 2"), text(sheet, R.id.destinationCardRecent));
        assertEquals(core.toPersian(String.valueOf(id)), text(sheet, R.id.consistency_code));
        assertEquals(date, text(sheet, R.id.date));
        String fare = TestServer.get().reservations().stream().filter(r -> r.get("id").getAsInt() == id)
                .findFirst().get().get("fare").getAsString();
        assertEquals(core.toPersian(fare) + " تومان", text(sheet, R.id.price));
        assertEquals("ونک", text(sheet, R.id.originCardRecent));

        sheet.findViewById(R.id.close_fragment).performClick();
        TestServer.idleUntil(() -> !screen.fragment.isAdded());
    }

    @Test
    public void noTripsShowTheCardAndAFailureAToast() {
        RecentlyTrip screen = open();
        TestServer.idleUntil(() -> screen.noHistoryCard.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.recentRv.getVisibility());

        TestServer.stop();
        open();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("دریافت اطلاعات ناموفق بود.", ShadowToast.getTextOfLatestToast());
    }
}
