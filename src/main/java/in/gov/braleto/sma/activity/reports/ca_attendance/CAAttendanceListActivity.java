/*
 * Loads a list of CAs from the server for a scope that depends on the signed-in user's role, shows
 * them with a total count, and lets a tap open either that CA's assigned villages or its
 * attendance report. onCreate runs initComponents, which sets up the views and session and reads
 * the TAO extras. It then runs setConfiguration, which reads the subdivision and district extras
 * and only then calls fetchData, because fetchData builds its request from all of those fields.
 * The request is posted with request code 1, and onResponse uses that code to fill the list.
 */
package in.gov.braleto.sma.activity.reports.ca_attendance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.ca_assigned_vill.CAAssignedVillActivity;
import in.gov.braleto.sma.adapters.sdao.attendance.TAOListSubdivAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.CAAccountMode;
import in.gov.braleto.sma.models.dsao.CAModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CAAttendanceListActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;
    public TextView totalTextView;
    public AppSession session;
    /**
     * Both default to 0 when the launching intent does not carry the extra. They are used only in
     * the role-7 branch of fetchData.
     */
    public int subdivision_id, districtId;
    /**
     * These stay null if the intent omits the extras. Only the role-19 branch of fetchData sends
     * them.
     */
    public String tao_TalukaCode, tao_UserName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_attendance_list);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        totalTextView = findViewById(R.id.totalTextView);
        session = new AppSession(this);


        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        tao_UserName = getIntent().getStringExtra("TAO_UserName");
        tao_TalukaCode = getIntent().getStringExtra("TAO_TalukaCode");
        Log.d("MAYU", "tao_UserName=" + tao_UserName);
        Log.d("MAYU", "tao_TalukaCode=" + tao_TalukaCode);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Read here rather than in initComponents, but still before fetchData, which depends on
        // them.
        subdivision_id = getIntent().getIntExtra("subdivision_id", 0);

        districtId = getIntent().getIntExtra("district_id", 0);
        Log.d("MAYU", "MAYU" + subdivision_id);
        Log.d("MAYU", "MAYU districtId=" + districtId);

        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object data) {
        // The raw row JSON is handed to the dialog unchanged, so both navigation paths rebuild
        // their CAModel from the same data.
        JSONObject jsonObject = (JSONObject) data;
        CAModel model = new CAModel(jsonObject);
        showInfoDialog(jsonObject);
    }

    /**
     * The dialog is not cancelable, so the back key and outside taps do not close it. Only one of
     * its three buttons does. Each button dismisses the dialog before navigating so it does not
     * stay on screen behind the new activity.
     */
    public final void showInfoDialog(final JSONObject jsonObject) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_ca_alert);

        Button villButton = dialog.findViewById(R.id.villButton);
        villButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                navigateAssignedVill(jsonObject);
            }
        });

        Button attendanceButton = dialog.findViewById(R.id.attendanceButton);
        attendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                navigateAttendance(jsonObject);
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends only the CA's id and username, under ca_id and ca_username.
     */
    public final void navigateAssignedVill(JSONObject jsonObject) {
        CAModel model = new CAModel(jsonObject);
        Intent intent = new Intent(this, CAAssignedVillActivity.class);
        intent.putExtra("ca_id", model.getId());
        intent.putExtra("ca_username", model.getUsername());
        startActivity(intent);
    }

    /**
     * Sends the same id and username as navigateAssignedVill, plus the whole row serialised as a
     * string under mCADetails.
     */
    public final void navigateAttendance(JSONObject jsonObject) {
        CAModel model = new CAModel(jsonObject);
        Intent intent = new Intent(this, CAAttendanceReportActivity.class);
        intent.putExtra("ca_id", model.getId());
        intent.putExtra("ca_username", model.getUsername());
        intent.putExtra("mCADetails", jsonObject.toString());
        startActivity(intent);
    }

    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body depends on the role id. For 19, it sends the intent's TAO username and
            // taluka code with role_id "23". For 7, it sends the user's own username, the district
            // as code and the subdivision as subdivision_code. Otherwise, it sends the user's own
            // username, role id and subdivision id. Example: role 7 with district_id 5 and
            // subdivision_id 12 gives {"username":…,"role_id":"7","code":5,"subdivision_code":12}.
            // role_id is a string in the first two branches and a number in the last.
            int rollId = session.getProfileModel().getRole_id();
            if (rollId == 19) {
                jsonObject.put("username", tao_UserName);
                jsonObject.put("role_id", "23");
                jsonObject.put("code", tao_TalukaCode);
            } else if (rollId == 7) {
                jsonObject.put("username", session.getProfileModel().getUsername());
                jsonObject.put("role_id", "7");
                jsonObject.put("code", districtId);
                jsonObject.put("subdivision_code", subdivision_id);
                Log.d("MAYU", "7");
            } else {
                jsonObject.put("username", session.getProfileModel().getUsername());
                jsonObject.put("role_id", session.getProfileModel().getRole_id());
                jsonObject.put("code", session.getProfileModel().getSubdivision_id());
                Log.d("MAYU", "All");
            }

            // The JSON text becomes the HTTP request body passed to fetchCABySubdivision.
            RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI incAPI = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = incAPI.getRetrofitInstance();
            Call<JsonObject> call = retrofit.create(APIRequest.class).fetchCABySubdivision(params);

            // Logs the request line and then the serialised body before the call is sent.
            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));

            // The request code 1 must match the case in onResponse, or the reply would be ignored.
            incAPI.postRequest(call, this, 1);

        } catch (JSONException ex) {
            // Only the JSONObject.put calls can throw here. When one does, the trace is printed
            // and no request is sent.
            ex.printStackTrace();
        }
    }


    @Override
    public void onResponse(JSONObject object, int request_code) {
        // A null reply leaves the screen unchanged.
        if (object != null) {
            ResponseModel responseModel = new ResponseModel(object);
            switch (request_code) {
                case 1:
                    // When the status is false, the server's response text is shown as a toast and
                    // the list keeps its previous contents.
                    if (responseModel.getStatus()) {
                        JSONArray jsonArray = responseModel.getDataArray();
                        // A new adapter replaces any earlier one, in REPORTS mode and with this
                        // activity receiving row taps.
                        TAOListSubdivAdapter adapter = new TAOListSubdivAdapter(this, CAAccountMode.REPORTS, this, jsonArray);
                        recyclerView.setAdapter(adapter);
                        // The count is the length of the returned data array, so an empty array
                        // shows "Total CA = 0".
                        totalTextView.setText("Total CA = " + jsonArray.length());
                    } else {
                        UIToastMessage.show(this, responseModel.getResponse());
                    }
                    break;

            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int request_code) {

    }

    // Back button is ignored on this screen
    @Override
    public void onBackPressed() {
    }
}
