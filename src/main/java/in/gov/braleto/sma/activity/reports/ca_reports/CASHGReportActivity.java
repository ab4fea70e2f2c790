/*
 * Shows the CA SHG report for an area. It can be opened with a menu row in mDetails, or with a
 * district id and name from CADistrictActivity. setConfiguration sets the title from whichever of
 * these is present and records the ids, then fetchData posts them to the SHG report endpoint.
 * updateData fills the list with CASHGReportAdapter and shows the number of rows as the total.
 */
package in.gov.braleto.sma.activity.reports.ca_reports;

import android.os.Bundle;
import android.view.MenuItem;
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
import in.gov.braleto.sma.adapters.ca.CASHGReportAdapter;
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

public class CASHGReportActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

    public AppSession session;
    public RecyclerView recyclerView;
    public TextView totalTextView;
    /**
     * 0 means the id was not given; fetchData then leaves that key out of the request.
     */
    public int mDistrictID = 0;
    public int mSubdivisionID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_shg_reports);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        totalTextView = (TextView)findViewById(R.id.totalTextView);
    }

    public final void setConfiguration() {
        if(getSupportActionBar()!=null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = new AppSession(CASHGReportActivity.this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CASHGReportActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (getIntent() != null) {
            try {
                // If both mDetails and mDistrictName are present, the district name wins because
                // it is set last.
                if(getIntent().getStringExtra("mDetails")!=null){
                    String details = getIntent().getStringExtra("mDetails");
                    JSONObject object = new JSONObject(details);
                    // getString throws if the row has no name; the catch then also skips the id
                    // reads below, so both ids stay 0.
                    setTitle(object.getString("name"));
                }
                mDistrictID= getIntent().getIntExtra("mDistrictID",0);
                mSubdivisionID= getIntent().getIntExtra("mSubdivisionID",0);
                if(getIntent().getStringExtra("mDistrictName")!=null){
                    String mDistrictName = getIntent().getStringExtra("mDistrictName");
                    setTitle(mDistrictName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when the intent parsing failed, with whatever ids were read.
        fetchData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object clickedItem) {
        JSONObject result = (JSONObject) clickedItem;
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick="+result.toString());

    }

    //region Networking
    public final void fetchData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",session.getUserId());
            jsonObject.put("role_id",session.getUserRoleId());
            // Each id is sent only when it is non-zero. A launch from CADistrictActivity puts the
            // same row id in both extras, so it sends district_id and subdivision_id with equal
            // values, for example both 7. A launch without ids sends only the user and the role.
            if(mDistrictID!=0){
                jsonObject.put("district_id", mDistrictID);
            }
            if(mSubdivisionID!=0){
                jsonObject.put("subdivision_id", mSubdivisionID);
            }


            RequestBody body = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(CASHGReportActivity.this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(CASHGReportActivity.this).getkMSG_WAIT(), true);

            Retrofit retrofitInstance = valvadexIncAPI.getRetrofitInstance();
            APIRequest service = retrofitInstance.create(APIRequest.class);
            Call<JsonObject> requestCall = service.fetchCASHGReportRequest(body);
            DebugLog.getInstance().d("param="+requestCall.request().toString());
            DebugLog.getInstance().d("param="+ AppUtility.getInstance().bodyToString(requestCall.request()));

            // A reply with status true fills the list; a false status shows the server message as
            // a toast, and a null reply or a failure leaves the screen empty.
            valvadexIncAPI.postRequest(requestCall, new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject result, int serviceCode) {
                    if(result!=null){
                        ResponseModel model = new ResponseModel(result);
                        if(model.getStatus()){
                            updateData(result);

                        } else {
                            UIToastMessage.show(CASHGReportActivity.this,model.getResponse());
                        }
                    }
                }

                @Override
                public void onFailure(Object responseBody, Throwable throwable, int serviceCode) {

                }
            }, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void updateData(JSONObject result) {
        ResponseModel model = new ResponseModel(result);
        JSONArray dataArray = model.getDataArray();

        CASHGReportAdapter adapter = new CASHGReportAdapter(CASHGReportActivity.this, CASHGReportActivity.this,dataArray);
        recyclerView.setAdapter(adapter);
        // The total is the count of rows in the reply, not a sum of their values; for example, 5
        // rows show "Total = 5". The text is built by string concatenation, not from a resource.
        totalTextView.setText("Total = "+dataArray.length());

    }

    //endregion

}
