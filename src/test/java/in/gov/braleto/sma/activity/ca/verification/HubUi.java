package in.gov.braleto.sma.activity.ca.verification;

import static in.gov.braleto.sma.StandInTestBase.waitUntil;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.StandInTestBase;
import in.gov.braleto.sma.activity.ca.activity.CAMenu;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

/** The CA's way to the village hub: sign in, the dashboard's "Village Verification", a village. */
public final class HubUi {

    private HubUi() {
    }

    /** Signs in as ca1, opens the hub from the dashboard and picks the village by its shown name (none when null). */
    public static VerificationActivity openHub(String villageName) {
        CADashboardActivity dashboard = StandInTestBase.signIn(CADashboardActivity.class, "ca1");
        CAMenu.tap(dashboard, dashboard.getString(R.string.menu_village_verification));
        VerificationActivity hub = StandInTestBase.open(VerificationActivity.class, StandInTestBase.nextStarted());
        waitUntil(() -> hub.villageJsonArray.length() > 0);
        while (StandInTestBase.nextStarted() != null) { // the location permission request
        }
        if (villageName != null) {
            hub.findViewById(R.id.villageDropTextView).performClick();
            VerifyUi.pick(villageName);
        }
        return hub;
    }
}
