/*
 * Shows the screen reached after a CRT submission, with the farmer name read from app settings and
 * two buttons. The back-dashboard button, the system back gesture and the toolbar up arrow all
 * open CRTSummaryDashboard with CLEAR_TOP and SINGLE_TOP and then finish this screen. The SMA
 * dashboard button opens CADashboardActivity and leaves this screen in place. onCreate must call
 * initComponent before setOnclickEvents, because the listeners are attached to the buttons it
 * looks up.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;

public class CRTSubmitAdoption extends AppCompatActivity {

    public TextView tvName;
    public String farmerName = "";
    public Button btnBackDashboard, btnSmaDashboard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crtsubmit_adoption);
        initComponent();
        setOnclickEvents();

        setUpBackPressed();

    }

    public final void initComponent() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("CRT Dashboard");

            tvName = findViewById(R.id.tvName);

            btnBackDashboard = findViewById(R.id.btnBackDashboard);
            btnSmaDashboard = findViewById(R.id.btnSmaDashboard);

            // A missing setting leaves the name empty.
            farmerName = AppSettings.getInstance().getValue(this, "kFARMER_NAME", "");
            tvName.setText(farmerName);

        }
    }


    public final void setOnclickEvents() {
        btnBackDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CRTSubmitAdoption.this, CRTSummaryDashboard.class);
                // If the summary screen is already in the task, the activities above it are
                // cleared and the existing instance receives this intent through onNewIntent
                // instead of a new copy being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();
            }
        });
        btnSmaDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CRTSubmitAdoption.this, CADashboardActivity.class);
                // Started without flags or finish, so going back from the dashboard returns here.
                startActivity(i);
            }
        });
    }


    public final void setUpBackPressed() {
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();

        // Enabled from the start and tied to this activity's lifecycle, so it replaces the default
        // back behaviour until the activity is destroyed.
        dispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                Intent intent = new Intent(CRTSubmitAdoption.this, CRTSummaryDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                finish();

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // android.R.id.home is the toolbar up arrow enabled in initComponent.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(CRTSubmitAdoption.this, CRTSummaryDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            finish();


            return true;
        } else {

            Intent intent = new Intent(CRTSubmitAdoption.this, CRTSummaryDashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            finish();



        }



        return super.onOptionsItemSelected(item);
    }

}
