/*
 * Walks the forgotten-password path from the splash screen: the login screen's link opens a dialog
 * for a phone number, and its OK button starts the OTP screen. smsCode reads the code the server
 * stored, typeOtp puts one digit in each of the four boxes and presses verify, and editIn finds
 * the first EditText in the dialog's view tree. A wrong code is refused with no screen started,
 * and the right one opens the reset screen. The new password then signs in to the SDAO dashboard.
 */
package in.gov.braleto.sma.activity.forgot_otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.forgot_reset_pass.ResetPassActivity;
import in.gov.braleto.sma.activity.login.LoginActivity;
import in.gov.braleto.sma.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends StandInTestBase {

    /** The code the server sent to the phone. */
    private String smsCode() {
        synchronized (server) {
            // Takes the first stored code, so the test counts on the one request made above being
            // the only one.
            return server.table("otps").get(0).getAsJsonObject().get("otp").getAsString();
        }
    }

    private static void typeOtp(OTPActivity screen, String code) {
        EditText[] boxes = {screen.otp1EditText, screen.otp2EditText, screen.otp3EditText, screen.otp4EditText};
        // The code needs at least four characters and each box gets one, e.g. 0427 gives 0, 4, 2
        // and 7.
        for (int i = 0; i < 4; i++) boxes[i].setText(code.substring(i, i + 1));
        screen.findViewById(R.id.verifyButton).performClick();
    }

    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        // Searches depth-first; the loop runs only for view groups, and null comes back when there
        // is no EditText.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void otpThenNewPasswordWhichSignsIn_wrongOtpRefused() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = open(LoginActivity.class, nextStarted());
        login.findViewById(R.id.forgotPassTextView).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        editIn(ask.getWindow().getDecorView()).setText("9822011102"); // sdao1
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK button posted before the started screen is
        // awaited.
        ShadowLooper.idleMainLooper();
        OTPActivity otp = open(OTPActivity.class, awaitStart());

        String code = smsCode();
        // Adding one and wrapping at 10000 always gives a different four-digit code: 0999 becomes
        // 1000 and 9999 becomes 0000.
        typeOtp(otp, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        // null here means the wrong code started no screen.
        assertNull(nextStarted());

        typeOtp(otp, code);
        ResetPassActivity reset = open(ResetPassActivity.class, nextStarted());
        reset.passEditText.setText("New@1234");
        reset.confirmPassEditText.setText("New@1234");
        reset.findViewById(R.id.submitButton).performClick();
        // Saving the new password brings back the login screen, which is filled in below.
        LoginActivity again = open(LoginActivity.class, awaitStart());

        again.userNameEditText.setText("sdao1");
        again.passwordEditText.setText("New@1234");
        again.findViewById(R.id.loginButton).performClick();
        assertEquals(SDAODashboardActivity.class.getName(), target(awaitStart()));
    }
}
