/*
 * Shows a staff attendance summary for one day. It posts the current filter type, the signed-in
 * user's role id and a yyyy-MM-dd date to the attendance report endpoint, lays the returned rows
 * out in a three-column grid and adds them up into present and absent counts. The day starts as
 * today or yesterday, depending on the is_today extra. The action bar lets the user pick another
 * past date, switch between district and subdivision grouping, or share a screenshot of the grid.
 * filterType and is_today are shared state read by every fetch, so a grouping change re-queries
 * with the new filter for the picked date, or for today or yesterday when none was picked.
 */
package in.gov.braleto.sma.activity.reports.pmu;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AIAppHelper;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.pmu.TodayAttendanceReportsAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AttendanceReportFilter;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class TodayAttendanceReportActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener, DatePickerRequestListener {

    /**
     * Built in setConfiguration and supplies the token, the role id and the storage directory, so
     * it must exist before fetchData or captureScreenshot runs.
     */
    public AppSession session;
    /**
     * A value of 1 selects today; any other value, including 0 when the extra is missing, selects
     * yesterday.
     */
    public int is_today;
    public LinearLayout topLinearLayout;
    public TextView presentTextView, absentTextView;
    public RecyclerView recyclerView;
    /**
     * Starts as district grouping, is changed only by the filter dialog, and is sent as "type" in
     * every request.
     */
    public String filterType = AttendanceReportFilter.DISTRICT.id();
    private String selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_today_attendance_report);
        // initComponents must run before setConfiguration, because setConfiguration starts a fetch
        // whose response writes into these views.
        initComponents();
        setConfiguration();

    }

    public final void initComponents() {
        topLinearLayout = findViewById(R.id.topLinearLayout);

        presentTextView = findViewById(R.id.presentTextView);
        absentTextView = findViewById(R.id.absentTextView);

        recyclerView = findViewById(R.id.recyclerView);
        // Lays the report rows out three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    public final void setConfiguration() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        session = new AppSession(this);

        is_today = getIntent().getIntExtra("is_today", 0);

        if (is_today == 1) {
            setTitle("Today's Attendance");
            fetchData(AppHelper.getInstance().getTodayDate());
        } else {
            setTitle("Yesterday's Attendance");
            fetchData(AppHelper.getInstance().getYesterdayDate());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ca_attendance_filter, menu);
        return true;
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

            // Opens a picker with today as its initial date, picker id 1 and future dates
            // disabled; the chosen date comes back through onDateSelected.
            case R.id.action_filter:
                AppUtility.getInstance().showDisabledFutureDatePicker(TodayAttendanceReportActivity.this, new Date(), 1, this);
                return true;

            case R.id.action_district:
                showFilterDialog();
                return true;

            case R.id.action_share:
                onShareIconAction();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Captures the screenshot straight away only when write permission is already granted;
     * otherwise it asks for permission, and onRequestPermissionsResult carries on from there.
     */
    public final void onShareIconAction() {

        if (checkPermissionsIsEnabledOrNot()) {
            captureScreenshot();
        } else {
            requestMultiplePermission();
        }

    }

    public final void captureScreenshot() {

        // Captures only the grid, not the present and absent totals above it.
        Bitmap bitmap = AIAppHelper.getInstance().getScreenshotBitmap(recyclerView);

        String path = null;

        try {

            // Saves the bitmap under a "screenshot" name in the common storage directory; an
            // IOException is printed and nothing is shared.
            path = AIAppHelper.getInstance().saveBitmap(bitmap, session.createImageFile(session.getCommonStorageDir(), "screenshot"));

            if (path != null) {
                File file = new File(path);
                // Exposes the file through the app's FileProvider authority so the receiving app
                // gets a content URI instead of a raw path; the authority string has to match the
                // provider declared in the manifest.
                Uri mImgURI = FileProvider.getUriForFile(this,
                        "in.gov.braleto.sma.fileprovider", file);
                AppUtility.getInstance().shareImageFromSDCardURI(TodayAttendanceReportActivity.this, mImgURI, "Report");
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        DebugLog.getInstance().d("ImagePath=" + path);

    }

    public final boolean checkPermissionsIsEnabledOrNot() {
        int permissionWrite = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return (permissionWrite == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds a list of only the permissions not yet granted. Request code 1 is the value
     * onRequestPermissionsResult matches on.
     */
    public final void requestMultiplePermission() {

        int permissionWrite = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }


        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                (new String[listPermissionsNeeded.size()]), 1);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only request code 1 is handled; any other code is ignored.
        switch (requestCode) {

            case 1:

                try {

                    // The screenshot is shared whether or not the permission was granted
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        captureScreenshot();
                    } else {
                        captureScreenshot();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    public final void showFilterDialog() {
        // Made non-cancelable, so it closes only through one of its three buttons.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_attendance_filter);

        Button districtButton = dialog.findViewById(R.id.districtButton);
        districtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Set before the fetch so the new request carries the district filter.
                filterType = AttendanceReportFilter.DISTRICT.id();

                if (selectedDate != null) {
                    fetchData(selectedDate);
                } else if (is_today == 1) {
                    fetchData(AppHelper.getInstance().getTodayDate());
                } else {
                    fetchData(AppHelper.getInstance().getYesterdayDate());
                }

            }
        });

        Button subdivisionButton = dialog.findViewById(R.id.subdivisionButton);
        subdivisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Set before the fetch so the new request carries the subdivision filter.
                filterType = AttendanceReportFilter.SUBDIVISION.id();

                if (selectedDate != null) {
                    fetchData(selectedDate);
                } else if (is_today == 1) {
                    fetchData(AppHelper.getInstance().getTodayDate());
                } else {
                    fetchData(AppHelper.getInstance().getYesterdayDate());
                }

            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Builds a yyyy-MM-dd string and fetches that day with the current filter. A value the library
     * reports as single-digit gets a leading zero, so day 7 becomes "07", while 12 stays "12".
     */
    @Override
    public void onDateSelected(int pickerId, int dayOfMonth, int monthOfYear, int year) {

        String dayS = "";
        String monthS = "";
        // The picker's month is zero-based.
        monthOfYear = monthOfYear + 1;

        if (AppUtility.getInstance().isDoubleDigit(dayOfMonth)) {
            dayS = String.format(Locale.getDefault(), "%d", dayOfMonth);
        } else {
            dayS = String.format(Locale.getDefault(), "0%d", dayOfMonth);
        }

        if (AppUtility.getInstance().isDoubleDigit(monthOfYear)) {
            monthS = String.format(Locale.getDefault(), "%d", monthOfYear);
        } else {
            monthS = String.format(Locale.getDefault(), "0%d", monthOfYear);
        }

        String date = year + "-" + monthS + "-" + dayS;
        selectedDate = date;

        fetchData(date);

    }

    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {

    }

    /**
     * Sends {type, role_id, date} as the request body. A wait message is shown during the call,
     * and the result comes back to onResponse under request code 1. A JSONException while building
     * the body is printed and no request is sent.
     */
    public final void fetchData(String date) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", filterType);
            jsonObject.put("role_id", session.getProfileModel().getRole_id());
            jsonObject.put("date", date);

            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());

            // Authenticates with the session token against the BASE_API_CA base URL.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                    session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = api.getRetrofitInstance();
            APIRequest apiRequest = retrofit.create(APIRequest.class);

            Call<JsonObject> responseCall = apiRequest.fetchAttendanceReport(requestBody);
            // Logs the request line and its body.
            DebugLog.getInstance().d("param=" + responseCall.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(responseCall.request()));

            // Request code 1 ties this call to case 1 in onResponse.
            api.postRequest(responseCall, TodayAttendanceReportActivity.this, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null response is ignored and leaves the screen as it was.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {

        if (response != null) {

            try {

                ResponseModel responseModel = new ResponseModel(response);

                switch (requestCode) {

                    case 1:

                        if (responseModel.getStatus() == true) {
                            // The totals row is revealed only after a successful response.
                            topLinearLayout.setVisibility(View.VISIBLE);

                            JSONArray responseArray = responseModel.getDataArray();

                            // Replaces the grid's adapter on every successful fetch, passing it
                            // the raw row array.
                            TodayAttendanceReportsAdapter adapter = new TodayAttendanceReportsAdapter(this, TodayAttendanceReportActivity.this, responseArray);
                            recyclerView.setAdapter(adapter);

                            int totalStaff = 0;
                            int totalPresent = 0;
                            int totalAbsent = 0;

                            // Each row must carry integer "total", "present" and "absent" fields;
                            // getInt throws on a missing key, which ends this loop in the outer
                            // catch after the grid has already been updated.
                            for (int i = 0; i < responseArray.length(); i++) {

                                JSONObject jsonObject = responseArray.getJSONObject(i);

                                totalStaff = totalStaff + jsonObject.getInt("total");
                                totalPresent = totalPresent + jsonObject.getInt("present");
                                totalAbsent = totalAbsent + jsonObject.getInt("absent");

                                Log.d("text234324234", "" + totalStaff + "  " + totalPresent + "  " + totalAbsent);

                            }


                            // Shows sums over the total staff. For example, rows {total 10,
                            // present 8, absent 2} and {total 5, present 4, absent 1} give "12/15"
                            // and "3/15"; an empty array gives "0/0".
                            String present = totalPresent + "/" + totalStaff;
                            String absent = totalAbsent + "/" + totalStaff;
                            presentTextView.setText(present);
                            absentTextView.setText(absent);

                        } else {
                            // On a failed status, shows the server's message and leaves the grid
                            // and totals from the previous fetch.
                            UIToastMessage.show(this, responseModel.getResponse());
                        }

                        break;

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onFailure(Object failureMessage, Throwable throwable, int requestCode) {

    }

}
