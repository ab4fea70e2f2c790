package in.gov.braleto.sma.app_util;

import android.content.Context;

import in.gov.braleto.sma.R;

/**
 * The app's common user-facing texts (progress, error and dialog texts), read from the string
 * resources of the given context.
 */
public class AppString {

    private final Context mContext;

    public AppString(Context context) {
        this.mContext = context;
    }

    /** Progress text shown while a request runs. */
    public String getkMSG_WAIT() {
        return mContext.getString(R.string.core_msg_wait);
    }

    /** Shown when a request comes back without a reply. */
    public String getkUNAUTHORISED() {
        return mContext.getString(R.string.core_unauthorised);
    }

    /** Shown when there is no connection. */
    public String getkNETWORK() {
        return mContext.getString(R.string.core_network);
    }

    public String getAppName() {
        return mContext.getString(R.string.app_name);
    }

    public String getLoading() {
        return mContext.getString(R.string.core_loading);
    }

    public String getYES() {
        return mContext.getString(R.string.core_yes);
    }

    public String getNO() {
        return mContext.getString(R.string.core_no);
    }

    public String getActivateAcc() {
        return mContext.getString(R.string.core_activate_acc);
    }

    public String getDeActivateAcc() {
        return mContext.getString(R.string.core_deactivate_acc);
    }
}
