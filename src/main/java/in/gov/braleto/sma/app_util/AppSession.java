package in.gov.braleto.sma.app_util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.models.profile.ProfileModel;

/**
 * The signed-in user's session, kept in the same preferences AppSettings uses, so the values the
 * login and role screens store through AppSettings (kUSER_ID, kROLE_ID, kIS_LOGGED_IN,
 * kCA_ATTENDANCE_ID) are the ones read here. Every instance reads the stored values on each call.
 */
public class AppSession {

    private static final String kTOKEN = "kTOKEN";
    private static final String kPROFILE = "kPROFILE";
    private static final String kSESSION_TIMESTAMP = "kSESSION_TIMESTAMP";

    private final Context mContext;

    public AppSession(Context context) {
        this.mContext = context;
    }

    private AppSettings settings() {
        return AppSettings.getInstance();
    }

    /** The login token; "" when nobody is signed in. */
    public String getToken() {
        return settings().getValue(mContext, kTOKEN, "");
    }

    public void setToken(String token) {
        settings().setValue(mContext, kTOKEN, token);
    }

    public int getUserId() {
        return settings().getIntValue(mContext, "kUSER_ID", 0);
    }

    /** The role the user works in now (chosen at login or on the role screen). */
    public int getUserRoleId() {
        return settings().getIntValue(mContext, "kROLE_ID", 0);
    }

    public boolean isUserLoggedIn() {
        return settings().getBooleanValue(mContext, "kIS_LOGGED_IN", false);
    }

    /** Server id of today's attendance record, 0 when none. */
    public int getCAAttendanceId() {
        return settings().getIntValue(mContext, "kCA_ATTENDANCE_ID", 0);
    }

    /** The device time now, in seconds since the epoch, as text. */
    public String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The last server time stored by setSessionTimeStamp; the device time until one was stored. */
    public String getSessionTimeStamp() {
        return settings().getValue(mContext, kSESSION_TIMESTAMP, getTimeStamp());
    }

    public void setSessionTimeStamp(String timeStamp) {
        settings().setValue(mContext, kSESSION_TIMESTAMP, timeStamp);
    }

    /** Stores the user's profile (the login reply's "data" object). */
    public void setProfile(JSONObject profile) {
        settings().setValue(mContext, kPROFILE, profile.toString());
    }

    /** The stored profile, or null when none was stored. */
    public ProfileModel getProfileModel() {
        String profile = settings().getSavedValue(mContext, kPROFILE);
        if (profile == null) {
            return null;
        }
        try {
            return new ProfileModel(new JSONObject(profile));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Signs the user out: drops the token, profile and ids and clears the logged-in flag. */
    public void clearSession() {
        settings().setValue(mContext, kTOKEN, "");
        settings().setValue(mContext, kPROFILE, null);
        settings().setIntValue(mContext, "kUSER_ID", 0);
        settings().setIntValue(mContext, "kROLE_ID", 0);
        settings().setBooleanValue(mContext, "kIS_LOGGED_IN", false);
    }

    /** Folder of photos waiting for upload (POCRA_SMA/visits/Online on external storage). */
    public File getOnlineStorageDir() {
        return new File(AppUtility.getInstance().getExternalDirectoryPath("POCRA_SMA"), "visits/Online");
    }

    /** The app's common folder on external storage (POCRA_SMA). */
    public File getCommonStorageDir() {
        return new File(AppUtility.getInstance().getExternalDirectoryPath("POCRA_SMA"));
    }

    /** A new, empty JPEG file named after name and the current time in dir (created if needed). */
    public File createImageFile(File dir, String name) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile(name + "_" + stamp + "_", ".jpg", dir);
    }
}
