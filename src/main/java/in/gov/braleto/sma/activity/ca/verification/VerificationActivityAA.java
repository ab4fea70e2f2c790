/*
 * Lets a user pick a village from a list fetched from the server, then open either an
 * activity-entry screen or a visit-entry screen for that village. onCreate runs initViews, which
 * creates the session and finds the village text view, and then setupListeners, which reads the
 * aa_id extra, requests the villages and wires the clicks. The server's reply arrives in
 * onResponse under id 1 and replaces the villages array. Tapping the village text shows a
 * selection dialog over that array, and the choice comes back through onVillageSelected, which
 * stores the code both buttons need.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.toolkit.android.core.listeners.ErrorListener;
import com.toolkit.android.core.listeners.ResponseListener;
import com.toolkit.android.core.network.ApiRequest;
import com.toolkit.android.core.utils.ApiUtils;
import com.toolkit.android.core.logging.AppLogger;
import com.toolkit.android.core.ui.ToastUtils;
import com.project.field.app.common.base.BaseActivity;
import com.project.field.app.config.ApiService;
import com.project.field.app.config.AppConfig;
import com.project.field.app.data.AppStrings;
import com.project.field.app.data.SessionManager;
import com.project.field.app.models.response.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivityAA extends BaseActivity implements ResponseListener, ErrorListener{

    /**
     * Starts as an empty array, so the selection dialog has nothing to offer until the server
     * replies; onResponse swaps in the data array on success.
     */
    private JSONArray villages = new JSONArray();
    /**
     * Empty means no village has been chosen yet; both buttons check this before opening the next
     * screen.
     */
    private String selectedVillageCode = "";
    private SessionManager session;
    /**
     * Taken from the launching intent's aa_id extra, 0 when the extra is absent, and sent as the
     * only request parameter.
     */
    private int aaId;
    private TextView villageTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before setupListeners, because fetchVillages uses the session and the click
        // handler uses villageTextView, and both are set here.
        initViews();

        setupListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_aa;
    }


    private void initViews() {
        session = new SessionManager(this);

        if (M() != null) {
            M().n(0.0F);

            // showing the back button in action bar
            M().m(true);
        }

        villageTextView = findViewById(R.id.villageDropTextView);
    }

    private void setupListeners() {

        // Read before fetchVillages so the request carries the id passed in by the dashboard.
        aaId = getIntent().getIntExtra("aa_id", 0);
        fetchVillages();
        
        villageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (villages == null || villages.length() == 0)
                    fetchVillages();
                else
                    ApiUtils.getInstance().showSelectionDialog(villages, 1, "Select Village", "name", "code", VerificationActivityAA.this, VerificationActivityAA.this);
            }
        });

        findViewById(R.id.activityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!selectedVillageCode.equalsIgnoreCase("")){
                    Intent intent = new Intent(VerificationActivityAA.this, VerificationActActivityAA.class);
                    // The next screen gets action "add", empty data and the chosen code, e.g. a
                    // village with code "123" sends village_code "123".
                    intent.putExtra("action","add");
                    intent.putExtra("data","");
                    intent.putExtra("village_code",selectedVillageCode);
                    startActivity(intent);
                } else {
                    ToastUtils.show(VerificationActivityAA.this, "Please select village");
                }
            }
        });

        findViewById(R.id.visitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same check and extras as the activity button, but this one opens the visit
                // screen.
                if(!selectedVillageCode.equalsIgnoreCase("")){
                    Intent intent = new Intent(VerificationActivityAA.this, VerificationVisitActivity.class);
                    intent.putExtra("action","add");
                    intent.putExtra("data","");
                    intent.putExtra("village_code",selectedVillageCode);
                    startActivity(intent);
                } else {
                    ToastUtils.show(VerificationActivityAA.this, "Please select village");
                }

            }
        });


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow closes this screen; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onVillageSelected(int uniqueId, String selectedName, String code) {

        // Only choices from the dialog opened with id 1 are taken; the stored code is what both
        // buttons pass on.
        if (uniqueId == 1) {
            selectedVillageCode = code;
            villageTextView.setText(selectedName);
        }
    }

    private void fetchVillages() {
        try {

            JSONObject param = new JSONObject();
            // Posts {"aa_id": aaId} with the session's auth token; enqueue routes the reply to
            // onResponse with id 1.
            param.put("aa_id", aaId);
            RequestBody requestBody = ApiUtils.getInstance().createRequestBody(param.toString());

            ApiRequest request = new ApiRequest(this, AppConfig.VERIFICATION_URL, session.getAuthToken(), new AppStrings(this).getProgressMessage(), true);

            Retrofit retrofit = request.getRetrofit();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getVillages(requestBody);
            request.enqueue(call, this, 1);

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().requestToString(call.x()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response, int uniqueId) {

        // A null reply is ignored and a failed one only shows the server's message, so villages
        // keeps whatever it held before.
        if (response != null) {
            ApiResponse apiResponse = new ApiResponse(response);
            if (uniqueId == 1) {
                if (apiResponse.isSuccess()) {
                    villages = apiResponse.getDataArray();
                } else {
                    ToastUtils.show(this, apiResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(Object tag, Throwable throwable, int uniqueId) {

    }

}
