/*
 * Sends the real login form and then polls until a screen is started or a toast appears, so a
 * refused sign-in ends the run with the login screen's message. When the started screen is the
 * role picker, it lays out the role list, clicks the chosen row and shows the screen that click
 * starts. Each shown screen gets about two seconds of looper time before its text is printed.
 */
package in.gov.braleto.sma;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.activity.login.SelectoRoleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (README): the stand-in server, the launcher, sign-in as -Dsma.user with
 * -Dsma.password, a role picked by -Dsma.role (1 = first) when the user has several, and prints
 * what each screen shows. Not a test: surefire runs it only when asked by name.
 */
public class StartApp extends StandInTestBase {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("sma.user", "ca1");
        System.out.println("Stand-in server at " + server.baseUrl() + ", signing in as " + user);
        typeAndSend(user, System.getProperty("sma.password", "Pass@123"));
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        // Stops on a started screen, on any toast (the login refusal), or after ten seconds,
        // whichever comes first; on timeout the printed toast is null.
        while (next == null && ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            next = nextStarted();
        }
        if (next == null) {
            System.out.println("Login screen says: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity screen = show(next);
        if (screen instanceof SelectoRoleActivity) {
            RecyclerView list = screen.findViewById(R.id.rolelist);
            // The list makes its view holders only once it is measured and laid out; without these
            // two calls the lookup below finds no holder.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // -Dsma.role counts from 1, so a value of 2 clicks adapter position 1.
            int role = Integer.parseInt(System.getProperty("sma.role", "1")) - 1;
            list.findViewHolderForAdapterPosition(role).itemView.performClick();
            show(nextStarted());
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(
                Class.forName(target(intent)).asSubclass(Activity.class), intent).setup().get();
        // About two seconds (100 × 20 ms) of idling, so replies asked for while the screen starts
        // can arrive before its text is read.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + screenText(screen));
        return screen;
    }
}
