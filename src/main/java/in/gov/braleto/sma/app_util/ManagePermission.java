package in.gov.braleto.sma.app_util;

import android.app.Activity;

import java.util.List;

/**
 * Keeps the permissions a screen still needs and the request code it asks for them with; the
 * screen itself issues the request.
 */
public class ManagePermission {

    public final Activity activity;
    public final List<String> permissions;
    public final int requestCode;

    public ManagePermission(Activity activity, List<String> permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }
}
