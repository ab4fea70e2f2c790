/*
 * Checks the forced password change on first sign-in. ca2's first sign-in opens the change screen,
 * where a confirmation that differs is refused with a toast while the server's stored password
 * stays as it was. A matching pair is saved and closes the screen. The login screen from the
 * start, still holding the old password, is then refused, and the new password reaches the CA
 * dashboard.
 */
package in.gov.braleto.sma.activity.change_pass;

import static org.junit.Assert.assertEquals;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends StandInTestBase {

    private String passwordOnServer() {
        // Reads ca2's stored password while holding the server's lock.
        synchronized (server) {
            return server.findUser("ca2").get("password").getAsString();
        }
    }

    @Test
    public void firstSignInAsksForNewPasswordWhichTheNextSignInChecks() {
        LoginActivity login = typeAndSend("ca2", "Pass@123");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, awaitStart());

        change.passEditText.setText("Fresh@2024");
        change.confirmPassEditText.setText("Fresh@2025");
        change.findViewById(R.id.submitButton).performClick();
        assertEquals("Your new password and confirm password does not match", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught on the screen, so the server still has the original password.
        assertEquals("Pass@123", passwordOnServer());

        change.confirmPassEditText.setText("Fresh@2024");
        change.findViewById(R.id.submitButton).performClick();
        // Finishing marks the save as done; the stored password is checked only after it.
        waitUntil(change::isFinishing);
        assertEquals("Fresh@2024", passwordOnServer());

        // back on the sign-in screen: the old password no longer works, the new one does
        login.findViewById(R.id.loginButton).performClick();
        waitUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        login.passwordEditText.setText("Fresh@2024");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(CADashboardActivity.class.getName(), target(awaitStart()));
    }
}
