/*
 * The subdivisions of one district ("district_id", int) for the CA attendance report, opened from
 * DistrictActivity and from the AA dashboard. The list comes from
 * attendanceService/tnm-subdivision-list as {id, name} rows; a tap opens CAAttendanceListActivity
 * with "subdivision_id" and "district_id", which its PMU (role 7) branch sends.
 */
package in.gov.braleto.sma.activity.reports.ca_attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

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
import in.gov.braleto.sma.adapters.common.CommonAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.common.CommonModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements both the API callback and the row-click listener, so it handles the subdivision list
 * reply and taps on its rows.
 */
public class SubDivisionActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    /**
     * Supplies the token and the user and role ids for the request.
     */
    public AppSession session;
    public RecyclerView recyclerView;
    /**
     * The district this list belongs to, kept so it can be sent both in the request and to the
     * next screen.
     */
    public int districtId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_division);
        session = new AppSession(this);
        // Read before fetchData, which sends it; if the extra is missing it is 0, and 0 is sent as
        // the district.
        districtId = getIntent().getIntExtra("district_id", 0);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Gives the default animations when rows are added or removed.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Runs after districtId and the layout manager are set, since the request uses the first
        // and onResponse only attaches an adapter.
        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Body: {"user_id", "role_id", "district_id"}; the reply comes back to onResponse with code 1. */
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("role_id", session.getUserRoleId());
            jsonObject.put("district_id", districtId);
            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            // The client is built with the CA base URL, the session token and the waiting message
            // from AppString.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), true);
            Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class).fetchAttendanceSubdivision(body);
            // Logs only the request line, not the body.
            DebugLog.getInstance().d("param=" + call.request().toString());
            // Passing this sends the reply to onResponse or onFailure below.
            api.postRequest(call, this, 1);
        } catch (JSONException e) {
            // Thrown only while building the body; in that case no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response, int requestCode) {
        // A null reply or a different request code leaves the list empty.
        if (response != null && requestCode == 1) {
            ResponseModel model = new ResponseModel(response);
            if (model.getStatus()) {
                // CommonAdapter gets the same arguments that DistrictActivity passes, with this
                // activity as the click listener.
                recyclerView.setAdapter(new CommonAdapter(this, 1, this, model.getDataArray()));
            } else {
                // On a false status the server's message is shown, and no list is drawn.
                UIToastMessage.show(this, model.getResponse());
            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int requestCode) {
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        // The tapped row arrives as its JSONObject, and CommonModel reads its id.
        CommonModel model = new CommonModel((JSONObject) object);
        Intent intent = new Intent(this, CAAttendanceListActivity.class);
        intent.putExtra("subdivision_id", model.getId());
        // The district id is passed on alongside the subdivision id, so the next screen has both
        // without asking the server again.
        intent.putExtra("district_id", districtId);
        startActivity(intent);
    }
}
