/*
 * Feeds data messages to the messaging service and checks how each message kind is handled. The
 * kinds are accept, arrive, end, tryagian, dynamic, and a notification body. Running in the
 * foreground or visible leads to MainActivity or DynamicNotification being started and events
 * being posted, while cached or service importance leads to notifications instead. The test class
 * registers itself on the default EventBus to record the accept and end events.
 * ShadowMediaPlayer's create listener collects every player, and played() keeps only the started
 * ones. importance() fakes this app's process importance, which decides the branch, so it must be
 * called before receive(). Notifications are read back from the shadow NotificationManager, and
 * the intents they open are read from their PendingIntents.
 */
package com.example.a123.airporttaxi.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.Starter;
import com.example.a123.airporttaxi.TestServer;
import com.example.a123.airporttaxi.event.EndTRipEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * The driver part of an accept payload: three plate parts, car type, driver mobile and a sound
     * name.
     */
    private static final String DRIVER = "{\"plat1\":\"12\",\"plat2\":\"345\",\"plat3\":\"67\","
            + "\"carType\":\"Samand\",\"dmobile\":\"09120000001\",\"sound\":\"second\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the two subscribers in the order the service posts.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Every player created during a test, whether or not it was started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MyFirebaseMessagingService service;

    @Subscribe
    public void onAccept(GoMainEventAccept event) {
        // Records the accept message as-is, so it can be compared with the status extra the
        // service puts on the intent.
        events.add(event.getMessage());
    }

    @Subscribe
    public void onEnd(EndTRipEvent event) {
        // The "end:" prefix keeps end events apart from accept and arrive messages in the same
        // list.
        events.add("end:" + event.getMessage());
    }

    @Before
    public void setUp() {
        // The sounds in res/raw, as the media player would find them on a device.
        for (String name : new String[]{"first", "second", "third", "fourth", "fifth"}) {
            // Gives each raw sound a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(sound(name), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        EventBus.getDefault().register(this);
        // setupService creates the service and runs its onCreate.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        TestServer.unregisterScreens();
    }

    /** Makes this app's one process run with the given importance. */
    private void importance(int importance) {
        // One process entry named after the package, with pid 1, whose importance the tests switch
        // between foreground, visible, service and cached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private void receive(String payload) {
        // Every data message carries its JSON under the single key "payload".
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("payload", payload).build());
    }

    private DataSource sound(String name) {
        // Builds the same android.resource URI a player gets for a raw resource, so played() can
        // be compared with it.
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + name));
    }

    /** The sounds started so far. */
    private List<DataSource> played() {
        List<DataSource> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Only started players count, so a player that was created but never started is left
            // out.
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                sounds.add(player.getDataSource());
            }
        }
        return sounds;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Each notification is stamped with today's date, its month counted from 1. */
    private void assertStampedToday(List<Notification> posted) {
        LocalDate today = LocalDate.now();
        for (Notification notification : posted) {
            // The stamp is the year, the unpadded month from 1 to 12, and the unpadded day, joined
            // by dashes and followed by a space; for example, the fifth of March gives "-3-5 "
            // after the year.
            assertTrue(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString()
                    .startsWith(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth() + " "));
        }
    }

    private static Intent opens(Notification notification) {
        // The intent saved inside the notification's PendingIntent, meaning the one a tap would
        // launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void acceptWhileRunningOpensMainScreenWithTheDriver() {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        receive("{\"title\":\"t\",\"message\":\"m\",\"accept\":" + DRIVER + "}");

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The activity is started from a service context, so the new-task flag is set.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("accept", main.getStringExtra("type"));
        assertEquals("345", main.getStringExtra("plt2"));
        assertEquals("09120000001", main.getStringExtra("dmobile"));
        // The status text carries the mobile and the plate, with the t_alphabet letter placed
        // between the first two parts, and has no JSON quotes left in it.
        assertTrue(main.getStringExtra("status").contains("09120000001"));
        assertTrue(main.getStringExtra("status").contains("12" + service.getString(R.string.t_alphabet) + "345-67"));
        assertFalse(main.getStringExtra("status").contains("\""));
        // The same status string is posted as a GoMainEventAccept.
        assertEquals(Collections.singletonList(main.getStringExtra("status")), events);
        // A 400 ms vibration is made, and the "second" sound named in the payload is played.
        assertEquals(400, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(Collections.singletonList(sound("second")), played());
        assertTrue(notifications().isEmpty());

        // Brings the server up before MainActivity is built.
        TestServer.get();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        TextView plate = ShadowDialog.getLatestDialog().findViewById(R.id.firqplq);
        // MainActivity shows the second plate part in Persian digits in its dialog.
        assertEquals("۳۴۵", plate.getText().toString());
    }

    @Test
    public void arriveAndEndWhileRunningOpenMainScreenAndPostTheirEvents() {
        // Visible importance is handled like foreground: activities are started, not
        // notifications.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
        receive("{\"title\":\"t\",\"message\":\"m\",\"arrive\":{\"text\":\"at gate 2\"}}");
        Intent arrive = shadowOf(app).getNextStartedActivity();
        assertEquals("arrive", arrive.getStringExtra("type"));
        assertEquals("at gate 2", arrive.getStringExtra("status"));

        receive("{\"title\":\"t\",\"message\":\"m\",\"end\":{\"text\":\"done\",\"taxico\":\"T-9\",\"sound\":\"fifth\"}}");
        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("end", end.getStringExtra("type"));
        assertEquals("done", end.getStringExtra("status"));
        assertEquals("T-9", end.getStringExtra("taxiCo"));
        // The arrive event carries its text, while the end event carries taxico rather than its
        // text.
        assertEquals(List.of("at gate 2", "end:T-9"), events);
        // Arrive names no sound, so only end's "fifth" plays.
        assertEquals(Collections.singletonList(sound("fifth")), played());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void acceptArriveAndEndWhenNotRunningPostNotificationsThatOpenMainScreen() {
        // Cached importance takes the notification branch for all three kinds.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        receive("{\"title\":\"t\",\"message\":\"m\",\"accept\":" + DRIVER + "}");
        receive("{\"title\":\"t2\",\"message\":\"m\",\"arrive\":{\"text\":\"at gate 2\"}}");
        receive("{\"title\":\"t3\",\"message\":\"m\",\"end\":{\"text\":\"done\",\"taxico\":\"T-9\"}}");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(events.isEmpty());
        List<Notification> posted = notifications();
        // One notification per message, in arrival order.
        assertEquals(3, posted.size());
        assertStampedToday(posted);
        Intent accept = opens(posted.get(0));
        Intent arrive = opens(posted.get(1));
        Intent end = opens(posted.get(2));
        assertEquals(MainActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals("accept", accept.getStringExtra("type"));
        assertEquals("12", accept.getStringExtra("plt1"));
        assertEquals("Samand", accept.getStringExtra("carType"));
        assertEquals("09120000001", accept.getStringExtra("dmobile"));
        // When not running, the status prefixes the mobile with the notf_number_text string.
        assertTrue(accept.getStringExtra("status").contains(service.getString(R.string.notf_number_text) + "09120000001"));
        assertFalse(accept.getStringExtra("status").contains("\""));
        assertEquals("t", accept.getStringExtra("title"));
        assertEquals(app.getString(R.string.notification_message),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("arrive", arrive.getStringExtra("type"));
        assertEquals("at gate 2", arrive.getStringExtra("status"));
        assertEquals("t2", posted.get(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("end", end.getStringExtra("type"));
        assertEquals("T-9", end.getStringExtra("taxiCo"));
        // Only accept names a sound, and it still plays in the background branch.
        assertEquals(Collections.singletonList(sound("second")), played());
    }

    @Test
    public void tryAgainNotifiesAndDynamicShowsItsDialogOrANotification() {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        receive("{\"tryagian\":{\"sound\":\"third\"}}");
        // tryagian posts a notification that opens Starter even in the foreground.
        assertEquals(Starter.class.getName(), opens(notifications().get(0)).getComponent().getClassName());
        assertEquals(Collections.singletonList(sound("third")), played());

        receive("{\"title\":\"Offer\",\"message\":\"Half price\",\"dynamic\":{\"type\":\"two\"}}");
        Intent two = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicNotification.class.getName(), two.getComponent().getClassName());
        assertEquals("two", two.getStringExtra("type"));
        // The type extra picks the layout: "two" shows yesTwo and "one" shows titledg.
        assertNotNull(Robolectric.buildActivity(DynamicNotification.class, two).setup().get().findViewById(R.id.yesTwo));
        Intent one = new Intent(app, DynamicNotification.class).putExtra("type", "one");
        assertNotNull(Robolectric.buildActivity(DynamicNotification.class, one).setup().get().findViewById(R.id.titledg));

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        receive("{\"title\":\"Offer\",\"message\":\"Half price\",\"dynamic\":{\"type\":\"two\"}}");
        // With service importance, dynamic posts a notification instead of starting the activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Index 1, because the tryagian notification is index 0.
        Notification dynamic = notifications().get(1);
        assertEquals("Offer", dynamic.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price", dynamic.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Starter.class.getName(), opens(dynamic).getComponent().getClassName());
        assertStampedToday(notifications());
    }

    @Test
    public void notificationBodyInForegroundIsBroadcastAndABadPayloadShowsNothing() {
        List<String> broadcast = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("message"));
            }
        };
        // The service broadcasts notification bodies locally under the "pushNotification" action
        // with a "message" extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("pushNotification"));
        Bundle push = new Bundle();
        push.putString("gcm.notification.body", "Hello");
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // RemoteMessage built straight from a Bundle carrying the gcm.notification.body key.
        service.onMessageReceived(new RemoteMessage(push));
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
        service.onMessageReceived(new RemoteMessage(push));
        // LocalBroadcastManager delivers asynchronously on the main looper, so it must run before
        // the receiver is removed.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Only the foreground message reaches the broadcast, and one "first" sound was played
        // across the two messages.
        assertEquals(Collections.singletonList("Hello"), broadcast);
        assertEquals(Collections.singletonList(sound("first")), played());

        // Input that is not JSON, a message with no payload key, and an accept payload with no
        // message all produce nothing.
        receive("not json");
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("other", "1").build());
        receive("{\"title\":\"t\",\"accept\":" + DRIVER + "}");
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(events.isEmpty());
        // Still just the one sound from the body messages above.
        assertEquals(1, played().size());
    }
}
