/*
 * Writes error and debug messages to the Android log under one fixed tag, but only while a static
 * switch is on. The switch starts on and is changed through initLoggingEnabled on the shared
 * instance.
 */
package in.co.valvadex.services_api.debug;

import android.util.Log;

public class DebugLog {

    public static final DebugLog ourInstance = new DebugLog();

    /**
     * Static, so a change made through any DebugLog object affects every later call of e and d.
     */
    public static boolean isLoggingEnabled = true;

    public static DebugLog getInstance() {
        return ourInstance;
    }

    /**
     * initLoggingEnabled
     *
     * @param nIsLoggingEnabled boolean
     */
    public void initLoggingEnabled(boolean nIsLoggingEnabled) {
        isLoggingEnabled = nIsLoggingEnabled;
    }

    /**
     * e
     *
     * @param nMessage String
     */
    public void e(String nMessage) {
        if (isLoggingEnabled) {
            Log.e("valvadex.co.in", nMessage);
        }
    }

    /**
     * d
     *
     * @param nMessage String
     */
    public void d(String nMessage) {
        if (isLoggingEnabled) {
            Log.d("valvadex.co.in", nMessage);
        }
    }
}
