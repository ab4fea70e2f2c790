package in.gov.braleto.sma.activity.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.co.valvadex.services_api.app_util.AppUtility;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.login.LoginActivity;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.models.profile.ProfileModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's start: a signed-in user goes straight to the dashboard of the role in the session
 * (kROLE_ID; PMU by the level of that role in the stored profile), anyone else to LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppSession session = new AppSession(this);
        Class<?> dashboard = session.isUserLoggedIn()
                ? LoginActivity.dashboardOf(session.getUserRoleId(), roleLevel(session)) : null;
        if (dashboard != null) {
            LoginActivity.showDashboard(this, dashboard);
            return;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** The level of the session's role in the stored profile's role array, "" when not found. */
    private String roleLevel(AppSession session) {
        ProfileModel profileModel = session.getProfileModel();
        JSONArray roles = profileModel != null ? profileModel.getRolearray() : null;
        for (int i = 0; roles != null && i < roles.length(); i++) {
            JSONObject role = roles.optJSONObject(i);
            if (AppUtility.getInstance().sanitizeIntJSONObj(role, "role_id") == session.getUserRoleId()) {
                return AppUtility.getInstance().sanitizeJSONObj(role, "level");
            }
        }
        return "";
    }
}
