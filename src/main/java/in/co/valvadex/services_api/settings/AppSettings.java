/*
 * Reads and writes single values in one SharedPreferences file named after the package plus
 * "_preferences". The file is looked up from the given Context on every call; the singleton holds
 * no state of its own.
 */
package in.co.valvadex.services_api.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings kept in the app's default SharedPreferences file.
 */
public class AppSettings {

    private static final AppSettings ourInstance = new AppSettings();

    public static AppSettings getInstance() {
        return ourInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or defaultValue when the key is unset.
     */
    public String getValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * The stored string, or null when the key is unset.
     */
    public String getSavedValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public int getIntValue(Context context, String key, int defaultValue) {
        // A key stored under another type makes getInt throw ClassCastException instead of
        // returning the default; the same holds for getBoolean.
        return prefs(context).getInt(key, defaultValue);
    }

    public boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public void setValue(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // null value removes the key, so getSavedValue then returns null.
        prefs(context).edit().putString(key, value).apply();
    }

    public void setIntValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void setBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
