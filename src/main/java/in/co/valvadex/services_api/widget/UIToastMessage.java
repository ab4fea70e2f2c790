/*
 * Static helper that shows the message as a short toast; it keeps no state.
 */
package in.co.valvadex.services_api.widget;

import android.content.Context;
import android.widget.Toast;

public class UIToastMessage {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
