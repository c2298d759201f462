package com.example.a123.airporttaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.a123.airporttaxi.account.login.LoginModelImpl;
import com.example.a123.airporttaxi.event.CustomEvent;
import com.example.a123.airporttaxi.event.FaildVAriableMsg;
import com.example.a123.airporttaxi.event.FailedConnectionEvent;
import com.example.a123.airporttaxi.event.ReserveTaxiFaild;
import com.example.a123.airporttaxi.event.SucceedReserveTaxi;
import com.example.a123.airporttaxi.recently.RecentTripModelImpl;
import com.example.a123.airporttaxi.reserve.ReserveModelImpl;
import com.example.a123.airporttaxi.reserveInWay.ReserveInWayModelImpl;
import com.example.a123.airporttaxi.support.SupportModelImpl;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The models' reply branches that no screen test takes: another code than 200, and no reply
 * (server down). Each model is built as its presenter builds it and driven directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Core core = new Core(context);
    private final String token = FirebaseInstanceId.getInstance().getToken();

    /** Takes every event posted on the default bus while registered. */
    public static class Catcher {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            events.add(event);
        }
    }

    /** The events the calls post: waits for the expected number, then a second for any more. */
    private static List<Object> events(int expected, Runnable... calls) {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            for (Runnable call : calls) call.run();
            TestServer.idleUntil(() -> catcher.events.size() >= expected);
            TestServer.idleFor(1000);
            return catcher.events;
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    private static Class<?> only(List<Object> events) {
        assertEquals(events.toString(), 1, events.size());
        return events.get(0).getClass();
    }

    /** A fresh server, where this process's token belongs to no passenger. */
    private static StandInServer freshServer() {
        TestServer.stop();
        return TestServer.get();
    }

    @Test
    public void loginAndCodeRefusedOrUnansweredFail() {
        StandInServer server = TestServer.get();
        LoginModelImpl model = new LoginModelImpl(core, context);
        String mobile = "0913" + (1000000 + System.nanoTime() % 9000000);
        assertEquals(CustomEvent.class, only(events(1, () -> model.login(mobile))));
        // a passenger record the server cannot read: it fails (500) on the right code
        JsonObject broken = JsonParser.parseString("{mobile:{}}").getAsJsonObject();
        server.passengers().add(broken);
        assertFailed(events(2, () -> model.login("0913"),
                () -> model.getingCode(mobile, token, server.lastCodeFor(mobile))));
        server.passengers().remove(broken);
        TestServer.stop();
        assertFailed(events(2, () -> model.login(mobile), () -> model.getingCode(mobile, token, "1")));
    }

    private static void assertFailed(List<Object> events) {
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.stream().allMatch(e -> e instanceof FailedConnectionEvent));
    }

    @Test
    public void reserveRefusalsAndAReservationForToday() {
        StandInServer server = freshServer();
        server.passengers().add(JsonParser.parseString("{code:'m1',mobile:'09120000001',favorites:[],firebase:'" + token + "'}").getAsJsonObject());
        ReserveModelImpl model = new ReserveModelImpl(core, context);
        // unknown passenger (404) fails and no favourite drivers post nothing; an unknown terminal
        // (400) gives the fare message; a resend with no last request (404) fails
        List<Object> got = events(3, () -> model.getDriver("nobody"), () -> model.getDriver("m1"),
                () -> model.calculatePrice(35.7575, 51.41, 99), () -> model.resendLastRequest(0));
        assertEquals(got.toString(), 3, got.size());
        assertTrue(got.stream().anyMatch(e -> e instanceof FailedConnectionEvent));
        FaildVAriableMsg fare = (FaildVAriableMsg) got.stream().filter(e -> e instanceof FaildVAriableMsg).findFirst().get();
        assertEquals(context.getString(R.string.wrong_Price), fare.getMessage());
        assertTrue(got.stream().anyMatch(e -> e instanceof ReserveTaxiFaild));

        // no date chosen: "now", today's Shamsi date is stored with the time
        assertEquals(SucceedReserveTaxi.class, only(events(1, () -> model.reserveTaxi(35.7575, 51.41, 1, "IR7", null, 0, "", "10:30"))));
        assertEquals(Utilities.getCurrentShamsidate() + "T10:30", core.loadReqDate());
        assertEquals(server.reservations().get(server.reservations().size() - 1).get("id").getAsInt(), core.loadReserveId());
        assertTrue(core.loadHasReserved());
    }

    @Test
    public void reservationInfoRefusedCancelAndZonesRefusedOrUnanswered() {
        freshServer();
        ReserveInWayModelImpl model = new ReserveInWayModelImpl(core);
        // unknown passenger (403) fails; no such request (404) and a point outside every zone post nothing
        assertEquals(FailedConnectionEvent.class, only(events(1, model::getInfoReserved, model::cancelByPassenger,
                () -> model.getZoneName("0", "0"), () -> model.getZoneNameEn("0", "0"))));
        // no server: the cancel fails, the zones post nothing
        TestServer.stop();
        assertEquals(FailedConnectionEvent.class, only(events(1, model::cancelByPassenger,
                () -> model.getZoneName("35.7575", "51.41"), () -> model.getZoneNameEn("35.7575", "51.41"))));
    }

    @Test
    public void historyRefusedAndSurveyTypesUnansweredFail() {
        freshServer();
        assertEquals(FailedConnectionEvent.class, only(events(1, new RecentTripModelImpl(null, core)::setListRecent)));
        TestServer.stop();
        assertEquals(FailedConnectionEvent.class, only(events(1, new SupportModelImpl(null, core)::setCategoriesList)));
    }
}
