/*
 * Collects a new password twice, checks it on the device, and posts it along with the user's
 * mobile number to the reset-password endpoint; on success it sends the user back to the login
 * screen. onCreate sets the layout, then initComponents binds the two fields, then
 * setConfiguration reads the mobile number from the launching intent and wires the submit button.
 * This order means the fields exist before validatePostRequest can run. The activity is its own
 * API callback: the request goes out with code 1, and onResponse turns the reply into a toast and,
 * on success, a navigation.
 */
package in.gov.braleto.sma.activity.forgot_reset_pass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.login.LoginActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ResetPassActivity extends AppCompatActivity implements ApiCallbackCode {

    /**
     * Bound once in initComponents and read only when submit is pressed.
     */
    public EditText passEditText, confirmPassEditText;

    /*user mobile*/
    public String mobile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initComponents, because findViewById searches the layout set here.
        setContentView(R.layout.activity_reset_pass);

        /*initComponents*/
        initComponents();

        /*setConfiguration*/
        setConfiguration();
    }

    /*initComponents*/
    public final void initComponents() {
        passEditText = (EditText) findViewById(R.id.passEditText);
        confirmPassEditText = (EditText) findViewById(R.id.confirmPassEditText);
    }

    /*setConfiguration*/
    public final void setConfiguration() {
        // The action bar is null when the theme has none, so the calls on it are guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        /*Get user details without login*/
        if (getIntent().getStringExtra("mDetails") != null) {
            String mDetails = getIntent().getStringExtra("mDetails");
            try {
                // A JSONException here is only printed, leaving mobile null while the screen still
                // works.
                mobile = new JSONObject(mDetails).getString("mob");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*validatePostRequest*/
                validatePostRequest();
            }
        });

    }

    /*Show Login screen and clear the back stack*/
    public final void navigateActivity() {
        // CLEAR_TASK together with NEW_TASK empties the current task before login opens, so back
        // from login cannot return here.
        Intent navigate = new Intent(this, LoginActivity.class);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(navigate);
        finish();
    }

    /*validatePostRequest*/
    public final void validatePostRequest() {

        String password = passEditText.getText().toString();
        String confpassword = confirmPassEditText.getText().toString();

        // The checks run in this order, and only the first one that fails shows its message;
        // nothing is sent. For example, "abc"/"abc" stops at the length check (3 < 4), while
        // "abcd"/"abce" passes both length checks and stops at the match check.
        if (password.isEmpty()) {
            UIToastMessage.show(this, getResources().getString(R.string.reset_pass_err));
        } else if (password.length() < 4) {
            UIToastMessage.show(this, getResources().getString(R.string.reset_pass_4_err));
        } else if (confpassword.isEmpty()) {
            UIToastMessage.show(this, getResources().getString(R.string.reset_conf_pass_err));
        } else if (confpassword.length() < 4) {
            UIToastMessage.show(this, getResources().getString(R.string.reset_confpass_4_err));
        } else if (!password.equals(confpassword)) {
            UIToastMessage.show(this, getResources().getString(R.string.reset_match_err));
        } else {
            /*Post parameters*/
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("new_password", password);
                jsonObject.put("confirm_password", confpassword);
                // With org.json, putting a null value removes the key, so a null mobile leaves
                // "mob" out of the body.
                jsonObject.put("mob", mobile);
                jsonObject.put("secret", APIServices.SSO_KEY);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text becomes the request body built by AppUtility.
            RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            /*ValvadexIncAPI: postRequest Callback*/
            AppString appString = new AppString(this);
            // The fourth argument is the wait message text taken from AppString.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, "", appString.getkMSG_WAIT(), true);
            APIRequest request = api.getRetrofitInstance().create(APIRequest.class);
            Call<JsonObject> postRequest = request.resetPasswordRequest(params);
            DebugLog.getInstance().d("param=" + postRequest.request().toString());
            // Request code 1 is handed back to onResponse, which does not branch on it.
            api.postRequest(postRequest, this, 1);
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        DebugLog.getInstance().d("onResponse=" + jsonObject);
        // A null reply is treated as unauthorised and shown as that message.
        if (jsonObject != null) {
            /*Handle response*/
            ResponseModel response = new ResponseModel(jsonObject);
            if (response.getStatus()) {
                UIToastMessage.show(this, response.getResponse());
                navigateActivity();

            } else {
                // A false status clears the stored logged-in flag and shows the server's text; the
                // user stays on this screen to retry.
                AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", false);
                UIToastMessage.show(this, response.getResponse());
            }
        } else {
            AppString appString = new AppString(this);
            UIToastMessage.show(this, appString.getkUNAUTHORISED());
        }
    }

    @Override
    public void onFailure(Object response, Throwable throwable, int requestCode) {

    }
}
