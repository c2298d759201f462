/*
 * Stand-in for Firebase Remote Config: the library is not served and its values live on Google's
 * servers. This keeps in-app defaults and the values "on the remote", which a test sets with
 * setRemoteValues (empty until then); fetchAndActivate makes the remote values the active ones.
 * A key neither active nor defaulted reads as false / "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static Map<String, Object> remote = new HashMap<>();
    private final Map<String, Object> defaults = new HashMap<>();
    private Map<String, Object> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** What the remote config server would hold (a test's own call). */
    public static void setRemoteValues(Map<String, Object> values) {
        remote = new HashMap<>(values);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /** Fetches the remote values and activates them; true when the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(remote);
        active = new HashMap<>(remote);
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
