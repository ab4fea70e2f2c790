/*
 * Lists the roles held in the session profile and, when one is tapped, stores that role in
 * AppSettings and opens the dashboard that matches it. onCreate loads the ProfileModel from
 * AppSession and passes its role array to RoleListAdapter. Because this activity implements
 * OnMultiRecyclerItemClickListener, its click handler receives the tapped row as a JSONObject. The
 * handler copies the row into the role fields, writes the keys that dashboard needs, and starts it
 * while clearing the task. onResponse handles an API reply by logging the role array from a
 * successful profile or toasting the failure text.
 */
package in.gov.braleto.sma.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.dashboard.CADashboardActivity;
import in.gov.braleto.sma.activity.dashboard.DSAODashboardActivity;
import in.gov.braleto.sma.activity.dashboard.PMUDashboardActivity;
import in.gov.braleto.sma.activity.dashboard.SDAODashboardActivity;
import in.gov.braleto.sma.activity.dashboard.TNMDashboardActivity;
import in.gov.braleto.sma.adapters.RoleListAdapter;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.enums.AppRole;
import in.gov.braleto.sma.enums.SSORole;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectoRoleActivity extends AppCompatActivity implements ApiCallbackCode , OnMultiRecyclerItemClickListener {

    public RecyclerView rolelist;
    /**
     * Role rows from the session profile; each row is a JSONObject handed back on click.
     */
    public JSONArray mDataArray;
    public ProfileModel profileModel = null;
    /**
     * These four fields are overwritten on every tap and read only by the branches in the click
     * handler.
     */
    public int role_id;
    public String dest =null;
    public String level=null;
    public String dist  =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecto_role);
        rolelist=(RecyclerView) findViewById(R.id.rolelist);
        // Vertical list; fixed size is set because row changes do not alter the RecyclerView's own
        // bounds.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rolelist.setLayoutManager(layoutManager);
        rolelist.setHasFixedSize(true);
        rolelist.setItemAnimator(new DefaultItemAnimator());
        AppSession session = new AppSession(this);
        profileModel = session.getProfileModel();
        mDataArray = profileModel.getRolearray();
        Log.d("roles", mDataArray.toString());
        // Receives this activity both as context and as click listener, together with the role
        // rows.
        RoleListAdapter cropListAdapter = new RoleListAdapter(this, this, mDataArray);
        rolelist.setAdapter(cropListAdapter);



    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {

        // The object is the tapped row from mDataArray.
        JSONObject jsonObject=(JSONObject)object;
        Log.d("selected_role",jsonObject.toString());

        try {
            // A missing key stops reading at that point and the click is ignored.
            role_id=jsonObject.getInt("role_id");
            dest=jsonObject.getString("designation");
            level=jsonObject.getString("level");
            dist=jsonObject.getString("district_name");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Concatenates without separators; for example, role_id 3, designation "X" and level "Y"
        // log as "3XY".
        Log.d("selected_role",role_id+dest+level);
        // These are separate ifs, not else-if, so every role-id test and the PMU level test at the
        // end are all evaluated for each tap.
        if (role_id== AppRole.CA.id()){
            // The CA path stores the role id, level and designation, then marks the session as
            // switched and logged in.
            AppSettings.getInstance().setIntValue(this, "kROLE_ID", role_id);
            AppSettings.getInstance().setValue(this, "kLevel",level);
            AppSettings.getInstance().setValue(this, "kDesignation",dest);
            AppSettings.getInstance().setValue(this, "kSwitch","yes");
            AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", true);

           showCADashboard();

        }
         if(role_id== AppRole.SP.id()){
            // The SP path stores the user and role ids from the profile, not from the tapped row,
            // and opens the TNM dashboard.
            AppSettings.getInstance().setIntValue(this, "kUSER_ID", profileModel.getId());
            AppSettings.getInstance().setIntValue(this, "kROLE_ID", profileModel.getRole_id());
            AppSettings.getInstance().setIntValue(this, "kUSER_ID", profileModel.getId());
            AppSettings.getInstance().setValue(this, "kSwitch","yes");
            AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", true);

             showTMDashboard();

        }


         if(role_id== AppRole.SDAO.id()){
            // The SDAO path stores the role id and designation only.
            AppSettings.getInstance().setIntValue(this, "kROLE_ID", role_id);
            AppSettings.getInstance().setValue(this, "kDesignation",dest);
            AppSettings.getInstance().setValue(this, "kSwitch","yes");
            AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", true);
            showSDAODashboard();
        }

        if( role_id== AppRole.DSAO.id()){
            // The DSAO path also stores the row's district name under kDist.
            AppSettings.getInstance().setIntValue(this, "kROLE_ID", role_id);
            AppSettings.getInstance().setValue(this, "kDesignation",dest);
            AppSettings.getInstance().setValue(this, "kDist",dist);
            AppSettings.getInstance().setValue(this, "kSwitch","yes");
            AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", true);
            showDSAODashboard();
        }

        // The PMU match uses the level string, compared without case, rather than the role id.
        // Level is non-null here, because getString either returned a value or the handler already
        // returned.
        if(level.equalsIgnoreCase(SSORole.PMU.role())){
            AppSettings.getInstance().setIntValue(this, "kROLE_ID", role_id);
            AppSettings.getInstance().setValue(this, "kDesignation",dest);
            AppSettings.getInstance().setValue(this, "kSwitch","yes");
            AppSettings.getInstance().setBooleanValue(this, "kIS_LOGGED_IN", true);
            showPMUDashboard();
        }


    }

    /*Show CA Dashboard*/
    public final void showCADashboard() {
        // Each show*Dashboard method uses the same flags: CLEAR_TASK with NEW_TASK removes the
        // role list and earlier screens, and finish() also ends this activity.
        Intent navigate = new Intent(this, CADashboardActivity.class);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(navigate);
        finish();
    }


    /*Show TMDashboard ActivityManager*/
    public final void showTMDashboard(){
        // Opened for the SP role.
        Intent navigate = new Intent(this, TNMDashboardActivity.class);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(navigate);
        finish();
    }


    /*SDAO Show Home ActivityManager*/
    public final void showSDAODashboard() {
        Intent navigate = new Intent(this, SDAODashboardActivity.class);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(navigate);
        finish();
    }

    /*DSAO Show Home ActivityManager*/
    public final void showDSAODashboard() {
        Intent navigate = new Intent(this, DSAODashboardActivity.class);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(navigate);
        finish();
    }


    /*PMU Show Home ActivityManager*/
    public final void showPMUDashboard() {
        Intent navigate = new Intent(this, PMUDashboardActivity.class);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(navigate);
        finish();
    }


    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        DebugLog.getInstance().d("onResponse=" + jsonObject);
        if (jsonObject != null) {
            /*Handle response*/
            ResponseModel response = new ResponseModel(jsonObject);
            // On success the reply's "data" object is parsed into a local ProfileModel and its
            // roles are logged. The local mDataArray and profileModel shadow the fields, so the
            // list on screen and the stored profile stay unchanged.
            if (response.getStatus()) {
                JSONArray mDataArray = new JSONArray();


                try {
                    // Throws JSONException if "data" is missing or not an object; the exception is
                    // caught below and only printed.
                    JSONObject mDataObject     = jsonObject.getJSONObject("data");
                    ProfileModel profileModel  = new ProfileModel(mDataObject);
                    JSONArray  rolearray       = profileModel.getRolearray();


                    Log.d("roles",rolearray.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // A false status shows the server's message text.
                UIToastMessage.show(this, response.getResponse());
            }
        }

    }

    @Override
    public void onFailure(Object response, Throwable throwable, int requestCode) {

    }
}
