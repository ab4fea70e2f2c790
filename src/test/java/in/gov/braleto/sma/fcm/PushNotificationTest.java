/*
 * Feeds MyFirebaseMessagingService a data-only message carrying "title" and "body". It reads back
 * the notification posted under id 1 through Robolectric's NotificationManager shadow and checks
 * its title, text and channel. It then checks which activity the tap intent leads to:
 * LoginActivity before any sign-in, NotificationListActivity after ca1 signs in.
 */
package in.gov.braleto.sma.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.NotificationListActivity;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationTest extends StandInTestBase {

    private final NotificationManager manager =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /** A data push as Firebase hands it to the app; returns the notification it shows. */
    private android.app.Notification push(String title, String body) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        // A new service instance is built and created for each push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // Both pushes post under id 1, so the second notification replaces the first.
        android.app.Notification shown = shadowOf(manager).getNotification(1);
        assertEquals(title, shadowOf(shown).getContentTitle().toString());
        assertEquals(body, shadowOf(shown).getContentText().toString());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        return shown;
    }

    @Test
    public void pushOpensLoginWhenSignedOutAndTheListWhenSignedIn() {
        // the singleton keeps the context of the first sandbox that made it
        Notification.mInstance = null;
        android.app.Notification out = push("Circular", "Demonstration plan due Friday");
        // target() gives the class name of the activity that the saved intent of the content
        // PendingIntent starts.
        assertEquals(LoginActivity.class.getName(), target(shadowOf(out.contentIntent).getSavedIntent()));

        signIn(CADashboardActivity.class, "ca1");
        android.app.Notification in = push("Attendance", "Approved");
        assertEquals(NotificationListActivity.class.getName(), target(shadowOf(in.contentIntent).getSavedIntent()));
    }
}
