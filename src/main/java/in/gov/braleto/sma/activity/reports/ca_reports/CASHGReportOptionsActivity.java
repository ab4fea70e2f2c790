/*
 * Shows a list of SHG report options and opens the screen that matches the tapped option.
 * setConfiguration picks the option list by the user's role from AppSession and hands it to a
 * CAVillageAdapter. The adapter reports taps back to onMultiRecyclerViewItemClick with the row's
 * JSONObject. That click handler repeats the same role test, so both places must stay in step when
 * a role is added or removed. The session field is set only in setConfiguration, which onCreate
 * runs before any tap can arrive.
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

public class CASHGReportOptionsActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener {
    public RecyclerView recyclerView;
    public AppSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_shg_report_options);

        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = new AppSession(this);
        CAVillageAdapter adapter;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // PD_ATMA, DSAO, KVK and SDAO users get the sub-division option list, and every other role
        // gets the general list; the click handler tests the same four roles again.
        if (session.getUserRoleId() == AppRole.PD_ATMA.id() ||
                session.getUserRoleId() == AppRole.DSAO.id() ||
                    session.getUserRoleId() == AppRole.KVK.id() ||
                        session.getUserRoleId() == AppRole.SDAO.id()) {
            adapter = new CAVillageAdapter(this, this, AppHelper.getInstance().getCASHGSubDivisionReports());
            recyclerView.setAdapter(adapter);
        } else {
            adapter = new CAVillageAdapter(this, this, AppHelper.getInstance().getCASHGReports());
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes a tap by the row's integer "id" field. For the four sub-division roles, id 0 and id 1
     * both open CADistrictActivity with shg_report set to 1. For other roles, id 0 opens
     * CASHGReportActivity and id 1 opens CADistrictActivity. Any other id opens nothing.
     */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
        // The adapter passes the row object, and anything that is not a JSONObject would throw
        // ClassCastException here.
        JSONObject jsonObject = (JSONObject) object;
        DebugLog.getInstance().d("onMultiRecyclerViewItemClick=" + jsonObject.toString());
        try {
            if (session.getUserRoleId() == AppRole.PD_ATMA.id() ||
                    session.getUserRoleId() == AppRole.DSAO.id() ||
                    session.getUserRoleId() == AppRole.KVK.id() ||
                        session.getUserRoleId() == AppRole.SDAO.id()) {
                // A row without an integer "id" makes getInt throw JSONException, which the catch
                // below logs, so no screen opens.
                if (jsonObject.getInt("id") == 0 || jsonObject.getInt("id") == 1) {
                    Intent intent = new Intent(this, CADistrictActivity.class);
                    // The full row is passed on as its JSON text under "mDetails", alongside the
                    // shg_report flag.
                    intent.putExtra("mDetails", jsonObject.toString());
                    intent.putExtra("shg_report", 1);
                    startActivity(intent);
                }

            } else {
                if (jsonObject.getInt("id") == 0) {
                    Intent intent = new Intent(this, CASHGReportActivity.class);
                    intent.putExtra("mDetails", jsonObject.toString());
                    startActivity(intent);
                }
                if (jsonObject.getInt("id") == 1) {
                    Intent intent = new Intent(this, CADistrictActivity.class);
                    intent.putExtra("mDetails", jsonObject.toString());
                    intent.putExtra("shg_report", 1);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
