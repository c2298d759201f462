package com.example.a123.airporttaxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarterTest {

    /** A passenger tied to this process's push token (test setup through the server's state). */
    static JsonObject passengerOfThisDevice() {
        // The code '7001' is the passenger that the pending reservation refers to.
        JsonObject passenger = JsonParser.parseString("{'code':'7001','favorites':[]}").getAsJsonObject();
        // The record is tied to the token this process reports, so the screen under test finds it
        // as this device's passenger.
        passenger.addProperty("firebase", FirebaseInstanceId.getInstance().getToken());
        TestServer.get().passengers().add(passenger);
        return passenger;
    }

    /** ... with a pending reservation. */
    static void pendingReservationForThisDevice() {
        passengerOfThisDevice();
        TestServer.get().reservations().add(JsonParser.parseString(
                "{'id':700,'passenger':'7001','taxiCode':101,'terminal':1,'status':'pending'}").getAsJsonObject());
    }

    static Intent nextStarted(android.app.Activity activity) {
        // A one-slot array lets the lambda keep the intent it read, because getNextStartedActivity
        // takes the intent off the shadow's queue and a second call would not see it.
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Stopping the server here means no passengers or reservations carry over into the next test.
     */
    @After
    public void freshServer() {
        TestServer.stop();
    }

    @Test
    public void withTheServerUpItStoresThePendingReservationAndOpensMain() {
        pendingReservationForThisDevice();
        Starter starter = Robolectric.buildActivity(Starter.class).setup().get();
        Intent next = nextStarted(starter);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(starter.isFinishing());
        // A Core on the application context reads the same stored flag that Starter wrote.
        assertTrue(new Core(RuntimeEnvironment.getApplication()).loadHasReserved());
    }

    @Test
    public void withTheServerDownItShowsRetryAndTheRetryGoesOn() {
        TestServer.stop();
        Starter starter = Robolectric.buildActivity(Starter.class).setup().get();
        // The failure shows up only after the main looper has run the reply, so the test waits for
        // the retry button before checking the other views.
        TestServer.idleUntil(() -> starter.tryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, starter.disconnectTXT.getVisibility());
        assertEquals(View.INVISIBLE, starter.lotAnime.getVisibility());
        assertFalse(starter.lotAnime.isAnimating());
        assertEquals(starter.getString(R.string.connection_faild), ShadowToast.getTextOfLatestToast());

        // the server is reached but fails on the reservation question (a reservation it cannot read)
        passengerOfThisDevice();
        // The passengerOfThisDevice call above went through TestServer.get(), which started a new
        // server after the stop. This record has an id and a status but no passenger, taxi or
        // terminal.
        JsonObject unreadable = JsonParser.parseString("{'id':701,'status':'pending'}").getAsJsonObject();
        TestServer.get().reservations().add(unreadable);
        starter.tryAgain.performClick();
        TestServer.idleUntil(() -> starter.tryAgain.getVisibility() == View.VISIBLE);
        assertFalse(starter.lotAnime.isAnimating());
        // The reservation question failed, so the screen stays put and starts no activity.
        assertNull(shadowOf(starter).getNextStartedActivity());

        TestServer.get().reservations().remove(unreadable);
        starter.tryAgain.performClick();
        // With the unreadable record removed, the same retry button now leads to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(starter).getComponent().getClassName());
    }
}
