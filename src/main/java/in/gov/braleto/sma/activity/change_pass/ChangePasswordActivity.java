/*
 * Lets a signed-in user set a new password. onCreate inflates the layout, initComponents binds the
 * two password fields and sets up the action bar, and setConfiguration wires the submit button.
 * onSubmitButtonAction checks the trimmed inputs on the device. Only when they pass does it post a
 * JSON body with the session's user id and token to the password-change endpoint. The reply comes
 * back through the ApiCallbackCode callbacks, and onResponse either closes the screen or clears
 * the stored logged-in flag.
 */
package in.gov.braleto.sma.activity.change_pass;

import android.os.Bundle;
import android.view.MenuItem;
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
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ChangePasswordActivity extends AppCompatActivity implements ApiCallbackCode {
    public EditText passEditText, confirmPassEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // initComponents must run before setConfiguration, because the submit handler reads the
        // fields it assigns.
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        // getSupportActionBar returns null when the theme has no action bar, so both calls are
        // guarded.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        passEditText = findViewById(R.id.passEditText);
        confirmPassEditText = findViewById(R.id.confirmPassEditText);
    }

    public final void setConfiguration() {
        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitButtonAction();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initComponents reports android.R.id.home, and finishing returns
        // to whatever screen is below this one on the back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                // back button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first one that fails, showing a single toast. For
     * example, "abc12" is rejected for its length of 5 before the confirm field is looked at. A
     * request goes out only when both values are at least 6 characters and identical.
     */
    public final void onSubmitButtonAction() {
        String pass = passEditText.getText().toString().trim();
        String confirmPass = confirmPassEditText.getText().toString().trim();

        if(pass.isEmpty()) {
            UIToastMessage.show(this, "Please enter new password");
        } else if(pass.length() < 6) {
            UIToastMessage.show(this, "Your new password should be more than 6 characters long");
        } else if(confirmPass.isEmpty()) {
            UIToastMessage.show(this, "Please enter confirm password");
        } else if(confirmPass.length() < 6) {
            UIToastMessage.show(this, "Your confirm password should be more than 6 characters long");
        } else if(!pass.contentEquals(confirmPass)) {
            UIToastMessage.show(this, "Your new password and confirm password does not match");
        } else {
            AppSession session = new AppSession(this);

            JSONObject jsonObject = new JSONObject();
            // A JSONException from put is only printed, so the request would still be sent with
            // whatever keys were added before the failure.
            try {
                jsonObject.put("user_id", session.getUserId());
                jsonObject.put("new_password", pass.trim());
                jsonObject.put("confirm_password", confirmPass.trim());
                jsonObject.put("secret", APIServices.SSO_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            // The session token and wait message go to the API helper. The request code 1 given to
            // postRequest comes back to onResponse, which does not read it.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO,
                    session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> call = request.changePasswordRequest(requestBody);

            DebugLog.getInstance().d("param=" + call.request().toString());
            api.postRequest(call, this, 1);
        }
    }

    @Override
    public void onResponse(JSONObject response, int code) {
        DebugLog.getInstance().d("onResponse=" + response);
        // A null response is shown as unauthorised. Otherwise the status flag chooses between
        // closing the screen and setting kIS_LOGGED_IN to false in AppSettings, and both branches
        // toast the server's response text.
        if (response != null) {
            ResponseModel responseModelLocal = new ResponseModel(response);
            if (responseModelLocal.getStatus()) {
                UIToastMessage.show(this, responseModelLocal.getResponse());
                finish();
            } else {
                AppSettings appSettings = AppSettings.getInstance();
                appSettings.setBooleanValue(this, "kIS_LOGGED_IN", false);
                UIToastMessage.show(this, responseModelLocal.getResponse());
            }
        } else {
            UIToastMessage.show(this, new AppString(this).getkUNAUTHORISED());
        }
    }


    @Override
    public void onFailure(Object error, Throwable t, int code) {

    }
}
