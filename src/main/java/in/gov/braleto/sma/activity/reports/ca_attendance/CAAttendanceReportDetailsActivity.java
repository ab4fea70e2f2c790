/*
 * Shows the details of one attendance record: the person's name, mobile and gender, the check-in
 * and check-out times, coordinates, resolved addresses and photos, the daily task, jurisdiction
 * status and the time worked. onCreate inflates the layout, binds every view in initComponents and
 * then fills them in setConfiguration. The data comes from two JSON strings passed as intent
 * extras, "mCADetails" for the person and "mDetails" for the day's record. When the logged-in
 * profile has one of the listed roles, the person fields come from the stored session profile
 * instead of the extra. Tapping either photo opens it full-screen in ImageViewerActivity, and the
 * action-bar home arrow closes the screen.
 */
package in.gov.braleto.sma.activity.reports.ca_attendance;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import in.co.valvadex.services_api.debug.DebugLog;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.common.ImageViewerActivity;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.enums.AppRole;
import in.gov.braleto.sma.models.dsao.CAModel;
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.reports.CalendarModel;

import org.json.JSONObject;

public class CAAttendanceReportDetailsActivity extends AppCompatActivity {

    /**
     * View references bound by initComponents and written by setConfiguration, so both must run in
     * that order after setContentView.
     */
    public TextView fNameTextView, mNameTextView, lNameTextView,
            mobileTextView, genderTextView, inTextView, outTextView, totalMinTextView,
            dailyTaskTextView, latTextView, lngTextView, inAddTextView,totalHrTextView,
            outAddTextView, juAreaTextView, reasonTextView, presentDayTextView, absentDayTextView,hrTextView;

