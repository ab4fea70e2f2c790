/*
 * Shows one attendance record in detail. Name, mobile and gender come from the signed-in profile
 * in the session. Check-in and check-out times, coordinates, reverse-geocoded addresses, photos
 * and jurisdiction status come from a JSON string passed in the mDetails extra. setConfiguration
 * parses that string into a CalendarModel kept in a field, fills the views, makes each photo open
 * full-size in ImageViewerActivity, and finally calls calculateMins, which reads the same field to
 * show the time worked. One try block covers all of this, so the first exception leaves the
 * remaining views unfilled.
 */
package in.gov.braleto.sma.activity.reports.pmu_attendance;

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
import in.gov.braleto.sma.models.profile.ProfileModel;
import in.gov.braleto.sma.models.reports.CalendarModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PMUAttendanceReportDetailsActivity extends AppCompatActivity {

    public TextView fNameTextView, mNameTextView, lNameTextView, mobileTextView, genderTextView;
    public TextView inTextView, outTextView;
    public TextView totalMinTextView, totalHrTextView, latTextView, lngTextView;
    public TextView inAddTextView, outAddTextView;
    public ImageView inImageView,outImageView;
    public TextView juAreaTextView, reasonTextView;
    public TextView presentDayTextView, absentDayTextView, hrTextView;

    /**
     * Set in setConfiguration; the photo click listeners and calculateMins read it, so it must be
     * set before they run.
     */
    public CalendarModel calendarModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_pmu_details);
        initComponents();
        setConfiguration();

    }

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

        inImageView = findViewById(R.id.inImageView);
        outImageView = findViewById(R.id.outImageView);

        juAreaTextView = findViewById(R.id.juAreaTextView);
        reasonTextView = findViewById(R.id.reasonTextView);
        presentDayTextView = findViewById(R.id.presentDayTextView);
        absentDayTextView = findViewById(R.id.absentDayTextView);
        hrTextView = findViewById(R.id.hrTextView);

    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

       try {

           String mDetails = getIntent().getStringExtra("mDetails");

           DebugLog.getInstance().d("mDetails="+mDetails);

           AppSession session = new AppSession(this);
           ProfileModel profileModel = session.getProfileModel();

           // Profile details describe the signed-in user and are filled only when a profile is
           // stored in the session.
           if (profileModel != null) {
               lNameTextView.setText(profileModel.getLast_name());
               fNameTextView.setText(profileModel.getFirst_name());
               mNameTextView.setText(profileModel.getMiddle_name());
               mobileTextView.setText(profileModel.getMobile());

               // Maps gender codes "1", "2" and "3" to labels; any other code leaves the view
               // unchanged.
               if (profileModel.getGender().equalsIgnoreCase("1")) {
                   genderTextView.setText("Male");
               } else if (profileModel.getGender().equalsIgnoreCase("2")) {
                   genderTextView.setText("Female");
               } else if (profileModel.getGender().equalsIgnoreCase("3")) {
                   genderTextView.setText("Transgender");
               }
           }

           JSONObject jsonObject = new JSONObject(mDetails);
           calendarModel = new CalendarModel(jsonObject);

           // Millisecond timestamps, which is also how calculateMins reads them.
           long reportTime = calendarModel.getReport_time();
           long reportOutTime = calendarModel.getOut_time();

           String inTime = AppHelper.getInstance().getTimeStampReadable(reportTime);
           String outTime = AppHelper.getInstance().getTimeStampReadable(reportOutTime);

           inTextView.setText(inTime);
           outTextView.setText(outTime);

           latTextView.setText(calendarModel.getLat());
           lngTextView.setText(calendarModel.getLng());

           // These Location objects only carry coordinates to the geocoder, and their provider
           // names are just labels. Each non-empty lat/lng string must parse as a double, or the
           // exception skips everything after this point.
           Location inTimeLoc = new Location("In");
           inTimeLoc.setLatitude(Double.parseDouble(calendarModel.getLat()));
           inTimeLoc.setLongitude(Double.parseDouble(calendarModel.getLng()));

           // Shows only the first address line, or "NA" when the geocoder finds none, and geocodes
           // the check-in point before the check-out point.
           Address inAdd = AppHelper.getInstance().getLatLngAddress(this,inTimeLoc);

           inAddTextView.setText(inAdd != null ? inAdd.getAddressLine(0) : "NA");

           // A day checked in but not out has empty out-coordinates.
           if (calendarModel.getOut_lat().isEmpty() || calendarModel.getOut_long().isEmpty()) {
               outAddTextView.setText("Auto checkout / Not available");
           } else {
               Location outTimeLoc = new Location("Out");
               outTimeLoc.setLatitude(Double.parseDouble(calendarModel.getOut_lat()));
               outTimeLoc.setLongitude(Double.parseDouble(calendarModel.getOut_long()));

               Address outAdd = AppHelper.getInstance().getLatLngAddress(this,outTimeLoc);
               outAddTextView.setText(outAdd != null ? outAdd.getAddressLine(0) : "NA");
           }

           // fit() scales the image to the view's size; Picasso loads it asynchronously.
           Picasso.get().load(calendarModel.getFile_name())
                   .fit()
                   .into(inImageView);

           // Opens the full-size check-in photo, passing its URL as "mURL".
           inImageView.setOnClickListener( new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   Intent mIntent = new Intent(PMUAttendanceReportDetailsActivity.this, ImageViewerActivity.class);
                   mIntent.putExtra("mURL",calendarModel.getFile_name());
                   startActivity(mIntent);
               }
           });

           if (!calendarModel.getOut_file_name().isEmpty()) {
               Picasso.get().load(calendarModel.getOut_file_name())
                       .fit()
                       .into(outImageView);
           }

           // Opens the full-size check-out photo, passing its URL as "mURL".
           outImageView.setOnClickListener( new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   Intent mIntent = new Intent(PMUAttendanceReportDetailsActivity.this, ImageViewerActivity.class);
                   mIntent.putExtra("mURL",calendarModel.getOut_file_name());
                   startActivity(mIntent);
               }
           });

           // An empty absent-reason means the record was in the jurisdiction area, so the reason
           // shows "NA"; any reason marks it as out of the jurisdiction area.
           if(calendarModel.getAbsent_reason_name().isEmpty()){
               juAreaTextView.setText("In jurisdiction area");
               reasonTextView.setText("NA");
           }else{
               reasonTextView.setText(calendarModel.getAbsent_reason_name());
               juAreaTextView.setText("Out of jurisdiction area");
           }

           // Runs last, after the model has parsed and every other view is filled.
           calculateMins();

       } catch(Exception e) {
           e.printStackTrace();
       }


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

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Formats both timestamps to seconds-resolution strings and parses them back, which drops
     * milliseconds, then splits the difference into days, hours, minutes and seconds.
     */
    public final void calculateMins(){

        String dateStart = AppHelper.getInstance().getDateFromMilliSec(calendarModel.getReport_time(),"MM/dd/yyyy HH:mm:ss");
        String dateStop = AppHelper.getInstance().getDateFromMilliSec(calendarModel.getOut_time(),"MM/dd/yyyy HH:mm:ss");

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(dateStart);
            d2 = format.parse(dateStop);

            long diff = d2.getTime() - d1.getTime();

            // For example, 09:05:00 to 17:35:20 gives a diff of 30,620,000 ms: 20 seconds, 30
            // minutes, 8 hours and 0 days. Hours are taken modulo 24, with whole days counted
            // separately.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            DebugLog.getInstance().d("sma days, " + diffDays);
            DebugLog.getInstance().d("sma hours, " + diffHours);
            DebugLog.getInstance().d("sma minutes, " + diffMinutes);
            DebugLog.getInstance().d("sma seconds." + diffSeconds);

            // With zero hours, only the minutes are shown: a 40-minute span shows "Total Minutes:"
            // 40. Otherwise only whole hours are shown: the 8 h 30 min example shows "Total
            // Hours:" 8.
            if(diffHours == 0L){
                totalMinTextView.setText("Total Minutes:");
                totalHrTextView.setText(String.valueOf(diffMinutes));
            }else{
                totalMinTextView.setText("Total Hours:");
                totalHrTextView.setText(String.valueOf(diffHours));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
