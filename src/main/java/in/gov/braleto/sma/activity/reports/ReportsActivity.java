/*
 * Shows a vertical list of report entries taken from AppHelper.getInstance().getReports() and
 * opens the matching report screen when a row is tapped. onCreate calls initComponents to find the
 * RecyclerView and then setConfiguration to set up the action bar, layout manager and adapter.
 * Each row hands its JSONObject back to onMultiRecyclerViewItemClick, which reads the id and
 * starts the activity for that id.
 */
package in.gov.braleto.sma.activity.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.reports.ao_sdao.BeneficiaryReportActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CAReportsActivity;
import in.gov.braleto.sma.activity.reports.ca_reports.CASHGReportOptionsActivity;
import in.gov.braleto.sma.adapters.ca.CAVillageAdapter;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.models.village.VillageModel;

import org.json.JSONObject;

public class ReportsActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        initComponents();
        setConfiguration();
    }

    /**
     * Must run before setConfiguration, which uses recyclerView and would throw a
     * NullPointerException if it were still unset.
     */
    public final void initComponents() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The activity is passed both as the context and as the OnMultiRecyclerItemClickListener
        // that receives row taps.
        CAVillageAdapter adapter = new CAVillageAdapter(this, this,
                AppHelper.getInstance().getReports()
        );
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply finishes this activity, so the user returns to whatever screen
            // launched it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object data) {
        JSONObject object = (JSONObject) data;
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick=" + object.toString());
        // The tapped row's id picks the screen: 0 opens CAReportsActivity, 1 opens
        // CASHGReportOptionsActivity, and 2 opens BeneficiaryReportActivity. Any other id starts
        // nothing. For example, a row whose id is 1 matches only the second check. The checks are
        // separate ifs, but a single id can match at most one of them.
        VillageModel model = new VillageModel(object);
        if (model.getId() == 0) {
            Intent intent = new Intent(this, CAReportsActivity.class);
            startActivity(intent);
        }
        if (model.getId() == 1) {
            Intent intent = new Intent(this, CASHGReportOptionsActivity.class);
            startActivity(intent);
        }
        if (model.getId() == 2) {
            Intent intent = new Intent(this, BeneficiaryReportActivity.class);
            startActivity(intent);
        }
    }
}
