/*
 * Checks a four-digit one-time code entered across four boxes against an expected code passed in
 * as a JSON string extra, which also holds a mobile number. The check happens on the device, and a
 * match starts ResetPassActivity with the same details string. The resend link posts the mobile
 * number, and a successful reply replaces the stored mobile number and expected code, so later
 * checks use the fresh values. GenericTextWatcher moves focus between the boxes as characters are
 * typed or removed.
 */
package in.gov.braleto.sma.activity.forgot_otp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.forgot_reset_pass.ResetPassActivity;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class OTPActivity extends AppCompatActivity implements ApiCallbackCode {

    public EditText otp1EditText, otp2EditText, otp3EditText, otp4EditText;
    public TextView resendTextView;
    /**
     * mobile starts empty, so a resend without the extra still builds a body. otp stays null until
     * the extra or a resend reply sets it, and since otpText.equals(null) is false, every verify
     * attempt fails until then.
     */
    public String mobile = "", otp;
    /**
     * mDetails keeps the raw extra string and is forwarded unchanged to the next screen; a resend
     * reply does not update it.
     */
    public String mDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        otp1EditText = findViewById(R.id.otp1EditText);
        otp2EditText = findViewById(R.id.otp2EditText);
        otp3EditText = findViewById(R.id.otp3EditText);
        otp4EditText = findViewById(R.id.otp4EditText);
        resendTextView = findViewById(R.id.resendTextView);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        otp1EditText.addTextChangedListener(new GenericTextWatcher(otp1EditText));
        otp2EditText.addTextChangedListener(new GenericTextWatcher(otp2EditText));
        otp3EditText.addTextChangedListener(new GenericTextWatcher(otp3EditText));
        otp4EditText.addTextChangedListener(new GenericTextWatcher(otp4EditText));

        // If the extra lacks a key, the JSONException is only printed. Any value read before the
        // missing key stays set, so "mob" without "otp" leaves mobile filled and otp null.
        if (getIntent().getStringExtra("mDetails") != null) {
            mDetails = getIntent().getStringExtra("mDetails");
            try {
                JSONObject jsonObject = new JSONObject(mDetails);
                mobile = jsonObject.getString("mob");
                otp = jsonObject.getString("otp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        resendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTPPostRequest();
            }
        });
        findViewById(R.id.verifyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePostRequest();
            }
        });
    }

    public final void navigateActivity() {
        Intent intent = new Intent(OTPActivity.this, ResetPassActivity.class);
        intent.putExtra("mDetails", mDetails);
        startActivity(intent);
    }


    /**
     * Joining the four boxes means the length check counts total characters. For example, "1",
     * "2", "", "4" gives "124", length 3, which is rejected. A full code is compared with otp
     * directly, and no request is sent.
     */
    public final void validatePostRequest() {
        String otp1 = otp1EditText.getText().toString();
        String otp2 = otp2EditText.getText().toString();
        String otp3 = otp3EditText.getText().toString();
        String otp4 = otp4EditText.getText().toString();

        String otpText = otp1 + otp2 + otp3 + otp4;

        if (otpText.isEmpty()) {
            UIToastMessage.show(OTPActivity.this, getResources().getString(R.string.otp_enter_err));
        } else if (otpText.length() < 4) {
            UIToastMessage.show(OTPActivity.this, getResources().getString(R.string.otp_enter_valid_err));
        } else if (!otpText.equals(otp)) {
            UIToastMessage.show(OTPActivity.this, "Please enter valid OTP");
        } else {
            navigateActivity();
        }
    }

    /**
     * The body carries the current mobile and the APIServices secret. An empty string is passed
     * where ChangePasswordActivity passes the session token.
     */
    public final void resendOTPPostRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mob", mobile);
            jsonObject.put("secret", APIServices.SSO_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO,
                "", new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        APIRequest request = retrofit.create(APIRequest.class);
        Call<JsonObject> call = request.resendOTPRequest(requestBody);

        DebugLog.getInstance().d("param=" + call.request().toString());
        api.postRequest(call, this, 1);
    }

    /**
     * Only the resend post reaches this callback. On success the data object's mob and otp
     * overwrite the fields without a toast, so a code from before the resend no longer matches. A
     * failed status sets kIS_LOGGED_IN to false and toasts the server message.
     */
    @Override
    public void onResponse(JSONObject response, int code) {
        DebugLog.getInstance().d("onResponse=" + response);
        if (response != null) {
            ResponseModel responseModelLocal = new ResponseModel(response);
            if (responseModelLocal.getStatus()) {
                JSONObject jsonObject = responseModelLocal.getData();
                try {
                    mobile = jsonObject.getString("mob");
                    otp = jsonObject.getString("otp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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

    /**
     * Each box gets its own watcher that holds that box, and switching on its id picks the
     * neighbour to focus. Being an inner class lets it reach the activity's four EditText fields.
     */
    public class GenericTextWatcher implements TextWatcher {
        public View view;

        public GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Move focus back to the previous box when a digit is deleted
            switch (view.getId()) {
                // count of 0 means no new characters replaced the changed range, which is a
                // deletion. For example, clearing box 3 gives before 1 and count 0, so focus moves
                // to box 2. Box 1 has no case because nothing precedes it.
                case R.id.otp2EditText:
                    if (count == 0) otp1EditText.requestFocus();
                    break;
                case R.id.otp3EditText:
                    if (count == 0) otp2EditText.requestFocus();
                    break;
                case R.id.otp4EditText:
                    if (count == 0) otp3EditText.requestFocus();
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Once a box holds exactly one character, focus moves to the next box. Box 4 has no
            // case, so focus stays there. A box holding two characters has length 2 and does not
            // advance.
            String text = editable.toString();
            switch (view.getId()) {
                case R.id.otp1EditText:
                    if (text.length() == 1) otp2EditText.requestFocus();
                    break;
                case R.id.otp2EditText:
                    if (text.length() == 1) otp3EditText.requestFocus();
                    break;
                case R.id.otp3EditText:
                    if (text.length() == 1) otp4EditText.requestFocus();
                    break;
            }
        }
    }
}
