/*
 * Shows a message dialog with a single OK button through a shared, stateless singleton; show is
 * showWithTitle with no title.
 */
package in.co.valvadex.services_api.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialog with an OK button.
 */
public class UIAlertView {

    private static final UIAlertView ourInstance = new UIAlertView();

    public static UIAlertView getOurInstance() {
        return ourInstance;
    }

    public void show(Context context, String message) {
        showWithTitle(context, null, message);
    }

    public void showWithTitle(Context context, String title, String message) {
        // A finishing activity gets no dialog. Contexts that are not activities skip this check
        // and go straight to the builder.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Not cancelable, so only OK closes it. Its null listener means the button just dismisses
        // the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }
}
