/*
 * Acts as the village-scoped hub of the CA verification area. When the screen is configured it
 * fetches the villages for the stored username. The user picks one through a list dialog, which
 * stores its code in villageCode and its label in the selector text view. Each feature button then
 * opens its screen with that code, and some also pass the label as the village name. Until a
 * village is chosen, those buttons only show a toast. Both the up arrow and the back button
 * restart the CA dashboard and close this screen.
 */
package in.gov.braleto.sma.activity.ca.verification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.app_base.AppBaseControllerActivity;
import in.gov.braleto.sma.activity.ca.crt.CRTDemoReportActivity;
import in.gov.braleto.sma.activity.ca.crt.CRTMiniKitActivity;
import in.gov.braleto.sma.activity.ca.crt.DemonstrationPlanActivity;
import in.gov.braleto.sma.activity.ca.crt_adoption.ui.CRTAdoptionCropDetails;
import in.gov.braleto.sma.activity.ca.trichocard.TrichocardActivity;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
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
 * Class used for Verify activity
 */
public class VerificationActivity extends AppBaseControllerActivity implements ApiCallbackCode, AlertListEventListener {

    public AppSession session;
    public TextView villageDropTextView;
    /**
     * An empty string means no village is chosen; it is set only by didSelectListItem, and every
     * village-scoped button checks it before launching.
     */
    public String villageCode;
    /**
     * Starts as an empty array and is replaced by the data array of a successful code-1 response;
     * the dialog shows each entry's name and returns its code.
     */
    public JSONArray villageJsonArray = new JSONArray();
    /**
     * Read from AppSettings under kUSERNAME, falling back to the literal text kUSERNAME when
     * nothing is stored; it is sent as username in the village request.
     */
    public String username;
    /**
     * Taken from the launching intent, defaulting to 0 when the extra is absent.
     */
    public int ca_id;

