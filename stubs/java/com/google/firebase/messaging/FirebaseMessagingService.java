// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which needs Google's
// servers: the service base the app's push receiver extends. A message is handed to
// onMessageReceived and a new token to onNewToken; neither does anything here until overridden.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
