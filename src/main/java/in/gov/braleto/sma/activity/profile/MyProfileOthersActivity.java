/*
 * Lets the signed-in user view and edit their profile. onCreate binds the views, registers the
 * gallery launcher and fills the form from the session. The save button checks the form and posts
 * it under code 1. A gallery pick is copied to a cache file and posted as multipart under code 2.
 * Both replies return to the same onResponse, which shows the server message; on success with data
 * it writes the new profile to the session and redraws the form from it.
 */
package in.gov.braleto.sma.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import in.co.valvadex.services_api.api.ValvadexApi;
import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The signed-in user's profile (extra "role" names the dashboard that opened it). It shows the
 * profile kept in the session, saves edited names and mobile (update-profile, request code 1) and
 * uploads a picture picked from the gallery (update-profile-picture, request code 2). Each reply
 * carries the updated profile, which replaces the one in the session.
 */
public class MyProfileOthersActivity extends AppCompatActivity implements ApiCallbackCode {

    public ImageView profileImageView;
    public TextView usernameTextView, designationTextView;
    public EditText firstNameEditText, middleNameEditText, lastNameEditText, mobileEditText;
    /**
     * Created once in onCreate, it supplies the token, user id and timestamp for both requests and
     * holds the profile that the form shows.
     */
    public AppSession session;
    /**
     * This is null when no "role" extra was passed; it is only shown as the action bar's subtitle.
     */
    public String mRole;
    /**
     * Registered in onCreate, before the activity starts, as the activity-result API requires;
     * launching it opens the gallery picker.
     */
    public ActivityResultLauncher<Intent> galleryLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_others);
        // The session must exist before showProfile and the requests below use it.
        session = new AppSession(this);
        mRole = getIntent().getStringExtra("role");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.profile_title);
            getSupportActionBar().setSubtitle(mRole);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        profileImageView = findViewById(R.id.profileImageView);
        usernameTextView = findViewById(R.id.usernameTextView);
        designationTextView = findViewById(R.id.designationTextView);
        firstNameEditText = findViewById(R.id.firstNameEditText);
        middleNameEditText = findViewById(R.id.middleNameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        mobileEditText = findViewById(R.id.mobileEditText);

        // The picked image is copied into an app file before it is uploaded.
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled pick, or one with no data or no URI, does nothing.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null
                            && result.getData().getData() != null) {
                        try {
                            // An IOException from the copy skips the upload and shows a toast.
                            uploadProfileImage(copyToFile(result.getData().getData()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            UIToastMessage.show(this, "Gallery image failed");
                        }
                    }
                });

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external image store opens the system gallery; its result
                // comes back in galleryLauncher's callback.
                galleryLauncher.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            }
        });
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfileRequest();
            }
        });

        // The form starts from the profile stored at login.
        showProfile(session.getProfileModel());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showProfile(ProfileModel profileModel) {
        // Without a stored profile the form stays empty.
        if (profileModel == null) {
            return;
        }
        usernameTextView.setText(profileModel.getUsername());
        // The designation and picture URL are read from the raw JSON rather than through getters.
        designationTextView.setText(AppUtility.getInstance().sanitizeJSONObj(profileModel.jsonObject, "designation"));
        firstNameEditText.setText(profileModel.getFirst_name());
        middleNameEditText.setText(profileModel.getMiddle_name());
        lastNameEditText.setText(profileModel.getLast_name());
        mobileEditText.setText(profileModel.getMobile());
        String picUrl = AppUtility.getInstance().sanitizeJSONObj(profileModel.jsonObject, "profile_pic");
        // With no URL the image view keeps its layout image; the placeholder shows only while a
        // URL is loading.
        if (!picUrl.isEmpty()) {
            Picasso.get().load(picUrl).placeholder(R.drawable.ic_profile_placeholder).into(profileImageView);
        }
    }

    public final void updateProfileRequest() {
        String firstName = firstNameEditText.getText().toString().trim();
        String middleName = middleNameEditText.getText().toString().trim();
        String lastName = lastNameEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();

        // The middle name may be empty. The first name, last name and mobile are checked in that
        // order, and only the first failure is shown.
        if (firstName.isEmpty()) {
            UIToastMessage.show(this, "Please enter first name");
        } else if (lastName.isEmpty()) {
            UIToastMessage.show(this, "Please enter last name");
        } else if (!AppUtility.getInstance().isValidMobile(mobile)) {
            UIToastMessage.show(this, "Please enter valid mobile number");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // The user id is taken from the session, not from the form.
                jsonObject.put("user_id", session.getUserId());
                jsonObject.put("first_name", firstName);
                jsonObject.put("middle_name", middleName);
                jsonObject.put("last_name", lastName);
                jsonObject.put("mobile", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            // This call carries the session token, unlike the sign-in calls.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            Call<JsonObject> call = retrofit.create(APIRequest.class).updateProfileRequest(requestBody);
            DebugLog.getInstance().d("param=" + call.request().toString());
            // Code 1 marks this as a profile update in onResponse.
            api.postRequest(call, this, 1);
        }
    }

    public final File copyToFile(Uri uri) throws IOException {
        // The millisecond timestamp gives each pick its own file name in the cache directory.
        File file = new File(getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; that case is turned into an IOException so the
            // caller's catch handles it.
            if (in == null) throw new IOException("Unable to read selected image");
            // The copy runs in 8 KB chunks until read returns -1; try-with-resources closes both
            // streams even when a read or write fails.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        return file;
    }

    public final void uploadProfileImage(File file) {
        Map<String, RequestBody> params = new HashMap<>();
        // The text fields go as separate request-body parts next to the file part.
        params.put("user_id", ValvadexApi.toRequestBody(String.valueOf(session.getUserId())));
        params.put("timestamp", ValvadexApi.toRequestBody(session.getTimeStamp()));

        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
        // The file is sent under the form field "fileToUpload" with its cache file name.
        MultipartBody.Part partBody = MultipartBody.Part.createFormData("fileToUpload", file.getName(), reqFile);

        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(),
                new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        Call<JsonObject> call = retrofit.create(APIRequest.class).uploadProfileImagesRequest(partBody, params);
        DebugLog.getInstance().d("param=" + call.request().toString());
        // Code 2 marks this as a picture upload; onResponse treats it the same as code 1.
        api.postRequest(call, this, 2);
    }

    @Override
    public void onResponse(JSONObject response, int code) {
        DebugLog.getInstance().d("onResponse=" + response);
        if (response != null) {
            ResponseModel responseModel = new ResponseModel(response);
            // The server's message is shown on success and failure alike.
            UIToastMessage.show(this, responseModel.getResponse());
            if (responseModel.getStatus() && responseModel.getData() != null) {
                // The reply's data replaces the stored profile, and the form is redrawn from the
                // session, which discards any unsaved edits.
                session.setProfile(responseModel.getData());
                showProfile(session.getProfileModel());
            }
        } else {
            // A null reply is reported as unauthorised.
            UIToastMessage.show(this, new AppString(this).getkUNAUTHORISED());
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int code) {
        // Failures are only logged; the user sees no message and the form is left as it was.
        DebugLog.getInstance().d("onFailure=" + t);
    }
}
