/*
 * Covers sign-in and sign-out. A user with one role lands straight on the CA dashboard showing the
 * user's name, while multi1 gets a list of three roles and the third row opens the PMU dashboard.
 * A wrong password and an empty username each give a toast and start nothing. Logout asks for
 * confirmation, then goes through the splash screen to login and finishes the dashboard.
 */
package in.gov.braleto.sma.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTestBase {

    @Test
    public void oneRoleUserReachesDashboardWithName() {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        waitUntil(() -> screenText(dashboard).contains("Sunil"));
    }

    @Test
    public void severalRolesPickOneThenItsDashboard() {
        typeAndSend("multi1", "Pass@123");
        SelectoRoleActivity roles = open(SelectoRoleActivity.class, awaitStart());
        RecyclerView list = roles.findViewById(R.id.rolelist);
        // Measured and laid out so the list makes the view holder for row 2.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // the third role of multi1 is the PMU one
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        PMUDashboardActivity dashboard = open(PMUDashboardActivity.class, nextStarted());
        waitUntil(() -> screenText(dashboard).contains("Prashant"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreToldAndStayOnLogin() {
        LoginActivity login = typeAndSend("ca1", "wrong");
        // The wrong password is known only after the server answers, so the toast is awaited.
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        // null means no screen was started and the user stays on login.
        assertNull(nextStarted());

        ((EditText) login.findViewById(R.id.userNameEditText)).setText("");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(login.getString(R.string.login_username_err), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void logoutReturnsToLogin() {
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        dashboard.findViewById(R.id.logoutImageView).performClick();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the dashboard puts "Yes" on the dialog's negative button
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the Yes button posted, so the splash start is recorded.
        ShadowLooper.idleMainLooper();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), target(splash));
        // Run on the intent it got, the splash screen now starts login.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertEquals(LoginActivity.class.getName(), target(nextStarted()));
        assertTrue(dashboard.isFinishing());
    }
}
