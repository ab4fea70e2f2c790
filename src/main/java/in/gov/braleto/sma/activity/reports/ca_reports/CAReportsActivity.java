/*
 * Shows the top-level CA reports menu and opens the report the user picks. AppHelper builds the
 * menu rows locally, with no network call: the four district-level roles get the subdivision
 * report list and everyone else gets the general list. A tapped row is passed on whole as the
 * mDetails JSON string, which the next screen parses for its title.
 */
package in.gov.braleto.sma.activity.reports.ca_reports;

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
import in.gov.braleto.sma.adapters.ca.CAVillageAdapter;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.enums.AppRole;

import org.json.JSONException;
import org.json.JSONObject;

public class CAReportsActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {

    public AppSession session;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_reports);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    }

    public final void setConfiguration() {
        if(getSupportActionBar()!=null){
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = new AppSession(CAReportsActivity.this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CAReportsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Uses the same role set as CADistrictActivity, so users who see the subdivision menu also
        // get a subdivision list on the next screen.
        if(session.getUserRoleId()==AppRole.PD_ATMA.id() || session.getUserRoleId()==AppRole.DSAO.id() || session.getUserRoleId()==AppRole.KVK.id() || session.getUserRoleId()==AppRole.SDAO.id()){
            CAVillageAdapter adapter = new CAVillageAdapter(CAReportsActivity.this,CAReportsActivity.this,AppHelper.getInstance().getCASubDivisionReports());
            recyclerView.setAdapter(adapter);
        } else {
            CAVillageAdapter adapter = new CAVillageAdapter(CAReportsActivity.this,CAReportsActivity.this,AppHelper.getInstance().getCAReports());
            recyclerView.setAdapter(adapter);
        }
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
        try {
            // Routing uses the row's id: 0 opens the district or subdivision list, 1 opens the
            // activity list, and any other id does nothing. A row without an integer id throws a
            // JSONException, which is caught and logged.
            if(result.getInt("id")==0){
                Intent intent = new Intent(CAReportsActivity.this,CADistrictActivity.class);
                // The whole row is sent as a string, so the next screen can read its name for the
                // title.
                intent.putExtra("mDetails",result.toString());
                startActivity(intent);
            }
            if(result.getInt("id")==1){
                Intent intent = new Intent(CAReportsActivity.this,CAActivityListActivity.class);
                intent.putExtra("mDetails",result.toString());
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
