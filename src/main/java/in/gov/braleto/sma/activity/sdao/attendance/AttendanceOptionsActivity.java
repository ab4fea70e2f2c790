/*
 * Shows a fixed list of attendance report options in a vertical list and opens the matching report
 * screen when one is tapped. initComponents reads the CA user name and taluka code from the
 * launching intent. setConfiguration then attaches a CommonAdapter over the options from
 * AppHelper. Each tap reaches onMultiRecyclerViewItemClick, which picks the target screen by the
 * option's id and forwards the two intent values under the "TAO_" keys.
 */
package in.gov.braleto.sma.activity.sdao.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.ca_attendance.CAAttendanceListActivity;
import in.gov.braleto.sma.adapters.common.CommonAdapter;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.models.common.CommonModel;
import in.gov.braleto.sma.models.profile.ProfileModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceOptionsActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

	public RecyclerView recyclerView;

	/**
	 * Read from the "ca_user" extra and null when the launcher did not supply it; it is forwarded
	 * unchanged as "TAO_UserName".
	 */
	public String ca_UserName ;
	public String talukaCode ;
	public int  rollId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_options);
		initComponents();
		setConfiguration();
	}

	/**
	 * Must run before setConfiguration, because the adapter is attached to the recyclerView looked
	 * up here.
	 */
	public final void initComponents() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		ca_UserName = this.getIntent().getStringExtra("ca_user");

		talukaCode = this.getIntent().getStringExtra("Taluka_code");

		Log.d("MAYU","ca_user1="+ca_UserName);
		Log.d("MAYU","Taluka_code="+talukaCode);
		Log.d("MAYU","rollId="+rollId);


	}

	public final void setConfiguration() {
		// Set action bar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Set CommonAdapter list
		JSONArray jsonArray = AppHelper.getInstance().getAttendanceReportOptions();
		// This activity is passed as the click listener, so row taps arrive in
		// onMultiRecyclerViewItemClick; the constant 1 is passed to the adapter as is.
		CommonAdapter commonAdapter = new CommonAdapter(this, 1, this, jsonArray);
		recyclerView.setAdapter(commonAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMultiRecyclerViewItemClick(int position, Object object) {
		// The adapter hands back the tapped option's JSONObject; CommonModel reads its id, and an
		// id other than 1, 2 or 3 opens nothing.
		JSONObject jsonObject = (JSONObject) object;
		CommonModel commonModel = new CommonModel(jsonObject);

		// Ids 1 and 2 differ only in "is_today": TodayAttendanceActivity shows today's date for 1
		// and yesterday's for 0.
		if (commonModel.getId() == 1) {
			Intent intent = new Intent(this, TodayAttendanceActivity.class);
			intent.putExtra("is_today", 1);
			intent.putExtra("TAO_UserName", ca_UserName);
			intent.putExtra("TAO_TalukaCode", talukaCode);
			this.startActivity(intent);
		}

		if (commonModel.getId() == 2) {
			Intent intent = new Intent(this, TodayAttendanceActivity.class);
			intent.putExtra("is_today", 0);
			intent.putExtra("TAO_UserName", ca_UserName);
			intent.putExtra("TAO_TalukaCode", talukaCode);
			this.startActivity(intent);
		}

		if (commonModel.getId() == 3) {

			// The subdivision id comes from the profile stored in the session, not from the
			// intent.
			AppSession appSession = new AppSession(this);
			ProfileModel profileModel = appSession.getProfileModel();


			Intent intent = new Intent(this, CAAttendanceListActivity.class);
			intent.putExtra("subdivision_id", profileModel.getSubdivision_id());
			intent.putExtra("TAO_UserName", ca_UserName);
			intent.putExtra("TAO_TalukaCode", talukaCode);
			this.startActivity(intent);

			Log.d("text121212", String.valueOf(profileModel.getSubdivision_id()));
		}

	}

}