    /*
     * event listener for on create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setConfiguration so the button guards never call equalsIgnoreCase on null
        // before a village is picked.
        villageCode = "";
        initComponents();
        setConfiguration();
    }

    /*
     * Inflate layout for Verify  page
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_verification;
    }

    /*
     * Verify  activity components
     */
    public final void initComponents(){
        session = new AppSession(this);

        if (getSupportActionBar() != null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        villageDropTextView = (TextView) findViewById(R.id.villageDropTextView);
        // Must be read here, before setConfiguration calls fetchVillageList, since the request
        // body uses it.
        username = AppSettings.getInstance().getValue(VerificationActivity.this, "kUSERNAME", "kUSERNAME");
    }

    /*
     * Verify page configuration and functionality
     */
    public final void setConfiguration(){
        ca_id = getIntent().getIntExtra("ca_id", 0);
        // The village list is requested as soon as the screen is configured, so the dialog
        // normally has data by the time the selector is tapped.
        fetchVillageList();
        villageDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refetch runs only when the array is null; the field starts as an empty array,
                // so the dialog branch runs by default.
                if (villageJsonArray == null){
                    fetchVillageList();
                } else {
                    // List id 1 comes back as the index in didSelectListItem; each entry's name is
                    // shown and its code is returned.
                    AppUtility.getInstance().showListDialogIndex(villageJsonArray, 1, "Select Village", "name", "code", VerificationActivity.this, VerificationActivity.this);
                }
            }
        });

        findViewById(R.id.technologyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the other village buttons: an empty villageCode shows a toast
                // instead of opening the screen.
                if(!villageCode.equalsIgnoreCase("")) {
                    Intent intent = new Intent(VerificationActivity.this, VerificationTechnoActivity.class);
                    intent.putExtra("action", "add");
                    intent.putExtra("data", "");
                    intent.putExtra("village_code", villageCode);
                    startActivity(intent);
                }else{
                    UIToastMessage.show(VerificationActivity.this ,"Please select village");
                }
            }
        });


        findViewById(R.id.activityButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!villageCode.equalsIgnoreCase("")) {
                    Intent intent = new Intent(VerificationActivity.this, VerificationActActivity.class);
                    intent.putExtra("action", "add");
                    intent.putExtra("data", "");
                    intent.putExtra("village_code", villageCode);
                    startActivity(intent);
                }else{
                    UIToastMessage.show(VerificationActivity.this ,"Please select village");
                }
            }
        });

        findViewById(R.id.visitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!villageCode.equalsIgnoreCase("")) {
                    Intent intent = new Intent(VerificationActivity.this, VerificationVisitActivity.class);
                    intent.putExtra("action", "add");
                    intent.putExtra("data", "");
                    intent.putExtra("village_code", villageCode);
                    startActivity(intent);
                }
                else {
                    UIToastMessage.show(VerificationActivity.this ,"Please select village");
                }
            }
        });

        findViewById(R.id.demonstrationPlanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!villageCode.equalsIgnoreCase("")) {
                    // The selector's displayed text serves as the village name, so it always
                    // matches the last dialog choice.
                    String villageName = villageDropTextView.getText().toString();
                    Log.d("CA_VERIFY", "DemonstrationPlan VillageName" + villageName + villageCode );

                    Intent intent = new Intent(VerificationActivity.this, DemonstrationPlanActivity.class);
                    intent.putExtra("action", "add");
                    intent.putExtra("data", "");
                    intent.putExtra("village_code", villageCode);
                    intent.putExtra("village_name", villageName);
                    startActivity(intent);
                }
                else {
                    UIToastMessage.show(VerificationActivity.this ,"Please select village");
                }
            }
        });

        // Unlike the other buttons, the report calendar opens without checking for a chosen
        // village and passes no extras.
        findViewById(R.id.demonstrationPlanCalendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent1 = new Intent(VerificationActivity.this, CRTDemoReportActivity.class);
                    startActivity(intent1);
            }
        });

        findViewById(R.id.CRTActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!villageCode.equalsIgnoreCase("")) {
                    String villageName = villageDropTextView.getText().toString();
                    Log.d("CA_VERIFY", "DemonstrationPlan VillageName" + villageName + villageCode );
                    // The mini-kit screen receives only the village code and name, without the
                    // action and data extras used by the technology, activity, visit and plan
                    // screens.
                    Intent intent = new Intent(VerificationActivity.this, CRTMiniKitActivity.class);
                    intent.putExtra("village_code", villageCode);
                    intent.putExtra("village_name", villageName);
                    startActivity(intent);
                }else{
                    UIToastMessage.show(VerificationActivity.this,"Please select village");
                }
            }
        });


        findViewById(R.id.CRTAdoption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!villageCode.equalsIgnoreCase("")) {
                    String villageName = villageDropTextView.getText().toString();
                    Log.d("CA_VERIFY", "DemonstrationPlan VillageName" + villageName + villageCode );

                    // Like the mini-kit button, this passes only the village code and name.
                    Intent intent = new Intent(VerificationActivity.this, CRTAdoptionCropDetails.class);
                    intent.putExtra("village_code", villageCode);
                    intent.putExtra("village_name", villageName);
                    startActivity(intent);
                }
                else {
                    UIToastMessage.show(VerificationActivity.this ,"Please select village");
                }
            }
        });

        findViewById(R.id.TrichoCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!villageCode.equalsIgnoreCase("")) {
                    String villageName = villageDropTextView.getText().toString();
                    Log.d("CA_VERIFY", "DemonstrationPlan VillageName" + villageName + villageCode );

                    // Passes the same village code and name pair as the other CRT buttons.
                    Intent intent = new Intent(VerificationActivity.this, TrichocardActivity.class);
                    intent.putExtra("village_code", villageCode);
                    intent.putExtra("village_name", villageName);
                    startActivity(intent);
                }
                else {
                    UIToastMessage.show(VerificationActivity.this ,"Please select village");
                }
            }
        });
    }

    /*
     * Handle menu item selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up arrow starts the dashboard explicitly and finishes this screen instead of
                // relying on the back stack; onBackPressed does the same.
                Intent intent = new Intent(VerificationActivity.this, CADashboardActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Alert dialog response listener
     */
    @Override
    public void didSelectListItem(int index, String value, String code) {
        // Index 1 is the village dialog opened from villageDropTextView; other indexes are
        // ignored.
        switch (index) {
            case 1:
                // The code drives every button guard and intent, while the label in the text view
                // is later read back as the village name.
                villageCode = code;
                villageDropTextView.setText(value);
                break;
        }
    }

    /*
     * Call api for get village list
     * Body: {
        "username": "sample_user"
        }
     */
    public final void fetchVillageList(){
        try {
            JSONObject param = new JSONObject();
            // Sends the username read in initComponents; if kUSERNAME is unset, this is the
            // literal default text.
            param.put("username", username);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(param.toString());

            // Uses the BASE_API_CA service with the session token and shows the wait message
            // during the call.
            ValvadexIncAPI request = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(),true);
            Retrofit retrofit = request.getRetrofitInstance();
            APIRequest serviceRequest = retrofit.create(APIRequest.class);
            Call<JsonObject> call = serviceRequest.fetchCAVillages(requestBody);
            // Code 1 routes the reply to the village branch of onResponse.
            request.postRequest(call, this, 1);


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
        // A null response is ignored, leaving villageJsonArray as it was.
        if(response != null){
            ResponseModel responseModel = new ResponseModel(response);
            if(code == 1){
                // When the status is false, the server's message is shown as a toast and the
                // existing villageJsonArray is kept.
                if(responseModel.getStatus()){
                    villageJsonArray = responseModel.getDataArray();
                }else{
                    UIToastMessage.show(VerificationActivity.this, responseModel.getResponse());
                }
            }
        }
    }

    /**
     * Failures leave villageJsonArray unchanged; the selector still opens the dialog with whatever
     * it holds.
     */
    @Override
    public void onFailure(Object o, Throwable throwable, int i) {
    }

    /*
     * Event listener for on pressing device back button
     */
    @Override
    public  void onBackPressed(){
        // Back behaves like the up arrow, opening the dashboard and finishing this screen rather
        // than returning to the previous one.
        Intent intent = new Intent(VerificationActivity.this, CADashboardActivity.class);
        startActivity(intent);
        finish();
    }
}
