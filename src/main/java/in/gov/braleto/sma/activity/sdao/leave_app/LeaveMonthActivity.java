/*
 * Lists upcoming months from AppHelper and opens a leave screen for the tapped month.
 * setConfiguration reads a MonthAccesType from the launching intent and attaches a CommonAdapter
 * over the month array. A tap in onMultiRecyclerViewItemClick sends SDAO users to
 * CALeaveApprovalActivity and CA users to CALeaveStatusActivity. Both receive the month's JSON as
 * a string under "mDetails".
 */
package in.gov.braleto.sma.activity.sdao.leave_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.leave.CALeaveStatusActivity;
import in.gov.braleto.sma.adapters.common.CommonAdapter;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.enums.MonthAccesType;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveMonthActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

	public RecyclerView recyclerView;

	/**
	 * Set from the "MonthAccesType" serializable extra; it stays null when that extra is absent,
	 * and then month taps open nothing.
	 */
	public MonthAccesType monthAccesType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_month);
		initComponents();
		setConfiguration();
	}

	public final void initComponents() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	public final void setConfiguration() {
		// Set action bar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Get object from intent
		if (getIntent() != null) {
			monthAccesType = (MonthAccesType) getIntent().getSerializableExtra("MonthAccesType");
		}

		// Set CommonAdapter list
		JSONArray jsonArray = AppHelper.getInstance().getFutureMonthArray();
		// This activity is the click listener, so month taps arrive in
		// onMultiRecyclerViewItemClick below.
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
		// The month object is passed on as a JSON string, so the receiving screen must parse it
		// back.
		JSONObject jsonObject = (JSONObject) object;

		// The two checks are independent, but an enum value can match at most one of them, so one
		// tap starts at most one screen.
		if (monthAccesType == MonthAccesType.SDAO) {
			Intent intent = new Intent(this, CALeaveApprovalActivity.class);
			intent.putExtra("mDetails", jsonObject.toString());
			this.startActivity(intent);
		}

		if (monthAccesType == MonthAccesType.CA) {
			Intent intent = new Intent(this, CALeaveStatusActivity.class);
			intent.putExtra("mDetails", jsonObject.toString());
			this.startActivity(intent);
		}
	}

}
