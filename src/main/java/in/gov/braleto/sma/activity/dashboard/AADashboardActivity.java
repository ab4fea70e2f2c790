/*
 * Home screen for the AA role. It shows the app version, the user's name, picture and designation,
 * a one-column menu, a notification badge and a role-switch link, and it routes menu taps to the
 * verification, profile or sub-division report screens. Two requests go out on creation and again
 * on every resume: the notification count, whose reply has id 1, and the user's roles, whose reply
 * has id 2. Both replies are handled in onResponse. The roles reply only toggles switchtxt, which
 * loadProfile finds and wires. Back press, logout and the update prompt are dialogs built here;
 * logout clears the session and restarts at the splash screen in a fresh task.
 */
package in.gov.braleto.sma.activity.dashboard;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import b.c.a.b_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import com.toolkit.android.core.network.ApiRequest;
import com.toolkit.android.core.network.ProgressRequest;
import com.toolkit.android.core.utils.ApiUtils;
import com.toolkit.android.core.logging.AppLogger;
import com.toolkit.android.core.listeners.MenuItemListener;
import com.toolkit.android.core.listeners.ResponseListener;
import com.toolkit.android.core.preferences.PreferenceManager2;
import com.project.field.app.common.LanguageManager;
import com.project.field.app.adapters.dashboard.DashboardAdapter;
import com.project.field.app.config.ApiService;
import com.project.field.app.config.AppConfig;
import com.project.field.app.data.AppStrings;
import com.project.field.app.data.MenuManager;
import com.project.field.app.data.SessionManager;
import com.project.field.app.models.profile.UserProfileModel;
import com.project.field.app.models.response.ApiResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.activity.NotificationListActivity;
import in.gov.braleto.sma.activity.ca.verification.VerificationActivityAA;
import in.gov.braleto.sma.activity.login.SelectoRoleActivity;
import in.gov.braleto.sma.activity.profile.MyProfileOthersActivity;
import in.gov.braleto.sma.activity.reports.ca_attendance.SubDivisionActivity;
import in.gov.braleto.sma.activity.splash.SplashActivity;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AADashboardActivity extends AppCompatActivity implements MenuItemListener, ResponseListener, LanguageManager.Listener {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadashboard);

        // Registers this activity as the listener before check() so any callback from the check
        // reaches it; onResume repeats this.
        LanguageManager.Helper languageHelper = LanguageManager.with(this);
        languageHelper.setListener(this);
        languageHelper.check();


        // Views must be found first, because setupDashboard sets text and listeners on them.
        initViews();

        setupDashboard();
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

        mFirebaseRemoteConfig = FirebaseRemoteConfig.e();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.e();
        mFirebaseRemoteConfig.o(R.xml.remote);
        mFirebaseRemoteConfig.n(new FirebaseRemoteConfigSettings.Builder().c());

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
        if (AppConfig.BASE_URL.equalsIgnoreCase("https://test-server.example/v22/"))
            appVersionTextView.setText("App Version "+versionName+"S");
        else
            appVersionTextView.setText("App Version "+versionName);

        JSONArray menuList = MenuManager.getInstance().getMenuItems();
        // A span count of 1 makes the grid a single-column list of menu items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This activity is passed as the click listener, so taps arrive in onMenuItemClick with
        // the tapped item's JSON object.
        DashboardAdapter adapter = new DashboardAdapter(this, this, menuList);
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
                Intent intent = new Intent(AADashboardActivity.this, MyProfileOthersActivity.class)
                        .putExtra("role", "AA");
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
                Intent intent = new Intent(AADashboardActivity.this, NotificationListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the language check from onCreate each time the screen comes back to the front,
        // together with refreshing the badge and the role link.
        LanguageManager.Helper languageHelper = LanguageManager.with(this);
        languageHelper.setListener(this);
        languageHelper.check();

        fetchNotificationCount();
        fetchRoles();
    }

    private void fetchNotificationCount() {
        SessionManager sessionManager = new SessionManager(AADashboardActivity.this);
        sessionManager.checkSession();
        // The app id sent with every count request is always 3.
        appId = 3;
        userId = PreferenceManager2.getInstance().getInt(AADashboardActivity.this,
                "kUSER_ID", 0);
        String kAPP_ID = String.valueOf(appId);
        String kUSER_ID = String.valueOf(userId);

        try {

            JSONObject param = new JSONObject();
            // Both ids are sent as strings, e.g. user 42 sends {"app_id":"3","user_id":"42"}; the
            // reply is routed to onResponse with id 1.
            param.put("app_id", kAPP_ID);
            param.put("user_id", kUSER_ID);
            RequestBody requestBody = ApiUtils.getInstance().createRequestBody(param.toString());

            // Uses the main base URL and the session's auth token, unlike fetchRoles.
            ProgressRequest request = new ProgressRequest(AADashboardActivity.this, AppConfig.BASE_URL, sessionManager.getAuthToken(), "Please Wait...", true);

            Retrofit retrofit = request.getRetrofit();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getNotificationCount(requestBody);
            request.enqueue(call, AADashboardActivity.this, 1);

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().requestToString(call.x()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        AppStrings strings = new AppStrings(this);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Asks before leaving; No just closes the dialog.
        alertDialogBuilder.g("Do You Want To Exit SMA App ?");
        alertDialogBuilder.j(strings.getNo(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.h(strings.getYes(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes starts the home screen in a new task rather than calling finish, so this
                // activity is not finished by this code.
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setIntent);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.a();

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
    public void onMenuItemClick(int position, Object object) {

        try {
            AppLogger.getInstance().log("");
            JSONObject item = (JSONObject) object;

            SessionManager sessionManager = new SessionManager(this);



            // Items are dispatched on their "id": 0 opens verification, 1 opens the profile in the
            // AA role and 2 opens sub-division reports. Any other id does nothing. A missing id or
            // an item that is not a JSONObject ends in the catch below, which prints the trace.
            int id = item.getInt("id");
            if(id == 0){
                Intent intent = new Intent(this, VerificationActivityAA.class);
                // The profile id becomes the aa_id extra that VerificationActivityAA sends to the
                // server.
                intent.putExtra("aa_id", sessionManager.getUserProfile().getId());
                startActivity(intent);
            }
            if (id==1)
            {
                Intent intent = new Intent(this, MyProfileOthersActivity.class)
                        .putExtra("role", "AA");
                startActivity(intent);
            }
            if (id==2)
            {
                UserProfileModel profileModel = sessionManager.getUserProfile();

                Intent intent = new Intent(this, SubDivisionActivity.class);
                // The sub-division report is scoped to the district stored in the user's profile.
                intent.putExtra("district_id", profileModel.getDistrictId());
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void loadProfile() {

        try {

            SessionManager sessionManager = new SessionManager(this);
            UserProfileModel userProfileModel;
            userProfileModel = sessionManager.getUserProfile();


            // A non-empty picture address is loaded through Picasso at 150 by 150 pixels with the
            // transformation built below. An empty one shows the default profile icon.
            if (userProfileModel.getProfilePicUrl().length() > 0) {

                b_2 builder = new b_2();
                builder.f(-1);
                builder.g(3.0F);
                builder.j(40.0F);
                builder.k(false);
                Transformation transformation = builder.h();


                RequestCreator creator = Picasso.g().k(userProfileModel.getProfilePicUrl());
                creator.i(transformation);
                int finalwidth = 150;
                int finalheight = 150;
                creator.h(finalwidth, finalheight);
                creator.a();
                creator.f(profileImageView);
            } else
                profileImageView.setImageResource(R.mipmap.ic_profile);


            // The three parts are joined with single spaces, so an empty middle name leaves two
            // spaces, e.g. "A", "" and "B" give "A  B".
            String name = userProfileModel.getFirstName() + " " + userProfileModel.getMiddleName() + " " + userProfileModel.getLastName();

            nameTextView.setText(name);

            // Falls back to the literal text kDesignation if no designation has been saved.
            designationTextView.setText(PreferenceManager2.getInstance().getString(AADashboardActivity.this, "kDesignation", "kDesignation"));


            // Looked up here rather than in initViews; the id 2 branch of onResponse relies on
            // this field being set before it changes its visibility.
            switchtxt = findViewById(R.id.switchtxt);

            switchtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii = new Intent(AADashboardActivity.this, SelectoRoleActivity.class);
                    startActivity(ii);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void fetchRoles() {

        // Reads the same kUSER_ID preference as fetchNotificationCount, 0 when absent.
        int userID = PreferenceManager2.getInstance().getInt(AADashboardActivity.this,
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

            RequestBody requestBody = ApiUtils.getInstance().createRequestBody(param.toString());

            // Goes to PROFILE_URL with no auth token, and its reply comes back to onResponse with
            // id 2.
            ApiRequest request = new ApiRequest(AADashboardActivity.this, AppConfig.PROFILE_URL, "", new AppStrings(AADashboardActivity.this).getProgressMessage(), true);

            Retrofit retrofit = request.getRetrofit();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseBody> call = service.getUserProfile(requestBody);
            request.enqueue(call, AADashboardActivity.this, 2);

            AppLogger.getInstance().log("param=" + call.x().toString());
            AppLogger.getInstance().log("param=" + ApiUtils.getInstance().requestToString(call.x()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void showLogoutDialog() {
        AppStrings strings = new AppStrings(this);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.g(strings.getLogoutMessage());
        alertDialogBuilder.j(strings.getNo(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.h(strings.getYes(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Yes clears the session and restarts the app through logout; the dialog is then
                // cancelled.
                logout();

                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.a();

        alertDialog.show();
    }

    private void logout() {
        // Clears the stored session first, then starts the splash screen in a new task with the
        // old task cleared, so back cannot return here; finish also closes this instance.
        new SessionManager(this).clearSession();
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

                    ApiResponse apiResponse = new ApiResponse(response);
                    AppLogger.getInstance().log("kNotificationCount1111=" + response);
                    if (apiResponse.isSuccess()) {

                        // "data" must hold a numeric string: "5" shows 5 on the badge and "0"
                        // hides the badge. A non-number throws and is caught by the outer catch.
                        int notificationCount = Integer.parseInt(response.getString("data"));

                        this.notificationCount = notificationCount;
                        if (notificationCount >= 1) {
                            Log.d("notificationCount", String.valueOf(notificationCount));

                            notificationCountTextView.setText("" + notificationCount);
                        } else {
                            notificationCountTextView.setVisibility(View.GONE);
                        }
                    }
                }



                if (uniqueId == 2) {
                    ApiResponse apiResponse = new ApiResponse(response);

                    if (apiResponse.isSuccess()) {

                        try {

                            UserProfileModel userProfileModel;
                            // If the profile cannot be parsed, the trace is printed and roles
                            // keeps its previous value.
                            userProfileModel = new UserProfileModel(response.getJSONObject("data"));

                            roles = userProfileModel.getRoles();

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
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onError(Object tag, Throwable throwable, int uniqueId) {

    }

    String versionName;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    @Override
    public void showUpdateDialog(String updateUrl) {
        Log.d("fgfgfghfgh",updateUrl);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Prompts for an update with the address handed in by the caller.
        alertBuilder.l("New version available");
        alertBuilder.g("Please, update app to new version to continue reposting.");

        alertBuilder.d(false);

        // "Update" passes the address to openUpdateUrl, and "No, thanks" finishes this activity.
        alertBuilder.j("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("gfgbfgfgfh",updateUrl);

                openUpdateUrl(updateUrl);
            }
        });
        alertBuilder.h("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        AlertDialog dialog = alertBuilder.a();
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
