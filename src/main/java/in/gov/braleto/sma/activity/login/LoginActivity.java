/*
 * Signs the user in through the SSO service and sends them to a role dashboard. Two requests share
 * one callback. The login button posts the username, password and SSO secret under code 1, and the
 * forgot-password dialog posts a mobile number under code 2. onResponse runs the same null and
 * status checks for both, then tells them apart by code. After a successful login the token and
 * profile are stored first, and only then do the first-login, several-role and single-role paths
 * branch off. dashboardOf and showDashboard are static and get the role and caller as arguments,
 * so they use no state of this screen.
 */
package in.gov.braleto.sma.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.change_pass.ChangePasswordActivity;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.dashboard.DSAODashboardActivity;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.dashboard.TCDashboardActivity;
import in.gov.braleto.sma.activity.dashboard.TNMDashboardActivity;
import in.gov.braleto.sma.activity.forgot_otp.OTPActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AppRole;
import in.gov.braleto.sma.enums.SSORole;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * SSO sign-in. The reply's "data" is the user's profile and "token" the session token; both are
 * stored together with kUSERNAME and kUSER_ID. A first sign-in ("first_login" 1) opens the
 * password change; a user with several roles picks one in SelectoRoleActivity; a single role is
 * stored (kROLE_ID, kDesignation, kIS_LOGGED_IN) and its dashboard opens on a fresh task.
 */
public class LoginActivity extends AppCompatActivity implements ApiCallbackCode {

