/*
 * Builds and posts one app notification with a given title and body, and picks the screen a tap
 * opens by login state. A lazily created shared instance holds the context. displayNotification
 * reads the session and builds a PendingIntent. On Android O and later it creates the channel
 * first. It then posts under a fixed id.
 */
package in.gov.braleto.sma.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.activity.NotificationListActivity;
import in.gov.braleto.sma.activity.login.LoginActivity;
import in.gov.braleto.sma.app_util.AppSession;

public class Notification {

    public static Notification mInstance;
    public Context mCtx;
    public String channelId = "default_channel_id";
    public PendingIntent pendingIntent;

    public Notification(Context context) {
        mCtx = context;
    }

    /**
     * Only the first call's context is kept, and later callers get the same instance even if they
     * pass another context. synchronized stops two threads from each creating an instance.
     */
    public static synchronized Notification getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Notification(context);
        }
        return mInstance;
    }

    public void displayNotification(String title, String body) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mCtx, channelId)
                        .setSmallIcon(R.drawable.pocra_logo)
                        .setContentTitle(title)
                        .setContentText(body);


        AppSession appSession = new AppSession(mCtx);
        // Logged-in users open the notification list and others go to the login screen. Both flag
        // sets clear the existing task, so the target starts on a fresh back stack.
        if (appSession.isUserLoggedIn()) {
            Intent resultIntent = new Intent(mCtx, NotificationListActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT replaces any earlier PendingIntent for the
            // same target. FLAG_IMMUTABLE is mandatory for apps targeting Android 12 or later.
            pendingIntent = PendingIntent.getActivity(mCtx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            Intent resultIntent = new Intent(mCtx, LoginActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pendingIntent = PendingIntent.getActivity(mCtx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        mBuilder.setContentIntent(pendingIntent);

        // Get an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issue it with the notification manager.
        if (mNotifyMgr != null) {
            // From Android O on a notification shows only on a channel that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyMgr.createNotificationChannel(new NotificationChannel(channelId,
                        mCtx.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Because the id is fixed at 1, each new notification replaces the one shown before
            // instead of stacking beside it.
            mNotifyMgr.notify(1, mBuilder.build());
        }
    }


}
