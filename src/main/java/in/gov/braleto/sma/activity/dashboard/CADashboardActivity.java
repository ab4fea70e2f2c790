/*
 * Home screen for the CA role, and the base of the other roles' dashboards, which differ only in
 * their menu (getMenuItems) and its routes (onMultiRecyclerViewItemClick). It shows the app
 * version, the user's name, picture and designation, a one-column menu, a notification badge and a
 * role-switch link, and it routes menu taps to the role's screens. Two requests go out on
 * creation and again on every resume: the notification count, whose reply has id 1, and the user's
 * roles, whose reply has id 2. Both replies are handled in onResponse. The roles reply only
 * toggles switchtxt, which loadProfile finds and wires. Back press, logout and the update prompt
 * are dialogs built here; logout clears the session and restarts at the splash screen in a fresh
 * task.
 */
package in.gov.braleto.sma.activity.dashboard;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.AppDelegate;
import in.gov.braleto.sma.adapters.common.CommonAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.database.AppDatabase;
import in.gov.braleto.sma.database.ca_attendance.CAAbsentReasonEY;
import in.gov.braleto.sma.database.ca_attendance.CAClusterCodeEY;
import in.gov.braleto.sma.database.ca_attendance.HolidayListEY;
import in.gov.braleto.sma.enums.CAMasterCategory;
import in.gov.braleto.sma.enums.MonthAccesType;
import in.gov.braleto.sma.models.ca.attendance.CAClusterModel;
import in.gov.braleto.sma.models.ca.holiday.HolidayModel;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.TC.TCAttendanceActivity;
import in.gov.braleto.sma.activity.ca.activity.BoardActivity;
import in.gov.braleto.sma.activity.ca.activity.CASelfHelpGroupActivity;
import in.gov.braleto.sma.activity.ca.activity.NotificationListActivity;
import in.gov.braleto.sma.activity.ca.attendance.CAAttendanceSyncActivity;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivity;
import in.gov.braleto.sma.activity.login.SelectoRoleActivity;
import in.gov.braleto.sma.activity.profile.MyProfileOthersActivity;
import in.gov.braleto.sma.activity.reports.ReportsActivity;
import in.gov.braleto.sma.activity.sdao.leave_app.LeaveMonthActivity;
import in.gov.braleto.sma.activity.splash.SplashActivity;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CADashboardActivity extends AppCompatActivity implements OnMultiRecyclerItemClickListener, ApiCallbackCode, AlertListEventListener {

    private ImageView profileImageView, imgNotification;
    /**
     * appId is always set to 3, and userId is read from the stored kUSER_ID preference, each time
     * fetchNotificationCount runs.
     */
    public int appId, userId;


    private TextView nameTextView, notificationCountTextView, designationTextView, appVersionTextView, switchtxt;
    /**
     * Starts empty so the length check in onResponse has an array to test before any roles reply
     * has been parsed.
     */
    private JSONArray roles = new JSONArray();
    /**
     * Holds the last count parsed from the server; the badge text is set directly from the same
     * value.
     */
    private int notificationCount;
    private RecyclerView recyclerView;
    /**
     * The CA's villages from the last village-list reply (id 3), and the menu id (5 boards, 6 self
     * help group) that asked for them; it is also the id of the village list dialog.
     */
    private JSONArray villageJsonArray = new JSONArray();
    private int villageMenuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadashboard);

        // Views must be found first, because setupDashboard sets text and listeners on them.
        initViews();

        setupDashboard();

        attendanceSyncDown();
    }

    private void initViews() {

        appVersionTextView = findViewById(R.id.appVerTextView);
        profileImageView = findViewById(R.id.profileImageView);
        nameTextView = findViewById(R.id.nameTextView);
        designationTextView = findViewById(R.id.designationTextView);
        recyclerView = findViewById(R.id.recyclerView);
        ListView menuListView = findViewById(R.id.menuListView);
        imgNotification = findViewById(R.id.iv_notification_image);
        notificationCountTextView = findViewById(R.id.tv_notification_count);

    }

    private void setupDashboard() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote);
        mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());

        findViewById(R.id.logoutImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        PackageInfo pinfo = null;
        try {
            // Reads this app's own package info to get the version name shown on screen.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int versionCode = pinfo.versionCode;

        versionName = pinfo.versionName;
        // An "S" suffix marks builds that use this server address
        if (APIServices.BASE_API.equalsIgnoreCase("https://test-server.example/v22/"))
            appVersionTextView.setText("App Version "+versionName+"S");
        else
            appVersionTextView.setText("App Version "+versionName);

        JSONArray menuList = getMenuItems();
        // A span count of 1 makes the grid a single-column list of menu items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This activity is passed as the click listener, so taps arrive in
        // onMultiRecyclerViewItemClick with the tapped item's JSON object.
        CommonAdapter adapter = new CommonAdapter(this, 1, this, menuList);
        recyclerView.setAdapter(adapter);

        // Waits 200 ms, giving the list time to be laid out, and then returns the scroll view to
        // the top.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((NestedScrollView)findViewById(R.id.nestedScrollView)).scrollTo(0, 0);
            }
        }, 200);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CADashboardActivity.this, MyProfileOthersActivity.class)
                        .putExtra("role", getRoleName());
                startActivity(intent);
            }
        });

        // Both requests are asynchronous and their replies come back later in onResponse.
        // loadProfile fills the header from the stored profile without waiting for them.
        fetchRoles();
        fetchNotificationCount();
        loadProfile();

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CADashboardActivity.this, NotificationListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the badge and the role link each time the screen comes back to the front.
        fetchNotificationCount();
        fetchRoles();
    }

    private void fetchNotificationCount() {
        AppSession sessionManager = new AppSession(CADashboardActivity.this);
        // The app id sent with every count request is always 3.
        appId = 3;
        userId = AppSettings.getInstance().getIntValue(CADashboardActivity.this,
                "kUSER_ID", 0);
        String kAPP_ID = String.valueOf(appId);
        String kUSER_ID = String.valueOf(userId);

        try {

            JSONObject param = new JSONObject();
            // Both ids are sent as strings, e.g. user 42 sends {"app_id":"3","user_id":"42"}; the
            // reply is routed to onResponse with id 1.
            param.put("app_id", kAPP_ID);
            param.put("user_id", kUSER_ID);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(param.toString());

            // Uses the main base URL and the session's auth token, unlike fetchRoles.
            ValvadexIncAPI request = new ValvadexIncAPI(CADashboardActivity.this, APIServices.BASE_API, sessionManager.getToken(), "Please Wait...", true);

            Retrofit retrofit = request.getRetrofitInstance();
            APIRequest service = retrofit.create(APIRequest.class);
            Call<JsonObject> call = service.getFirebaseUnreadNotificationCount(requestBody);
            request.postRequest(call, CADashboardActivity.this, 1);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        AppString strings = new AppString(this);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Asks before leaving; No just closes the dialog.
        alertDialogBuilder.setMessage("Do You Want To Exit SMA App ?");
        alertDialogBuilder.setPositiveButton(strings.getNO(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton(strings.getYES(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes starts the home screen in a new task rather than calling finish, so this
                // activity is not finished by this code.
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setIntent);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cadashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {

        try {
            DebugLog.getInstance().d("");
            JSONObject item = (JSONObject) object;

            // Items are dispatched on their "id": 0 opens the village hub, 1 the profile in this role, 2 the months of
            // the CA's own leave, 3 the day's check-in/out, 4 the offline attendance sync, and 5
            // (boards) and 6 (self help group) fetch the villages to choose from, 7 the reports. Any other id
            // does nothing. A missing id or an item that is not a JSONObject ends in the
            // catch below, which prints the trace.
            int id = item.getInt("id");
            if(id == 0){
                Intent intent = new Intent(this, VerificationActivity.class);
                // The profile id becomes the ca_id extra of the hub.
                intent.putExtra("ca_id", new AppSession(this).getProfileModel().getId());
                startActivity(intent);
            }
            if (id==1)
            {
                Intent intent = new Intent(this, MyProfileOthersActivity.class)
                        .putExtra("role", getRoleName());
                startActivity(intent);
            }
            if (id==2)
            {
                Intent intent = new Intent(this, LeaveMonthActivity.class);
                intent.putExtra("MonthAccesType", MonthAccesType.CA);
                startActivity(intent);
            }
            if (id==3)
            {
                startActivity(new Intent(this, TCAttendanceActivity.class));
            }
            if (id==4)
            {
                startActivity(new Intent(this, CAAttendanceSyncActivity.class));
            }
            if (id==5 || id==6)
            {
                villageMenuId = id;
                fetchVillageList();
            }
            if (id==7)
            {
                startActivity(new Intent(this, ReportsActivity.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The role named to the profile screen; the other roles' dashboards give their own.
     */
    public String getRoleName() {
        return "CA";
    }

    /**
     * The menu rows, each {"id", "name"}; the other roles' dashboards give their own.
     */
    public JSONArray getMenuItems() {
        JSONArray menu = new JSONArray();
        addMenuItem(menu, 0, getString(R.string.menu_village_verification));
        addMenuItem(menu, 3, getString(R.string.menu_attendance));
        addMenuItem(menu, 4, getString(R.string.menu_attendance_sync));
        addMenuItem(menu, 5, getString(R.string.menu_village_boards));
        addMenuItem(menu, 6, getString(R.string.menu_self_help_group));
        addMenuItem(menu, 2, getString(R.string.menu_leave));
        addMenuItem(menu, 7, getString(R.string.menu_reports));
        addMenuItem(menu, 1, getString(R.string.menu_profile));
        return menu;
    }

    /** Shows a read-only list of CAs in a dialog titled with their count. */
    public final void showCAList(RecyclerView.Adapter<?> adapter, int count) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle(getString(R.string.dsaotnm_total_ca, count))
                .setView(list).setPositiveButton(android.R.string.ok, null).show();
    }

    public final void addMenuItem(JSONArray menu, int id, String name) {
        try {
            menu.put(new JSONObject().put("id", id).put("name", name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    private void loadProfile() {

        try {

            AppSession sessionManager = new AppSession(this);
            ProfileModel userProfileModel;
            userProfileModel = sessionManager.getProfileModel();


            // A non-empty picture address is loaded through Picasso at 150 by 150 pixels with the
            // transformation built below. An empty one shows the default profile icon.
            String profilePicUrl = AppUtility.getInstance().sanitizeJSONObj(userProfileModel.jsonObject, "profile_pic");
            if (profilePicUrl.length() > 0) {

                RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
                builder.borderColor(-1);
                builder.borderWidthDp(3.0F);
                builder.cornerRadiusDp(40.0F);
                builder.oval(false);
                Transformation transformation = builder.build();


                RequestCreator creator = Picasso.get().load(profilePicUrl);
                creator.transform(transformation);
                int finalwidth = 150;
                int finalheight = 150;
                creator.resize(finalwidth, finalheight);
                creator.centerCrop();
                creator.into(profileImageView);
            } else
                profileImageView.setImageResource(R.mipmap.ic_profile);


            // The three parts are joined with single spaces, so an empty middle name leaves two
            // spaces, e.g. "A", "" and "B" give "A  B".
            String name = userProfileModel.getFirst_name() + " " + userProfileModel.getMiddle_name() + " " + userProfileModel.getLast_name();

            nameTextView.setText(name);

            // Falls back to the literal text kDesignation if no designation has been saved.
            designationTextView.setText(AppSettings.getInstance().getValue(CADashboardActivity.this, "kDesignation", "kDesignation"));


            // Looked up here rather than in initViews; the id 2 branch of onResponse relies on
            // this field being set before it changes its visibility.
            switchtxt = findViewById(R.id.switchtxt);

            switchtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii = new Intent(CADashboardActivity.this, SelectoRoleActivity.class);
                    startActivity(ii);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void fetchRoles() {

        // Reads the same kUSER_ID preference as fetchNotificationCount, 0 when absent.
        int userID = AppSettings.getInstance().getIntValue(CADashboardActivity.this,
                "kUSER_ID", 0);
        String kUSER_ID = String.valueOf(userID);

        String input = kUSER_ID;

        System.out.println("Sample String:\n" + input);

        // The user id is sent Base64-encoded; java.util.Base64 needs API 26, otherwise it stays null
        String encodedString = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Encodes the decimal text of the id, e.g. user 42 becomes the bytes of "42", which
            // encode to "NDI=".
            encodedString = Base64.getEncoder().encodeToString(input.getBytes());
        }
        System.out.println("Encoded String:\n" + encodedString);

        try {
            JSONObject param = new JSONObject();
            param.put("user_id", encodedString);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(param.toString());

            // Goes to SSO with no auth token, and its reply comes back to onResponse with id 2.
            ValvadexIncAPI request = new ValvadexIncAPI(CADashboardActivity.this, APIServices.SSO, "", new AppString(CADashboardActivity.this).getkMSG_WAIT(), true);

            Retrofit retrofit = request.getRetrofitInstance();
            APIRequest service = retrofit.create(APIRequest.class);
            Call<JsonObject> call = service.getroledata(requestBody);
            request.postRequest(call, CADashboardActivity.this, 2);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /*
     * Fetches the CA's villages; the reply comes back to onResponse with id 3.
     * Body: {"username": "sample_user"}
     */
    private void fetchVillageList() {
        try {
            JSONObject param = new JSONObject();
            param.put("username", AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME"));
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(param.toString());

            ValvadexIncAPI request = new ValvadexIncAPI(this, APIServices.BASE_API_CA, new AppSession(this).getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = request.getRetrofitInstance();
            APIRequest service = retrofit.create(APIRequest.class);
            Call<JsonObject> call = service.fetchCAVillages(requestBody);
            request.postRequest(call, this, 3);

            DebugLog.getInstance().d("param=" + call.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * The village chosen in the dialog opened for menu id 5 (boards) or 6 (self help group); the
     * chosen row goes to the screen as JSON text.
     */
    @Override
    public void didSelectListItem(int listId, String name, String villageId) {
        JSONObject village = null;
        for (int i = 0; i < villageJsonArray.length(); i++) {
            JSONObject row = villageJsonArray.optJSONObject(i);
            if (row != null && AppUtility.getInstance().sanitizeJSONObj(row, "id").equals(villageId)) {
                village = row;
            }
        }
        if (village == null) {
            return;
        }
        if (listId == 5) {
            Intent intent = new Intent(this, BoardActivity.class);
            intent.putExtra("mData", village.toString());
            startActivity(intent);
        }
        if (listId == 6) {
            try {
                JSONObject category = new JSONObject();
                category.put("id", CAMasterCategory.SELF_HELP_GROUP.id());
                Intent intent = new Intent(this, CASelfHelpGroupActivity.class);
                intent.putExtra("mVillageDetails", village.toString());
                intent.putExtra("mCatDetails", category.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Syncs down the CA's clusters, the absent reasons and the holiday list. Each reply replaces
     * its Room table on a worker thread; TCAttendanceActivity reads the tables. Request codes: 1
     * clusters, 2 absent reasons, 3 holidays. A failed call keeps the rows already stored.
     */
    public final void attendanceSyncDown() {
        try {
            AppSession session = new AppSession(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME"));
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("role_id", session.getUserRoleId());
            String body = jsonObject.toString();
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(),
                    new AppString(this).getkMSG_WAIT(), false);
            APIRequest request = api.getRetrofitInstance().create(APIRequest.class);
            final Context context = this;
            ApiCallbackCode listener = new ApiCallbackCode() {
                @Override
                public void onResponse(JSONObject jsonObject, final int requestCode) {
                    if (jsonObject == null) {
                        return;
                    }
                    ResponseModel response = new ResponseModel(jsonObject);
                    if (!response.getStatus()) {
                        return;
                    }
                    final JSONArray rows = response.getDataArray();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabase db = AppDelegate.getInstance(context).getAppDatabase();
                            if (requestCode == 1) {
                                db.caClusterCodeDAO().deleteAllData();
                                for (int i = 0; i < rows.length(); i++) {
                                    CAClusterModel model = new CAClusterModel(rows.optJSONObject(i));
                                    CAClusterCodeEY row = new CAClusterCodeEY();
                                    row.setUid(model.getId());
                                    row.setCode(model.getCode());
                                    row.setName(AppUtility.getInstance().sanitizeJSONObj(model.jsonObject, "name"));
                                    row.setMin_lat(model.getMin_lat());
                                    row.setMin_long(model.getMin_long());
                                    row.setMax_lat(model.getMax_lat());
                                    row.setMax_long(model.getMax_long());
                                    db.caClusterCodeDAO().insertOnlySingle(row);
                                }
                            } else if (requestCode == 2) {
                                db.caAbsentReasonDAO().deleteAllData();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject item = rows.optJSONObject(i);
                                    CAAbsentReasonEY row = new CAAbsentReasonEY();
                                    row.setUid(AppUtility.getInstance().sanitizeIntJSONObj(item, "id"));
                                    row.setName(AppUtility.getInstance().sanitizeJSONObj(item, "name"));
                                    db.caAbsentReasonDAO().insertOnlySingle(row);
                                }
                            } else if (requestCode == 3) {
                                db.holidayListDAO().deleteAllData();
                                for (int i = 0; i < rows.length(); i++) {
                                    HolidayModel model = new HolidayModel(rows.optJSONObject(i));
                                    HolidayListEY row = new HolidayListEY();
                                    row.setUid(model.getId());
                                    row.setName(model.getName());
                                    row.setName_mr(model.getName_mr());
                                    row.setDate(model.getDate());
                                    row.setDay(model.getDay());
                                    db.holidayListDAO().insertOnlySingle(row);
                                }
                            }
                            db.close();
                        }
                    }).start();
                }

                @Override
                public void onFailure(Object call, Throwable throwable, int requestCode) {
                }
            };
            api.postRequest(request.clusterCodeSyncDownRequest(AppUtility.getInstance().getRequestBody(body)), listener, 1);
            api.postRequest(request.absentReasonSyncDownRequest(AppUtility.getInstance().getRequestBody(body)), listener, 2);
            api.postRequest(request.holidayListSyncDownRequest(AppUtility.getInstance().getRequestBody(body)), listener, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog() {
        AppString strings = new AppString(this);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getString(R.string.dashboard_logout_message));
        alertDialogBuilder.setPositiveButton(strings.getNO(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton(strings.getYES(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes clears the session and restarts the app through logout; the dialog is then
                // cancelled.
                logout();

                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    private void logout() {
        // Clears the stored session first, then starts the splash screen in a new task with the
        // old task cleared, so back cannot return here; finish also closes this instance.
        new AppSession(this).clearSession();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    // To clean up all activities
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(JSONObject response, int uniqueId) {
        if (response != null) {
            try {

                // These ids match the ones given to enqueue: 1 is the notification count and 2 is
                // the roles request.
                if (uniqueId == 1) {

                    ResponseModel apiResponse = new ResponseModel(response);
                    DebugLog.getInstance().d("kNotificationCount1111=" + response);
                    if (apiResponse.getStatus()) {

                        // "data" must hold a numeric string: "5" shows 5 on the badge and "0"
                        // hides the badge. A non-number throws and is caught by the outer catch.
                        int notificationCount = Integer.parseInt(response.getString("data"));

                        this.notificationCount = notificationCount;
                        if (notificationCount >= 1) {
                            Log.d("notificationCount", String.valueOf(notificationCount));

                            notificationCountTextView.setText("" + notificationCount);
                            notificationCountTextView.setVisibility(View.VISIBLE);
                        } else {
                            notificationCountTextView.setVisibility(View.GONE);
                        }
                    }
                }



                if (uniqueId == 2) {
                    ResponseModel apiResponse = new ResponseModel(response);

                    if (apiResponse.getStatus()) {

                        try {

                            ProfileModel userProfileModel;
                            // If the profile cannot be parsed, the trace is printed and roles
                            // keeps its previous value.
                            userProfileModel = new ProfileModel(response.getJSONObject("data"));

                            roles = userProfileModel.getRolearray();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // More than one role, e.g. two, shows the link that opens
                        // SelectoRoleActivity; one role or none hides it.
                        if (roles.length() > 1) {
                            switchtxt.setVisibility(View.VISIBLE);
                        } else {
                            switchtxt.setVisibility(View.GONE);
                        }


                    }

                }

                // 3 is the CA's village list, asked for by the boards or self help group menu.
                if (uniqueId == 3) {
                    ResponseModel apiResponse = new ResponseModel(response);
                    if (apiResponse.getStatus()) {
                        villageJsonArray = apiResponse.getDataArray();
                        AppUtility.getInstance().showListDialogIndex(villageJsonArray, villageMenuId,
                                getString(R.string.dashboard_select_village), "name", "id", this, this);
                    } else {
                        UIToastMessage.show(this, apiResponse.getResponse());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onFailure(Object tag, Throwable throwable, int uniqueId) {

    }

    String versionName;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public void showUpdateDialog(String updateUrl) {
        Log.d("fgfgfghfgh",updateUrl);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Prompts for an update with the address handed in by the caller.
        alertBuilder.setTitle("New version available");
        alertBuilder.setMessage("Please, update app to new version to continue reposting.");

        alertBuilder.setCancelable(false);

        // "Update" passes the address to openUpdateUrl, and "No, thanks" finishes this activity.
        alertBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("gfgbfgfgfh",updateUrl);

                openUpdateUrl(updateUrl);
            }
        });
        alertBuilder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    private void openUpdateUrl(String updateUrl) {

        // Hands the address to whichever app can view it; FLAG_ACTIVITY_NEW_TASK starts that app
        // in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
