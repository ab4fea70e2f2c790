/*
 * Lists the PMU attendance report options and opens the screen for the tapped one. initComponents
 * runs first to find the RecyclerView and give it a vertical layout. setConfiguration then
 * attaches a CommonAdapter over AppHelper's option array, with this activity as the click
 * listener. Taps come back to onMultiRecyclerViewItemClick as the row's JSONObject.
 */
package in.gov.braleto.sma.activity.reports.pmu;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.ca_attendance.DistrictActivity;
import in.gov.braleto.sma.adapters.common.CommonAdapter;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.models.common.CommonModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceReportOptionActivity extends AppCompatActivity
        implements OnMultiRecyclerItemClickListener {
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report_option);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        JSONArray jsonArray = AppHelper.getInstance().getAttendanceReportOptionsPMU();
        // This step relies on initComponents having already found the RecyclerView and set its
        // layout manager; this activity serves as both context and click listener.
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
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps the row in a CommonModel and opens a screen by its id. Ids 1 and 2 both open
     * TodayAttendanceReportActivity, with "is_today" set to 1 and 0 respectively. Id 3 opens
     * DistrictActivity, and id 4 opens AttendanceGraphReportActivity. Any other id does nothing.
     * The separate if checks never both match, because each compares the same id.
     */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        // The adapter hands over the row object, and anything that is not a JSONObject would throw
        // ClassCastException here.
        JSONObject jsonObject = (JSONObject) object;
        CommonModel mModel = new CommonModel(jsonObject);
        if (mModel.getId() == 1) {
            Intent intent = new Intent(AttendanceReportOptionActivity.this, TodayAttendanceReportActivity.class);
            intent.putExtra("is_today", 1);
            startActivity(intent);
        }
        if (mModel.getId() == 2) {
            Intent intent = new Intent(AttendanceReportOptionActivity.this, TodayAttendanceReportActivity.class);
            intent.putExtra("is_today", 0);
            startActivity(intent);
        }
        if (mModel.getId() == 3) {
            Intent intent = new Intent(AttendanceReportOptionActivity.this, DistrictActivity.class);
            startActivity(intent);
        }

        if (mModel.getId() == 4) {
            // The graph screen gets no extras, so its is_today reads as the default 0, and it
            // starts on today's date.
            Intent intent = new Intent(AttendanceReportOptionActivity.this, AttendanceGraphReportActivity.class);
            startActivity(intent);
        }
    }
}
