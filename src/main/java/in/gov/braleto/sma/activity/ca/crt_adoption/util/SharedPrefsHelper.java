package in.gov.braleto.sma.activity.ca.crt_adoption.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values the CRT adoption screens hand on to each other, in their own preferences file.
 */
public class SharedPrefsHelper {

    private final SharedPreferences prefs;

    public SharedPrefsHelper(Context context) {
        prefs = context.getSharedPreferences("crt_adoption", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The stored value, or null when the key is unset. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