    public ImageView inImageView;
    public ImageView outImageView;
    /**
     * Kept as a field rather than a local because the photo click listeners read it after
     * setConfiguration has returned.
     */
    public CalendarModel calendarModel;
    /**
     * Formatted duration shown in totalHrTextView, for example "2:15" for hours and minutes or
     * just "40" when the hour part is zero.
     */
    public String hr;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initComponents, because findViewById searches only the inflated layout and
        // every lookup would otherwise return null.
        setContentView(R.layout.activity_attendance_report_details);
        initComponents();
        setConfiguration();
    }

    /**
     * Looks up each view by id in the layout inflated in onCreate and stores it in the matching
     * field.
     */
    public final void initComponents() {
        fNameTextView = findViewById(R.id.fNameTextView);
        mNameTextView = findViewById(R.id.mNameTextView);
        lNameTextView = findViewById(R.id.lNameTextView);
        mobileTextView = findViewById(R.id.mobileTextView);
        genderTextView = findViewById(R.id.genderTextView);
        inTextView = findViewById(R.id.inTextView);
        outTextView = findViewById(R.id.outTextView);
        totalMinTextView = findViewById(R.id.totalMinTextView);
        totalHrTextView = findViewById(R.id.totalHrTextView);
        latTextView = findViewById(R.id.latTextView);
        lngTextView = findViewById(R.id.lngTextView);
        inAddTextView = findViewById(R.id.inAddTextView);
        outAddTextView = findViewById(R.id.outAddTextView);
        dailyTaskTextView = findViewById(R.id.dailyTaskTextView);
        inImageView = findViewById(R.id.inImageView);
        outImageView = findViewById(R.id.outImageView);
        juAreaTextView = findViewById(R.id.juAreaTextView);
        reasonTextView = findViewById(R.id.reasonTextView);
        presentDayTextView = findViewById(R.id.presentDayTextView);
        absentDayTextView = findViewById(R.id.absentDayTextView);
        hrTextView = findViewById(R.id.hrTextView);

    }

    public final void setConfiguration() {

        // getSupportActionBar returns null when the theme has no action bar, so the flat styling
        // and the home arrow handled in onOptionsItemSelected are applied only when one exists.
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Any exception from JSON parsing, coordinate parsing or a null value is caught at the end
        // and printed. It stops the remaining steps, so views after the failing step keep their
        // layout text.
        try {

            // Both extras are JSON object strings; mDetails is always parsed, while mCADetails is
            // parsed only in the final else branch.
            String mCADetails = getIntent().getStringExtra("mCADetails");
            String mDetails = getIntent().getStringExtra("mDetails");

            DebugLog.getInstance().d("mCADetails="+mCADetails);
            DebugLog.getInstance().d("mDetails="+mDetails);

            // The session profile is the logged-in user; for the roles tested below, that user's
            // own details are shown instead of the passed person.
            AppSession appSession = new AppSession(this);
            ProfileModel profileModel = appSession.getProfileModel();

            // Each role branch does the same work: copy the names and mobile, then map gender code
            // "1", "2" or "3" to Male, Female or Transgender. Any other code leaves genderTextView
            // unchanged.
            if (profileModel!=null && profileModel.getRole_id() == AppRole.CA.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.Tech_Cordinator.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.NRM_Cordinator.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.PSP.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.PS_HRD.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.PS_AB.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.PA_PA.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.PAA.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else   if (profileModel!=null && profileModel.getRole_id() == AppRole.PD_ATMA.id()){
                lNameTextView.setText(profileModel.getLast_name());
                fNameTextView.setText(profileModel.getFirst_name());
                mNameTextView.setText(profileModel.getMiddle_name());
                mobileTextView.setText(profileModel.getMobile());
                if (profileModel.getGender().equalsIgnoreCase("1")){
                    genderTextView.setText("Male");
                }else if (profileModel.getGender().equalsIgnoreCase("2")){
                    genderTextView.setText("Female");
                }else if (profileModel.getGender().equalsIgnoreCase("3")) {
                    genderTextView.setText("Transgender");
                }
            }
            else {
                // Reached when there is no stored profile or its role matches none of the branches
                // above. A null or malformed mCADetails throws here and skips everything that
                // follows, including the attendance record.
                JSONObject jsonObject = new JSONObject(mCADetails);
                CAModel caModel = new CAModel(jsonObject);
                lNameTextView.setText(caModel.getLast_name());
                fNameTextView.setText(caModel.getFirst_name());
                mNameTextView.setText(caModel.getMiddle_name());
                mobileTextView.setText(caModel.getMobile());
                // Unlike the role branches, the gender text comes ready-made from the model rather
                // than from a code.
                genderTextView.setText(caModel.getGender_name());
            }
            // The day's record drives every field from here on; inTime and outTime are the
            // timestamps passed to the formatters below.
            JSONObject jsonObject1 = new JSONObject(mDetails);
            calendarModel = new CalendarModel(jsonObject1);
            long inTime = calendarModel.getReport_time();
            long outTime = calendarModel.getOut_time();

            // fit() makes Picasso wait until the ImageView has been measured and then resizes the
            // image to its bounds.
            Picasso.get().load(calendarModel.getFile_name()).fit().into(inImageView);
            inImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CAAttendanceReportDetailsActivity.this, ImageViewerActivity.class);
                    // Passes the same URL used for the thumbnail so the viewer shows the full
                    // check-in photo.
                    intent.putExtra("mURL", calendarModel.getFile_name());
                    startActivity(intent);
                }
            });

            dailyTaskTextView.setText(calendarModel.getDaily_Task());

            String inTimeString = AppHelper.getInstance().getTimeStampReadable(inTime);
            String outTimeString = AppHelper.getInstance().getTimeStampReadable(outTime);
            inTextView.setText(inTimeString);
            outTextView.setText(outTimeString);
            latTextView.setText(calendarModel.getLat());
            lngTextView.setText(calendarModel.getLng());

            // Both in-coordinates are needed to build a Location; if either is null the in-address
            // view keeps its layout text. A non-numeric string makes parseDouble throw, which ends
            // setConfiguration through the catch.
            if (calendarModel.getLat()!=null && calendarModel.getLng()!=null) {

                Location inTimeLoc = new Location("In");
                inTimeLoc.setLatitude(Double.parseDouble(calendarModel.getLat()));
                inTimeLoc.setLongitude(Double.parseDouble(calendarModel.getLng()));
                // A null Address is shown as "NA"; otherwise only its first address line is
                // displayed.
                Address inAdd = AppHelper.getInstance().getLatLngAddress(this,inTimeLoc);

                if (inAdd!=null) {
                    inAddTextView.setText(inAdd.getAddressLine(0));
                }
                else {
                    inAddTextView.setText("NA");
                }
            }

            // Unlike the check-in side, missing (empty) out-coordinates are reported with an
            // explicit automatic or unavailable checkout message.
            if (!calendarModel.getOut_lat().isEmpty() && !calendarModel.getOut_long().isEmpty()) {

                Location outTimeLoc = new Location("Out");
                outTimeLoc.setLatitude(Double.parseDouble(calendarModel.getOut_lat()));
                outTimeLoc.setLongitude(Double.parseDouble(calendarModel.getOut_long()));
                Address outAdd = AppHelper.getInstance().getLatLngAddress(this,outTimeLoc);

                if (outAdd!=null) {
                    outAddTextView.setText(outAdd.getAddressLine(0));
                }
                else {
                    outAddTextView.setText("NA");
                }
            }
            else  {
                outAddTextView.setText("Auto checkout / Not available");
            }


            // Loaded whether or not checkout coordinates exist, with the same fit-to-view sizing
            // as the check-in photo.
            String outFileName = calendarModel.getOut_file_name();
            if (outFileName == null || !outFileName.trim().isEmpty()) {
                Picasso.get().load(outFileName).fit().into(outImageView);
            }
            outImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CAAttendanceReportDetailsActivity.this, ImageViewerActivity.class);
                    // Uses the checkout photo URL, so each thumbnail opens its own image.
                    intent.putExtra("mURL", calendarModel.getOut_file_name());
                    startActivity(intent);
                }
            });

            // An empty absent-reason name is read as working within the jurisdiction. Any
            // non-empty reason marks the day as out of the area and is shown.
            if (calendarModel.getAbsent_reason_name().isEmpty()){
                juAreaTextView.setText("In jurisdiction area");
                reasonTextView.setText("NA");
            }else {
                reasonTextView.setText(calendarModel.getAbsent_reason_name());
                juAreaTextView.setText("Out of jurisdiction area");
            }

            // time1 and time2 are used only for the debug log line below.
            String time1 = AppHelper.getInstance().getTime(calendarModel.getReport_time());
            String time2 = AppHelper.getInstance().getTime(calendarModel.getOut_time());

            DebugLog.getInstance().d("Total Hr="+time1+" "+time2);
            String totalhrr = AppHelper.getInstance().calculateTotalHours(calendarModel.getReport_time(),calendarModel.getOut_time());
            DebugLog.getInstance().d("Total Hr="+totalhrr);
            // Result has the form "hours_minutes"
            String[] totalHrs = totalhrr.split("_");

            // Worked example: "2_15" gives hr "2:15", shown as "2:15 Hours"; "0_40" gives "40",
            // shown as "40 Minutes ". A result without an underscore leaves totalHrs with one
            // element, so totalHrs[1] throws and the catch leaves the total view unchanged.
            if (totalHrs[0].equalsIgnoreCase("0")){
                hr =totalHrs[1];
               totalHrTextView.setText(hr+" Minutes ");
            }
            else {
                hr = totalHrs[0]+":"+totalHrs[1];
                totalHrTextView.setText(hr+" Hours");
            }
            DebugLog.getInstance().d("Total Hr="+hr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default behaviour, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The home arrow enabled in setConfiguration arrives as android.R.id.home. Finishing
        // returns to the previous screen, and returning true marks the event as handled.
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

}
