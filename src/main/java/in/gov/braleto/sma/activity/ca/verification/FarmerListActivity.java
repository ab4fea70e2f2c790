/*
 * Shows the farmers of one village, lets the user search them, and records the one they pick. The
 * village census code arrives in the launching intent. The list is requested every time the screen
 * resumes. The response callback builds the adapter that both the search box and the item-click
 * handler depend on. Tapping a row saves that farmer's id, name and level in AppSettings and
 * closes the screen. The menu can open AddOtherFarmerActivity for the same village, and the list
 * reloads when the user comes back.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.adapters.ca.CaFarmerListAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/*
 * Class used for listing and selecting farmers of a village
 */
public class FarmerListActivity extends AppBaseControllerActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public AppSession session;
    public EditText farmerEditText;
    public RecyclerView farmerRecyclerView;
    /**
     * Assigned only inside onResponse for request code 1, and replaced on every reload; until then
     * it is null, and the search box filters whichever adapter is current.
     */
    public CaFarmerListAdapter caFarmerListAdapter;
    /**
     * Census code of the village, read once from the launching intent; it is sent as census_code
     * in each list request and forwarded to the add-farmer screen.
     */
    public String village_code;

    /*
     * event listener for on create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponents must run before setConfiguration, because the listeners attached there
        // use the farmerEditText found in initComponents.
        initComponents();
        setConfiguration();
    }

    /*
     * Inflate layout for farmer list page
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_farmer_list;
    }

    /*
     * Farmer list activity components
     */
    public final void initComponents(){
        session = new AppSession(this);

        // The action bar may be absent depending on the theme, so elevation and the up arrow are
        // set only when it exists; the up arrow is handled as android.R.id.home in
        // onOptionsItemSelected.
        if (getSupportActionBar() != null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // Null if the launcher omits the extra; the value is used unchanged in the request body
        // and in the add-farmer intent.
        village_code = intent.getStringExtra("village_code");

        farmerEditText = (EditText) findViewById(R.id.farmerEditText);
        farmerRecyclerView = (RecyclerView) findViewById(R.id.farmerRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        farmerRecyclerView.setLayoutManager(layoutManager);
    }

    /*
     * Farmer list page configuration and functionality
     */
    public final void setConfiguration(){
        farmerEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                farmerEditText.setCursorVisible(true);
            }
        });
        farmerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit passes the whole current text to the adapter's filter, so clearing the
                // box passes an empty string; edits made before onResponse has created
                // caFarmerListAdapter are not filtered.
                if (caFarmerListAdapter != null) {
                    caFarmerListAdapter.filter(editable.toString());
                }
            }
        });
    }

    /*
     * Event listener for on resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list whenever the screen returns to
        // the foreground, for example after AddOtherFarmerActivity closes, so newly added farmers
        // can appear.
        getFarmerList();
    }

    /*
     * Inflate menu for add new farmer
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ca_add_other, menu);
        return true;
    }
    /*
     * Handle menu item selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;

            case R.id.ca_add_other:
                Intent intent = new Intent(FarmerListActivity.this, AddOtherFarmerActivity.class);
                // The add screen is opened in add mode with empty data, plus the village code so
                // the new farmer belongs to this village.
                intent.putExtra("action", "add");
                intent.putExtra("data", "");
                intent.putExtra("village_code", village_code);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Event listener for item click
    **/
    @Override
    public void onMultiRecyclerViewItemClick(int index, Object mObject) {
        // The adapter hands back the clicked row's JSONObject. All three getString reads run
        // before any setValue, so if a field is missing the JSONException skips every write and
        // the activity stays open. On success the values sit under the kSLED_FARMER_* keys for
        // other screens to read after this one finishes.
        JSONObject object = (JSONObject) mObject;
        try {
            String farmer_id = object.getString("farmer_id");
            String farmer_name = object.getString("user_name");
            String farmer_level = object.getString("farmer_level");
            AppSettings.getInstance().setValue(FarmerListActivity.this, "kSLED_FARMER_id", farmer_id);
            AppSettings.getInstance().setValue(FarmerListActivity.this, "kSLED_FARMER_NAME", farmer_name);
            AppSettings.getInstance().setValue(FarmerListActivity.this, "kSLED_FARMER_LEVEL", farmer_level);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Call api for get farmer list
     * Body: {
    "census_code": "1111",
    }
     */
    public final void getFarmerList(){
        try {
            JSONObject param = new JSONObject();
            // With Android's org.json, putting a null village_code removes the key rather than
            // sending a null value.
            param.put("census_code", village_code);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(param.toString());

            // Targets the SSO service with the session token and shows the wait message while the
            // call runs.
            ValvadexIncAPI request = new ValvadexIncAPI(this, APIServices.SSO, session.getToken(), new AppString(this).getkMSG_WAIT(),true);
            Retrofit retrofit = request.getRetrofitInstance();
            APIRequest serviceRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = serviceRequest.getCaMasterFarmerList(requestBody);
            // Request code 1 is what onResponse checks to recognise this call; the result arrives
            // later through the ApiCallbackCode callbacks.
            request.postRequest(call, FarmerListActivity.this, 1);

            // Logs the request line and body after the call has been handed to postRequest.
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Api response listener
     */
    @Override
    public void onResponse(JSONObject response, int code) {
        // Only request code 1 builds the list; any other code leaves the current adapter
        // untouched.
        if (code == 1){
            // Rows are JSONObjects with user_name, mobile, gender, farmer_type, farmer_id and
            // farmer_level; onMultiRecyclerViewItemClick reads farmer_id, user_name and
            // farmer_level back from them.
            JSONArray dataArray = new ResponseModel(response).getDataArray();
            // A new adapter replaces the previous one on every reload, so the filter is
            // applied to the fresh list only when the search text next changes.
            caFarmerListAdapter = new CaFarmerListAdapter(this, FarmerListActivity.this, dataArray);
            farmerRecyclerView.setAdapter(caFarmerListAdapter);
        }
    }

    /**
     * Failures are not acted on; the list keeps whatever adapter it already had.
     */
    @Override
    public void onFailure(Object o, Throwable throwable, int i) {

    }

}