    /**
     * These are bound in onCreate and read only when the login button is pressed.
     */
    public EditText userNameEditText, passwordEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameEditText = findViewById(R.id.userNameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginButtonAction();
            }
        });
        findViewById(R.id.forgotPassTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });
    }

    /** Asks for the registered mobile number; the reply's {"mob","otp"} goes to OTPActivity. */
    public final void showForgotPasswordDialog() {
        final EditText mobileEditText = new EditText(this);
        mobileEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileEditText.setHint(R.string.forgot_pass_mobile_hint);
        // Submit passes the trimmed number on; Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_pass_label)
                .setView(mobileEditText)
                .setPositiveButton(R.string.submit_label, (dialog, which) ->
                        forgotPasswordRequest(mobileEditText.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void forgotPasswordRequest(String mobile) {
        // An invalid number stops here with a toast, and no request is sent.
        if (!AppUtility.getInstance().isValidMobile(mobile)) {
            UIToastMessage.show(this, "Please enter valid mobile number");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mob", mobile);
            // The SSO secret goes with both requests sent from this screen.
            jsonObject.put("secret", APIServices.SSO_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
        // No token is sent because the user is not signed in yet.
        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, "",
                new AppString(this).getkMSG_WAIT(), true);
        Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class).forgotPasswordRequest(requestBody);
        DebugLog.getInstance().d("param=" + call.request().toString());
        // Code 2 marks the reply as a forgot-password reply in onResponse.
        api.postRequest(call, this, 2);
    }

    public final void onLoginButtonAction() {
        // Only the username is trimmed; the password is sent exactly as typed, spaces included.
        String userName = userNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        // The checks run in order and stop at the first empty field, so only one message is shown.
        if (userName.isEmpty()) {
            UIToastMessage.show(this, getString(R.string.login_username_err));
        } else if (password.isEmpty()) {
            UIToastMessage.show(this, getString(R.string.login_password_err));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", userName);
                jsonObject.put("password", password);
                jsonObject.put("secret", APIServices.SSO_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, "",
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.oauthLoginRequest(requestBody);

            DebugLog.getInstance().d("param=" + call.request().toString());
            // Code 1 marks the reply as a login reply in onResponse.
            api.postRequest(call, this, 1);
        }
    }

    @Override
    public void onResponse(JSONObject response, int code) {
        DebugLog.getInstance().d("onResponse=" + response);
        // A null reply is reported as unauthorised for both requests.
        if (response == null) {
            UIToastMessage.show(this, new AppString(this).getkUNAUTHORISED());
            return;
        }
        ResponseModel responseModel = new ResponseModel(response);
        // A failed status shows the server's message and ends either flow.
        if (!responseModel.getStatus()) {
            UIToastMessage.show(this, responseModel.getResponse());
            return;
        }
        // The forgot-password reply's data goes to the OTP screen unparsed, as a string.
        if (code == 2) {
            Intent intent = new Intent(this, OTPActivity.class);
            intent.putExtra("mDetails", responseModel.getData().toString());
            startActivity(intent);
            return;
        }

        // From here on, any code other than 2 is treated as a login reply.
        JSONObject data = responseModel.getData();
        ProfileModel profileModel = new ProfileModel(data);
        AppSession session = new AppSession(this);
        // The token and profile are stored before any branch, so the password-change and role-pick
        // screens find them in the session.
        session.setToken(responseModel.getToken());
        session.setProfile(data);
        AppSettings.getInstance().setValue(this, "kUSERNAME", profileModel.getUsername());
        AppSettings.getInstance().setIntValue(this, "kUSER_ID", profileModel.getId());

        // A first login goes to the password change without storing a role or kIS_LOGGED_IN.
        if (AppUtility.getInstance().sanitizeIntJSONObj(data, "first_login") == 1) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
            return;
        }

        JSONArray roles = profileModel.getRolearray();
        // With several roles the role is chosen on the next screen, so kROLE_ID is not set here.
        if (roles.length() > 1) {
            startActivity(new Intent(this, SelectoRoleActivity.class));
            return;
        }

        // One role: the role array's only row, or the profile's own role id when the array is empty.
        JSONObject role = roles.optJSONObject(0);
        int roleId = role != null ? role.optInt("role_id") : profileModel.getRole_id();
        String designation = AppUtility.getInstance().sanitizeJSONObj(role, "designation");
        String level = AppUtility.getInstance().sanitizeJSONObj(role, "level");
        // The role id and designation are stored even when no dashboard is found below.
        AppSettings.getInstance().setIntValue(this, "kROLE_ID", roleId);
        AppSettings.getInstance().setValue(this, "kDesignation", designation);
        Class<?> dashboard = dashboardOf(roleId, level);
        if (dashboard == null) {
            UIToastMessage.show(this, getString(R.string.login_no_dashboard));
            return;
        }
        // The logged-in flag is set only once a dashboard exists for the role.
        AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", true);
        showDashboard(this, dashboard);
    }

    @Override
    public void onFailure(Object call, Throwable t, int code) {
        // Any transport failure, for either request, shows the same network message.
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }

    /**
     * The dashboard of a role: the role ids as SelectoRoleActivity routes them (SP to TNM), PMU by
     * its level, and the roles that enter TC work to the TC dashboard; null for any other role.
     */
    public static Class<?> dashboardOf(int roleId, String level) {
        Class<?> dashboard = null;
        // The PMU level is checked before the role id, so a PMU-level role opens the PMU dashboard
        // whatever its id.
        if (SSORole.PMU.role().equalsIgnoreCase(level)) {
            dashboard = PMUDashboardActivity.class;
        } else if (roleId == AppRole.CA.id()) {
            dashboard = CADashboardActivity.class;
        } else if (roleId == AppRole.SP.id()) {
            dashboard = TNMDashboardActivity.class;
        } else if (roleId == AppRole.SDAO.id()) {
            dashboard = SDAODashboardActivity.class;
        } else if (roleId == AppRole.DSAO.id()) {
            dashboard = DSAODashboardActivity.class;
        } else if (roleId == AppRole.Tech_Cordinator.id() || roleId == AppRole.NRM_Cordinator.id()
                || roleId == AppRole.PA_PA.id() || roleId == AppRole.PSP.id()
                || roleId == AppRole.PS_HRD.id() || roleId == AppRole.PS_AB.id()
                || roleId == AppRole.PAA.id() || roleId == AppRole.PD_ATMA.id()) {
            // These eight roles share the TC dashboard.
            dashboard = TCDashboardActivity.class;
        }
        return dashboard;
    }

    /**
     * Opens a dashboard on a fresh task, so Back cannot return to sign-in, and finishes the caller.
     */
    public static void showDashboard(Activity activity, Class<?> dashboard) {
        Intent navigate = new Intent(activity, dashboard);
        // CLEAR_TASK takes effect together with NEW_TASK: the task is emptied before the dashboard
        // starts, so the dashboard becomes its only screen.
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(navigate);
        activity.finish();
    }
}
