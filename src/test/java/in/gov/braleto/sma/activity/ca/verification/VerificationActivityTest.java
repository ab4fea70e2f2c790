/*
 * Checks the village hub with no village picked: every village button must show "Please select
 * village" and open nothing, while the calendar button opens the demonstration report screen.
 */
package in.gov.braleto.sma.activity.ca.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.crt.CRTDemoReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VerificationActivityTest extends StandInTestBase {

    @Test
    public void villageButtonsAskForAVillageFirstButTheCalendarOpens() {
        VerificationActivity hub = HubUi.openHub(null);
        // The CA id is read from the dashboard's profile.
        assertEquals(101, hub.ca_id); // ca1's profile id, from the dashboard
        for (int button : new int[]{R.id.technologyButton, R.id.activityButton, R.id.visitButton, R.id.demonstrationPlanButton,
                R.id.CRTActivity, R.id.CRTAdoption, R.id.TrichoCard}) {
            // Cleared on each pass, so every assertion sees the toast from that button.
            ShadowToast.reset();
            hub.findViewById(button).performClick();
            assertEquals("Please select village", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
        // The calendar does not need a village.
        hub.findViewById(R.id.demonstrationPlanCalendar).performClick();
        assertEquals(CRTDemoReportActivity.class.getName(), target(nextStarted()));
    }
}
