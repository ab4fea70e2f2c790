/*
 * Checks the location prompts on the CA attendance sync screen. With location permissions granted
 * but both the GPS and network providers off, opening that screen from the dashboard starts
 * GPSActivity. The prompt's button opens the system location settings while the prompt stays open,
 * and once GPS is on, resuming the prompt finishes it. A location flagged as mock, fed straight
 * into the sync screen's listener, starts FakeGPSActivity, which ignores the back button and
 * closes through its own button.
 */
package in.gov.braleto.sma.activity.gps_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.ca.attendance.CAAttendanceSyncActivity;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class GPSPromptTest extends StandInTestBase {

    @Test
    public void locationOffAsksToTurnItOnAndMockFixIsWarned() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted first, so what the screen finds missing is an enabled
        // provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // a screen that needs the location, opened from the dashboard
        CADashboardActivity dashboard = signIn(CADashboardActivity.class, "ca1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_attendance_sync));
        CAAttendanceSyncActivity screen = open(CAAttendanceSyncActivity.class, nextStarted());

        // The sync screen starts the prompt right after it opens, so the prompt's intent is the
        // next started one.
        Intent asked = nextStarted();
        assertEquals(GPSActivity.class.getName(), target(asked));
        ActivityController<GPSActivity> prompt = Robolectric.buildActivity(GPSActivity.class, asked).setup();
        assertTrue(screenText(prompt.get()).contains(app.getString(R.string.gps_off_msg)));
        prompt.get().findViewById(R.id.gpsButton).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        // Opening the settings alone does not close the prompt.
        assertFalse(prompt.get().isFinishing());
        // back from the settings with the GPS on
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pause and resume stand for coming back from the settings; the prompt then finds GPS on
        // and finishes.
        prompt.pause().resume();
        assertTrue(prompt.get().isFinishing());

        Location mock = new Location(LocationManager.GPS_PROVIDER);
        mock.setLatitude(18.13);
        mock.setLongitude(74.52);
        // Marking the fix as mock is what brings up the fake location warning.
        mock.setMock(true);
        screen.onLocationChanged(mock);
        FakeGPSActivity warning = open(FakeGPSActivity.class, nextStarted());
        assertTrue(screenText(warning).contains(app.getString(R.string.fake_gps_title)));
        warning.onBackPressed();
        // Back leaves the warning open.
        assertFalse(warning.isFinishing());
        warning.findViewById(R.id.gpsButton).performClick();
        assertTrue(warning.isFinishing());
    }
}
