package in.gov.braleto.sma;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import in.gov.braleto.sma.activity.login.LoginActivity;
import in.gov.braleto.sma.activity.splash.SplashActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server. APIServices reads the server address once per
 * sandbox, so every server of this JVM listens on the port the first one got.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        String known = System.getProperty("sma.server");
        server = known == null ? StandInServer.start() : StandInServer.start(portOf(known));
        System.setProperty("sma.server", server.baseUrl());
        System.setProperty("sma.viewer", server.baseUrl() + "docs/");
        // Robolectric makes the manifest's providers on first use; Picasso's sets up Picasso.get()
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("in.gov.braleto.sma.com.squareup.picasso").close();
        // FileProvider keeps each authority's folders in a static cache; every test has new folders
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int portOf(String url) {
        return Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
    }

    /** Lets the main looper run until the condition holds; replies come in from OkHttp's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every visible text of the screen, one line each: what a user would read. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    public static String target(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the screen that a reply makes the app start. */
    public static Intent awaitStart() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Checks that the intent opens the given screen and opens it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), target(intent));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher, then the login form filled and sent; returns the sign-in screen. */
    public static LoginActivity typeAndSend(String user, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = open(LoginActivity.class, nextStarted());
        ((EditText) login.findViewById(R.id.userNameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** Signs in through the real screens as a one-role user and opens the dashboard the app starts. */
    public static <T extends Activity> T signIn(Class<T> dashboard, String user) {
        typeAndSend(user, "Pass@123");
        return open(dashboard, awaitStart());
    }
}
