/*
 * Receives Firebase Cloud Messaging pushes and turns them into sounds, vibration, screens and
 * system notifications. onMessageReceived sends a notification payload to handleNotification. It
 * parses the data payload's "payload" string as JSON for handleDataMessage, which checks the keys
 * accept, arrive, tryagian, end and dynamic in that order and acts on each one present. In most
 * sections the choice depends on the app's state: if it runs, MainActivity is started directly and
 * an EventBus event is posted. Otherwise a tappable notification carries the same extras.
 * NotificationUtils instances are created as needed to draw notifications and play sounds.
 */
package com.example.a123.airporttaxi.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.a123.airporttaxi.Core;
import com.example.a123.airporttaxi.MainActivity;
import com.example.a123.airporttaxi.R;
import com.example.a123.airporttaxi.Starter;
import com.example.a123.airporttaxi.event.EndTRipEvent;
import com.example.a123.airporttaxi.event.GoMainEventAccept;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Log tag, used only for the sender line in onMessageReceived.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Set only by the two private show helpers; handleNotification and handleDataMessage declare
     * locals with the same name that shadow it.
     */
    private NotificationUtils notificationUtils;
    /**
     * Builds a Core around this service on every instantiation and keeps no reference to it.
     */
    public MyFirebaseMessagingService() {
        new Core(this);
    }

    /**
     * The passed token is ignored; the current token is fetched again asynchronously from
     * FirebaseInstanceId, and the listener only logs it.
     */
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Logger.e( "newToken",newToken);
                    }
                });
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.e("Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }
        // A message can carry both payloads; the notification part is handled first, then the data
        // part.
        if (remoteMessage.getData().size() > 0) {

            Logger.e("Data Payload: " + remoteMessage.getData().toString());
            // Forces the default locale and the base context's resource configuration to "fa"
            // before parsing, so every getString in handleDataMessage resolves against that
            // locale's resources.
            Locale locale = new Locale("fa");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            try {
                // The data map must hold a "payload" key whose value is JSON object text. A
                // missing key, malformed JSON or any exception thrown while the sections are
                // handled is caught below and only logged, so sections after the failing one are
                // skipped.
                JSONObject json = new JSONObject(remoteMessage.getData().get("payload"));
                handleDataMessage(json);
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }
    /**
     * Acts only while the app is in the foreground. It broadcasts the body locally under the
     * action "pushNotification" with a "message" extra, plays the "first" sound and shows a
     * notification with empty texts and a bare Intent. In the background it does nothing.
     */
    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound("first");
            notificationUtils.showNotificationMessage("","","",new Intent());
        }
    }
    /**
     * Rebuilds the org.json object as a Gson JsonObject from its text, so the sections can use
     * has, get and getAsString; get returns null for an absent key, so getAsString then throws,
     * and each section needs every field it reads.
     */
    private void handleDataMessage(JSONObject json) {
        Logger.json(json.toString());
        JsonObject object = new Gson().fromJson(json.toString(), JsonObject.class);

        // Shared by every section for its sound; notifications are shown through separate
        // instances.
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());

        // Needs top-level "message" and "title", plus accept.plat1, plat2, plat3, carType and
        // dmobile.
        if(object.has("accept")){
            String message = object.get("message").getAsString();
            String title = object.get("title").getAsString();
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 400 ms before any sound or screen change.
            v.vibrate(400);
            JsonObject accept = object.get("accept").getAsJsonObject();
            if (accept.has("sound")) {
                String sound = accept.get("sound").getAsString();

                // Only these five sound names are played; any other value, or no "sound" key,
                // plays nothing.
                if (sound.equals("fifth") || sound.equals("fourth") || sound.equals("first") || sound.equals("second") || sound.equals("third")) {
                    notificationUtils.playNotificationSound(sound);
                }

            }
            // isAppRunning decides between opening MainActivity now and posting a notification the
            // user must tap.
            if (NotificationUtils.isAppRunning(getApplicationContext())) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("type","accept");
                i.putExtra("plt1", accept.get("plat1").getAsString());
                i.putExtra("plt2", accept.get("plat2").getAsString());
                i.putExtra("plt3", accept.get("plat3").getAsString());
                i.putExtra("carType", accept.get("carType").getAsString());
                i.putExtra("dmobile", accept.get("dmobile").getAsString());
                // The status text interleaves resource strings with payload fields. With plat1
                // "12", plat2 "345" and plat3 "67" it reads p1 + "12" + t_alphabet + "345-67" +
                // number_text + dmobile + car_type + carType + accepted.
                i.putExtra("status", getString(R.string.notf_reserved_trip_p1) +
                        accept.get("plat1").getAsString() +
                        getString(R.string.t_alphabet) +
                        accept.get("plat2").getAsString() +
                        "-" +
                        accept.get("plat3").getAsString() +
                        getString(R.string.notf_number_text) +
                        accept.get("dmobile").getAsString() +
                        getString(R.string.notf_car_type)+
                        accept.get("carType").getAsString() +
                        getString(R.string.notf_accepted)
                );
                // Needed because the activity is started from a Service context, which has no task
                // of its own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // The same status text is rebuilt and posted as GoMainEventAccept for any EventBus
                // subscriber.
                EventBus.getDefault().post(new GoMainEventAccept(getString(R.string.notf_reserved_trip_p1) +
                        accept.get("plat1").getAsString() +
                        getString(R.string.t_alphabet) +
                        accept.get("plat2").getAsString() +
                        "-" +
                        accept.get("plat3").getAsString() +
                        getString(R.string.notf_number_text) +
                        accept.get("dmobile").getAsString() +
                        getString(R.string.notf_car_type)+
                        accept.get("carType").getAsString() +
                        getString(R.string.notf_accepted)
                ));
            } else {


                // The tap Intent carries the same extras as the running path, plus "title"; no
                // flags are added here.
                NotificationUtils notifier = new NotificationUtils(getApplicationContext());
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("plt1", accept.get("plat1").getAsString());
                i.putExtra("plt2", accept.get("plat2").getAsString());
                i.putExtra("plt3", accept.get("plat3").getAsString());
                i.putExtra("carType", accept.get("carType").getAsString());
                i.putExtra("dmobile", accept.get("dmobile").getAsString());

                i.putExtra("status", getString(R.string.notf_reserved_trip_p1) +
                        accept.get("plat1").getAsString() +
                        getString(R.string.t_alphabet) +
                        accept.get("plat2").getAsString() +
                        "-" +
                        accept.get("plat3").getAsString() +
                        getString(R.string.notf_number_text)+
                        accept.get("dmobile").getAsString()+
                        getString(R.string.notf_car_type) +
                        accept.get("carType").getAsString() +
                        getString(R.string.notf_accepted)

                );
                i.putExtra("type", "accept");
                i.putExtra("title", title);
                // The timestamp fields are not zero-padded. At 09:05:07 on a March day it reads
                // "…-3-… 9:5:7".
                notifier.showNotificationMessage(
                        getResources().getString(R.string.driver_info_title),
                        getResources().getString(R.string.notification_message),
                        Calendar.getInstance().get(Calendar.YEAR) +
                                "-" +
                                (Calendar.getInstance().get(Calendar.MONTH) + 1) +
                                "-" +
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH) +
                                " " +
                                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) +
                                ":" +
                                Calendar.getInstance().get(Calendar.MINUTE) +
                                ":" +
                                Calendar.getInstance().get(Calendar.SECOND)
                        , i);

            }


        }

        // Needs top-level "message" and "title", plus arrive.text, which becomes both the status
        // extra and the event text.
        if(object.has("arrive")){


            String message = object.get("message").getAsString();
            String title = object.get("title").getAsString();
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(400);
            JsonObject arrive = object.get("arrive").getAsJsonObject();
            if (arrive.has("sound")) {
                String sound = arrive.get("sound").getAsString();
                if (sound.equals("fifth") || sound.equals("fourth") || sound.equals("first") || sound.equals("second") || sound.equals("third")) {
                    notificationUtils.playNotificationSound(sound);
                }

            }
            if (NotificationUtils.isAppRunning(getApplicationContext())) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("type", "arrive");
                i.putExtra("status", arrive.get("text").getAsString());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // Arrival reuses GoMainEventAccept, so subscribers get arrival text through the
                // same event type as acceptance.
                EventBus.getDefault().post(new GoMainEventAccept(arrive.get("text").getAsString()));
            } else {
                // Here the notification body is the fixed driver-waiting string; the arrive text
                // travels only in the tap Intent.
                NotificationUtils notifier = new NotificationUtils(getApplicationContext());
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("status", arrive.get("text").getAsString());
                i.putExtra("type", "arrive");
                i.putExtra("title", title);
                notifier.showNotificationMessage(
                        title,
                        getString(R.string.notf_driver_waiting),
                        Calendar.getInstance().get(Calendar.YEAR) +
                                "-" +
                                (Calendar.getInstance().get(Calendar.MONTH) + 1) +
                                "-" +
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH) +
                                " " +
                                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) +
                                ":" +
                                Calendar.getInstance().get(Calendar.MINUTE) +
                                ":" +
                                Calendar.getInstance().get(Calendar.SECOND)

                        , i);

            }

        }
        // Needs no top-level fields, does not vibrate and never checks whether the app runs. It
        // always shows the no-taxi notification, and tapping it opens Starter.
        if(object.has("tryagian")) {
            JsonObject obj = object.get("tryagian").getAsJsonObject();

            if (obj.has("sound")) {
                String sound = obj.get("sound").getAsString();

                // This list omits "fourth", so in this section that sound name plays nothing.
                if (sound.equals("fifth") ||
                        sound.equals("first") ||
                        sound.equals("second") ||
                        sound.equals("third")


                ) {
                    notificationUtils.playNotificationSound(sound);
                }

            }


            NotificationUtils notifier = new NotificationUtils(getApplicationContext());
            Intent i = new Intent(this, Starter.class);
            notifier.showNotificationMessage(

                    getString(R.string.nof_dont_find_taxi_short),
                    getString(R.string.notf_dont_find_taxi),
                    Calendar.getInstance().get(Calendar.YEAR) +
                            "-" +
                            (Calendar.getInstance().get(Calendar.MONTH) + 1) +
                            "-" +
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH) +
                            " " +
                            Calendar.getInstance().get(Calendar.HOUR_OF_DAY) +
                            ":" +
                            Calendar.getInstance().get(Calendar.MINUTE) +
                            ":" +
                            Calendar.getInstance().get(Calendar.SECOND)

                    , i);
        }
        // Needs top-level "message" and "title", plus end.text and end.taxico; the lowercase
        // payload key feeds the camel-case extra.
        if(object.has("end")) {
            String message = object.get("message").getAsString();
            String title = object.get("title").getAsString();
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(400);
            JsonObject end = object.get("end").getAsJsonObject();
            if (end.has("sound")) {
                String sound = end.get("sound").getAsString();
                if (sound.equals("fifth") || sound.equals("fourth") || sound.equals("first") || sound.equals("second") || sound.equals("third")) {
                    notificationUtils.playNotificationSound(sound);
                }

            }
            // Running path. The company value goes into EndTRipEvent and the "taxiCo" extra.
            if (NotificationUtils.isAppRunning(getApplicationContext())) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("type", "end");
                i.putExtra("status", end.get("text").getAsString());
                i.putExtra("taxiCo", end.get("taxico").getAsString());

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                EventBus.getDefault().post(new EndTRipEvent(end.get("taxico").getAsString()));
            } else {

                NotificationUtils notifier = new NotificationUtils(getApplicationContext());
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("status", end.get("text").getAsString());
                // The company value reaches MainActivity as the "taxiCo" extra.
                i.putExtra("taxiCo", end.get("taxico").getAsString());
                i.putExtra("title", title);
                i.putExtra("type", "end");
                // Title and body come from fixed end-trip resources; the payload's text and title
                // reach MainActivity only through the tap Intent's extras.
                notifier.showNotificationMessage(
                        getResources().getString(R.string.end_trip_title),
                        getResources().getString(R.string.end_trip_msg),
                        Calendar.getInstance().get(Calendar.YEAR) +
                                "-" +
                                (Calendar.getInstance().get(Calendar.MONTH) + 1) +
                                "-" +
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH) +
                                " " +
                                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) +
                                ":" +
                                Calendar.getInstance().get(Calendar.MINUTE) +
                                ":" +
                                Calendar.getInstance().get(Calendar.SECOND),
                        i
                );
            }
        }
        // This section tests isAppIsInBackground rather than isAppRunning. In the background it
        // plays "first" and shows the top-level title and message as a notification that opens
        // Starter. In the foreground it opens DynamicNotification at once.
        if (object.has("dynamic")){
            if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                NotificationUtils notifier = new NotificationUtils(getApplicationContext());
                notifier.playNotificationSound("first");

                notifier.showNotificationMessage(
                        object.get("title").getAsString(),
                        object.get("message").getAsString(),
                        Calendar.getInstance().get(Calendar.YEAR) +
                                "-" +
                                (Calendar.getInstance().get(Calendar.MONTH) + 1) +
                                "-" +
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH) +
                                " " +
                                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) +
                                ":" +
                                Calendar.getInstance().get(Calendar.MINUTE) +
                                ":" +
                                Calendar.getInstance().get(Calendar.SECOND),
                        new Intent(this, Starter.class)

                );
            }else {
                // Only this branch reads the dynamic object; dynamic.type picks the layout in
                // DynamicNotification, so the background path needs just the top-level title and
                // message.
                Intent intent=new Intent(this,DynamicNotification.class);
                String type=object.get("dynamic").getAsJsonObject().get("type").getAsString();
                intent.putExtra("type",type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }


    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // Replaces the field on each call. setFlags overwrites any flags already on the Intent
        // with NEW_TASK plus CLEAR_TASK, so opening the target clears the existing task before the
        // activity starts.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Works like the text-only helper, but passes imageUrl to the NotificationUtils overload
        // that takes an image.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }


}
