/*
 * Stand-in for Firebase Remote Config, which is not served here: a plain holder of the settings
 * and defaults the app hands it. It fetches nothing; only the members the dashboard calls exist,
 * under their real names.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings configSettings;
    private int defaultsResId;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Keeps the id of the XML defaults resource; there is no server to fetch other values from. */
    public void setDefaultsAsync(int resourceId) {
        defaultsResId = resourceId;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }
}
