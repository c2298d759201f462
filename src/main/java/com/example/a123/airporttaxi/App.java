package com.example.a123.airporttaxi;

import android.app.Application;

import com.example.a123.airporttaxi.notification.ForceUpdateChecker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The application. onCreate needs no context, as MainActivity also runs it on an instance of its
 * own to refresh the remote values before ForceUpdateChecker reads them.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Until the remote says otherwise, no update is required.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, false);
        defaults.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.0");
        defaults.put(ForceUpdateChecker.KEY_UPDATE_URL, "https://play.google.com/store/apps/details?id=com.example.a123.airporttaxi");
        remoteConfig.setDefaultsAsync(defaults);
        remoteConfig.fetchAndActivate();
    }
}
