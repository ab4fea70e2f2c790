/*
 * Loads attendance for one date from the CA API and shows present and absent counts plus a
 * combined list. onCreate runs initComponents, then setConfiguration. setConfiguration creates the
 * session and chooses today's or yesterday's date from "is_today", then calls fetchData. fetchData
 * builds the request from either the intent's "TAO_" values or the logged-in profile and posts it
 * with request code 1. The answer comes back in onResponse, which fills the summary texts and the
 * list adapter.
 */
package in.gov.braleto.sma.activity.sdao.attendance;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.sdao.attendance.TodayAttendanceAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class TodayAttendanceActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

	public LinearLayout topLinearLayout;
	public TextView pHeadingTextView;
	public TextView aHeadingTextView;
	public TextView todayTextView;
	public TextView absentTextView;
	public RecyclerView recyclerView;

	public AppSession session;
	public String username ;
	public String  tao_UserName;
	public String tao_TalukaCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_attendance);
		initComponents();
		setConfiguration();
	}

	public final void initComponents() {
		topLinearLayout = (LinearLayout) findViewById(R.id.topLinearLayout);
		pHeadingTextView = (TextView) findViewById(R.id.pHeadingTextView);
		aHeadingTextView = (TextView) findViewById(R.id.aHeadingTextView);
		todayTextView = (TextView) findViewById(R.id.todayTextView);
		absentTextView = (TextView) findViewById(R.id.absentTextView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// The stored user name under "kUSERNAME"; the key string is also the default returned when
		// nothing is stored.
		username = AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME");
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		 // Set by AttendanceOptionsActivity; fetchData uses them only for role 19.
		 tao_UserName = this.getIntent().getStringExtra("TAO_UserName");
		 tao_TalukaCode = this.getIntent().getStringExtra("TAO_TalukaCode");
		Log.d("MAYU","tao_UserName="+tao_UserName);
		Log.d("MAYU","tao_TalukaCode="+tao_TalukaCode);



	}

	public final void setConfiguration() {
		// Set action bar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// fetchData reads the profile and the token from this session, so it must be created
		// before the fetch below.
		session = new AppSession(this);

		// When the extra is missing the value defaults to 0, so yesterday's date is requested.
		int isToday = this.getIntent().getIntExtra("is_today", 0);

		if (isToday == 1) {
			setTitle("Today's Attendance");
			this.fetchData(AppHelper.getInstance().getTodayDate());
		}else {
			setTitle("Yesterday's Attendance");
			this.fetchData(AppHelper.getInstance().getYesterdayDate());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			TodayAttendanceActivity.this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Row taps in the attendance list trigger nothing.
	 */
	@Override
	public void onMultiRecyclerViewItemClick(int position, Object object) {

	}

	/**
	 * Runs asynchronously: it only sends the request, and the result is handled in onResponse
	 * under request code 1.
	 */
	public final void fetchData(final String leaveDate) {
		try {
			int roll_id = session.getProfileModel().getRole_id();

			final JSONObject jsonObject = new JSONObject();
			// Role 19 requests the attendance of the selected taluka user
			if (roll_id == 19){
				jsonObject.put("username", tao_UserName);
				jsonObject.put("role_id", "23");
				jsonObject.put("code", tao_TalukaCode);
			} else{
				jsonObject.put("username", username);
				jsonObject.put("role_id", session.getProfileModel().getRole_id());
				jsonObject.put("code", session.getProfileModel().getSubdivision_id());
			}
			// The date string is passed as AppHelper formats it.
			jsonObject.put("date", leaveDate);

			// Create api param
			RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());

			// The client carries the session token and shows the wait message while the call runs.
			ValvadexIncAPI aiCA = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
			Retrofit retrofit = aiCA.getRetrofitInstance();
			APIRequest apiRequest = retrofit.create(APIRequest.class);
			Call<JsonObject> call_method = apiRequest.fetchTodayAttendance(params);

			// Http request log
			DebugLog.getInstance().d("param=" + call_method.request().toString());
			DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call_method.request()));

			// Request code 1 is the only code that onResponse acts on.
			aiCA.postRequest(call_method, this, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(JSONObject jsonObject, int requestCode) {
		// A null response is ignored, so the screen stays empty.
		if (jsonObject != null) {
			try {
				ResponseModel responseModel = new ResponseModel(jsonObject);

				if (requestCode== 1) {
					if (responseModel.getStatus()) {
						topLinearLayout.setVisibility(View.VISIBLE);

						JSONObject mJsonData = responseModel.getData();

						// All three keys must be present; a missing one throws JSONException,
						// which is caught below, and no list is attached.
						JSONArray allJsonArray = mJsonData.getJSONArray("all");
						JSONArray presentJsonArray = mJsonData.getJSONArray("present");
						JSONArray absentJsonArray = mJsonData.getJSONArray("absent");

						// Both ratios use the size of "all" as the denominator, so 7 present out
						// of 10 shows "7/10".
						String todayStr = String.valueOf(presentJsonArray.length()) + "/" + String.valueOf(allJsonArray.length());
						todayTextView.setText(todayStr);

						String absentStr = String.valueOf(absentJsonArray.length()) + "/" + String.valueOf(allJsonArray.length());
						absentTextView.setText(absentStr);

						// Mark each entry as present or absent
						JSONArray mainArray = new JSONArray();
						for (int i=0; i<presentJsonArray.length(); i++) {
							JSONObject object = presentJsonArray.getJSONObject(i);
							object.put("is_present", 1);
							mainArray.put(object);
						}

						for (int i=0; i<absentJsonArray.length(); i++) {
							JSONObject object = absentJsonArray.getJSONObject(i);
							object.put("is_present", 0);
							mainArray.put(object);
						}


						// Set attendance list
						TodayAttendanceAdapter attendanceAdapter = new TodayAttendanceAdapter(this, this, mainArray);
						recyclerView.setAdapter(attendanceAdapter);

					} else {
						// When the status is false the server's message is toasted and the list
						// stays as it was.
						UIToastMessage.show(this, responseModel.getResponse());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Object object, Throwable t, int requestCode) {

	}
}
