/*
 * Answers two state questions from the running-process list, filtered to this package, at two
 * importance thresholds. It plays bundled raw sounds and posts notifications on one
 * high-importance channel. The static counter lastId is shared by every instance in the process.
 * It gives each notification a fresh id and pending-intent request code, so a new post does not
 * replace an earlier one. Images are fetched from the network inside the posting call, before the
 * notification is shown.
 */
package com.example.a123.airporttaxi.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.a123.airporttaxi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Where the app stands (running, in the background), its sounds from res/raw, and its system
 * notifications.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "airporttaxi";
    /**
     * Pre-incremented before use, so the first id is 1. It resets to 0 when the process restarts.
     */
    private static int lastId = 0;
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * True unless a process of this package runs in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Foreground is importance 100 and visible is 200. A process visible but not in front, at
        // 200, therefore counts as in the background and also as running.
        return !hasProcessAtLeast(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * True when a process of this package runs in the foreground or is visible to the user.
     */
    public static boolean isAppRunning(Context context) {
        return hasProcessAtLeast(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * A lower importance value means more important to the user.
     */
    private static boolean hasProcessAtLeast(Context context, int importance) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list, or one with no process of this package at or below the threshold, gives
        // false.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Processes without a package list are skipped, not treated as a match.
                if (process.importance <= importance && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plays res/raw/&lt;name&gt; (first ... fifth) once.
     */
    public void playNotificationSound(String name) {
        // name must be a raw resource file name without its extension, or create fails and nothing
        // plays.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + name);
        // create returns null when the sound cannot be read or prepared.
        MediaPlayer player = MediaPlayer.create(context, sound);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each call makes its own player, and releasing it on completion frees it.
                    // Overlapping calls play at the same time.
                    mp.release();
                }
            });
            player.start();
        }
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // Posts the same notification without a big picture.
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * Posts a notification whose tap starts intent. With no message nothing is posted. An image
     * that loads from imageUrl is shown large.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the same id again on each post is allowed
        // and leaves an existing channel's importance as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = ++lastId;
        // The distinct request code keeps each notification's intent separate. Without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier pending intents that share the
        // same intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_car_blue)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The image is downloaded synchronously on the calling thread before anything is posted.
        // An empty url skips the download.
        Bitmap image = TextUtils.isEmpty(imageUrl) ? null : loadBitmap(imageUrl);
        if (image != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(message));
        }
        // The same id counter ensures the tap intent and the notification stay paired.
        manager.notify(id, builder.build());
    }

    private Bitmap loadBitmap(String imageUrl) {
        try (InputStream input = new URL(imageUrl).openStream()) {
            // decodeStream gives null for data that is not an image, which falls back to the plain
            // layout like a failed download.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e("NotificationUtils", e.toString());
            return null;
        }
    }
}
