/*
 * Draws a horizontal bar chart of present and absent counts for one date, with one pair of bars
 * per fixed label. On start the report date is today, and the filter menu item opens a date picker
 * whose choice arrives in onDateSelected and triggers a new fetch. fetchData posts the type, role
 * id and date with request code 1, and onResponse passes the data array to updateGraph.
 * updateGraph copies up to fifteen rows into the presentN/absentN fields, and getDataSet then
 * reads those fields. The thirty fields are the only link between a response and the chart, so
 * each fetch sets all of them, using zero for rows the response lacks.
 */
package in.gov.braleto.sma.activity.reports.pmu;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.enums.AttendanceReportFilter;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AttendanceGraphReportActivity extends AppCompatActivity implements DatePickerRequestListener, ApiCallbackCode {
    public AppSession session;
    public TextView datetxt;
    public ArrayList barEntriesArrayList;
    public ArrayList<BarDataSet> dataSets = null;
    public ArrayList<String> xAxis = new ArrayList<>();
    public HorizontalBarChart barChart;
    public WebView webView;
    /**
     * Sent as "type" in every request; it is assigned only here, so every fetch uses the DISTRICT
     * filter.
     */
    public String filterType = AttendanceReportFilter.DISTRICT.id();
    public int is_today;
    /**
     * Each presentN/absentN pair holds the counts from response row N-1. All start at zero. Each is set to zero when a response has no row at
     * that index.
     */
    public float present1 = 0.0F;
    public float absent1 = 0.0F;
    public float present2 = 0.0F;
    public float absent2 = 0.0F;
    public float present3 = 0.0F;
    public float absent3 = 0.0F;
    public float present4 = 0.0F;
    public float absent4 = 0.0F;
    public float present5 = 0.0F;
    public float absent5 = 0.0F;
    public float present6 = 0.0F;
    public float absent6 = 0.0F;
    public float present7 = 0.0F;
    public float absent7 = 0.0F;
    public float present8 = 0.0F;
    public float absent8 = 0.0F;
    public float present9 = 0.0F;
    public float absent9 = 0.0F;
    public float present10 = 0.0F;
    public float absent10 = 0.0F;
    public float present11 = 0.0F;
    public float absent11 = 0.0F;
    public float present12 = 0.0F;
    public float absent12 = 0.0F;
    public float present13 = 0.0F;
    public float absent13 = 0.0F;
    public float present14 = 0.0F;
    public float absent14 = 0.0F;
    public float present15 = 0.0F;
    public float absent15 = 0.0F;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_graph_report);
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        barChart = findViewById(R.id.idBarChart);
        webView = findViewById(R.id.webView);
        datetxt = findViewById(R.id.datetxt);
        webView.getSettings();
    }

    public final void setConfiguration() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = new AppSession(this);
        is_today = getIntent().getIntExtra("is_today", 0);
        datetxt.setText("Report Date: " + AppHelper.getInstance().getTodayDate());
        // The first fetch runs during creation with today's date from AppHelper, the same text
        // shown in datetxt.
        fetchData(AppHelper.getInstance().getTodayDate());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the action_filter item handled below.
        getMenuInflater().inflate(R.menu.ca_attendance_filter_graph, menu);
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
            case R.id.action_filter:
                // The date picker is given tag 1 and this activity as its listener, so the chosen
                // date comes back through onDateSelected.
                AppUtility.getInstance().showDisabledFutureDatePicker(this, new Date(), 1, this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies "present" and "absent" from each row into the matching field by position: row 0 goes
     * to present1/absent1, and so on up to row 14, which goes to present15/absent15. Rows past
     * index 14 are ignored, and fields for rows the array lacks are set to zero. The
     * chart is then rebuilt from all fifteen pairs. A missing or non-integer field throws
     * JSONException partway through the copy. The chart update is then skipped and the error is
     * only logged.
     */
    public final void updateGraph(JSONArray data) {
        try {
            barEntriesArrayList = new ArrayList<BarEntry>();
            JSONObject jsonObject;
            for (int i = 0; i < Math.max(data.length(), 15); i++) {
                jsonObject = i < data.length() ? data.getJSONObject(i) : new JSONObject().put("present", 0).put("absent", 0);
                if (i == 0) {
                    // getInt returns an int, which widens to float for the chart fields.
                    this.present1 = jsonObject.getInt("present");
                    this.absent1 = jsonObject.getInt("absent");
                }
                if (i == 1) {
                    this.present2 = jsonObject.getInt("present");
                    this.absent2 = jsonObject.getInt("absent");
                }
                if (i == 2) {
                    this.present3 = jsonObject.getInt("present");
                    this.absent3 = jsonObject.getInt("absent");
                }
                if (i == 3) {
                    this.present4 = jsonObject.getInt("present");
                    this.absent4 = jsonObject.getInt("absent");
                }
                if (i == 4) {
                    this.present5 = jsonObject.getInt("present");
                    this.absent5 = jsonObject.getInt("absent");
                }
                if (i == 5) {
                    this.present6 = jsonObject.getInt("present");
                    this.absent6 = jsonObject.getInt("absent");
                }
                if (i == 6) {
                    this.present7 = jsonObject.getInt("present");
                    this.absent7 = jsonObject.getInt("absent");
                }
                if (i == 7) {
                    this.present8 = jsonObject.getInt("present");
                    this.absent8 = jsonObject.getInt("absent");
                }
                if (i == 8) {
                    this.present9 = jsonObject.getInt("present");
                    this.absent9 = jsonObject.getInt("absent");
                }
                if (i == 9) {
                    this.present10 = jsonObject.getInt("present");
                    this.absent10 = jsonObject.getInt("absent");
                }
                if (i == 10) {
                    this.present11 = jsonObject.getInt("present");
                    this.absent11 = jsonObject.getInt("absent");
                }
                if (i == 11) {
                    this.present12 = jsonObject.getInt("present");
                    this.absent12 = jsonObject.getInt("absent");
                }
                if (i == 12) {
                    this.present13 = jsonObject.getInt("present");
                    this.absent13 = jsonObject.getInt("absent");
                }
                if (i == 13) {
                    this.present14 = jsonObject.getInt("present");
                    this.absent14 = jsonObject.getInt("absent");
                }
                if (i == 14) {
                    this.present15 = jsonObject.getInt("present");
                    this.absent15 = jsonObject.getInt("absent");
                }

            }
            // BarData pairs the fifteen labels from getXAxisValues with the two data sets by x
            // index, so both must stay fifteen long and in matching order.
            BarData data1 = new BarData(getXAxisValues(), getDataSet());
            barChart.setData(data1);
            // Animates both axes over 2000 ms, and invalidate then forces a redraw with the new
            // data.
            barChart.animateXY(2000, 2000);
            barChart.invalidate();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns the picked day and month into text and builds the date as year-month-day joined by
     * hyphens. A value that isDoubleDigit rejects gets a 0 in front, so a day of 5 becomes "05"
     * while 12 stays "12". The picker's zero-based month gets 1 added.
     */
    @Override
    public void onDateSelected(int tag, int day, int month, int year) {
        String d;
        if (AppUtility.getInstance().isDoubleDigit(day)) {
            d = String.format(Locale.getDefault(), "%d", day);
        } else {
            d = String.format(Locale.getDefault(), "0%d", day);
        }
        String m;
        // The picker's month is zero-based.
        month = month + 1;
        if (AppUtility.getInstance().isDoubleDigit(month)) {
            m = String.format(Locale.getDefault(), "%d", month);
        } else {
            m = String.format(Locale.getDefault(), "0%d", month);
        }
        String from_date = year + "-" + m + "-" + d;
        // The label shows the picked date before the reply arrives, whatever the reply turns out
        // to be.
        datetxt.setText("Report Date: " + from_date);
        Log.d("dsvfgdsfsdghfgsd", from_date.toString());
        fetchData(from_date);
    }

    /**
     * Builds the JSON body with type, role_id and date, then turns it into an OkHttp RequestBody.
     * It posts the body through a new ValvadexIncAPI handler on the BASE_API_CA base, using the
     * session token. The handler reports back to this activity with request code 1, which
     * onResponse checks.
     */
    public final void fetchData(String from_date) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", filterType);
            jsonObject.put("role_id", session.getProfileModel().getRole_id());
            jsonObject.put("date", from_date);
            RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
            ValvadexIncAPI apiHandler = new ValvadexIncAPI(this, APIServices.BASE_API_CA, session.getToken(), new AppString(this).getkMSG_WAIT(), true);
            Retrofit retrofit = apiHandler.getRetrofitInstance();
            APIRequest request = retrofit.create(APIRequest.class);
            Call<JsonObject> param = request.fetchAttendanceReport(requestBody);
            // Logs the request line and its body text for debugging.
            DebugLog.getInstance().d("param=" + param.request().toString());
            DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(param.request()));
            apiHandler.postRequest(param, this, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a non-null reply for request code 1 is handled. When the status is true, the data array
     * goes to updateGraph; otherwise the reply's response text is shown as a toast. Any exception
     * thrown while reading the reply or building the graph is caught and logged, and the chart
     * stays as it was.
     */
    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {

        if (jsonObject != null) {
            try {
                ResponseModel mResponseModel = new ResponseModel(jsonObject);
                if (requestCode == 1) {
                    if (mResponseModel.getStatus()) {
                        JSONArray res = mResponseModel.getDataArray();
                        updateGraph(res);
                        Log.d("bhghghjgh", res.toString());
                    } else {
                        UIToastMessage.show(this, mResponseModel.getResponse());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Object o, Throwable throwable, int i) {

    }

    /**
     * Builds the Present and Absent data sets in reverse row order: x index 0 gets
     * present15/absent15, and x index 14 gets present1/absent1. So the label at position i in
     * getXAxisValues sits against response row 14 - i. For example, the last label, at position
     * 14, shows row 0.
     */
    public final ArrayList<IBarDataSet> getDataSet() {


        // valueSet2 holds the present counts and valueSet3 the absent counts, each with exactly
        // one entry per x index from 0 to 14.
        ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();
        BarEntry v2e151 = new BarEntry(present15, 0);
        valueSet2.add(v2e151);
        BarEntry v2e141 = new BarEntry(present14, 1);
        valueSet2.add(v2e141);
        BarEntry v2e131 = new BarEntry(present13, 2);
        valueSet2.add(v2e131);
        BarEntry v2e121 = new BarEntry(present12, 3);
        valueSet2.add(v2e121);
        BarEntry v2e11 = new BarEntry(present11, 4);
        valueSet2.add(v2e11);
        BarEntry v2e101 = new BarEntry(present10, 5);
        valueSet2.add(v2e101);
        BarEntry v2e91 = new BarEntry(present9, 6);
        valueSet2.add(v2e91);
        BarEntry v2e81 = new BarEntry(present8, 7);
        valueSet2.add(v2e81);
        BarEntry v2e71 = new BarEntry(present7, 8);
        valueSet2.add(v2e71);
        BarEntry v2e61 = new BarEntry(present6, 9);
        valueSet2.add(v2e61);
        BarEntry v2e51 = new BarEntry(present5, 10);
        valueSet2.add(v2e51);
        BarEntry v2e41 = new BarEntry(present4, 11);
        valueSet2.add(v2e41);
        BarEntry v2e31 = new BarEntry(present3, 12);
        valueSet2.add(v2e31);
        BarEntry v2e21 = new BarEntry(present2, 13);
        valueSet2.add(v2e21);
        BarEntry v2e1 = new BarEntry(present1, 14);
        valueSet2.add(v2e1);

        ArrayList<BarEntry> valueSet3 = new ArrayList<BarEntry>();
        BarEntry v1vv1 = new BarEntry(absent15, 0);
        valueSet3.add(v1vv1);
        BarEntry v1vv12 = new BarEntry(absent14, 1);
        valueSet3.add(v1vv12);
        BarEntry v1vv13 = new BarEntry(absent13, 2);
        valueSet3.add(v1vv13);
        BarEntry v1vv14 = new BarEntry(absent12, 3);
        valueSet3.add(v1vv14);
        BarEntry v1vv15 = new BarEntry(absent11, 4);
        valueSet3.add(v1vv15);
        BarEntry v1vv16 = new BarEntry(absent10, 5);
        valueSet3.add(v1vv16);
        BarEntry v1vv17 = new BarEntry(absent9, 6);
        valueSet3.add(v1vv17);
        BarEntry v1vv18 = new BarEntry(absent8, 7);
        valueSet3.add(v1vv18);
        BarEntry v1vv19 = new BarEntry(absent7, 8);
        valueSet3.add(v1vv19);
        BarEntry v1vv110 = new BarEntry(absent6, 9);
        valueSet3.add(v1vv110);
        BarEntry v1vv111 = new BarEntry(absent5, 10);
        valueSet3.add(v1vv111);
        BarEntry v1vv112 = new BarEntry(absent4, 11);
        valueSet3.add(v1vv112);
        BarEntry v1vv113 = new BarEntry(absent3, 12);
        valueSet3.add(v1vv113);
        BarEntry v1vv114 = new BarEntry(absent2, 13);
        valueSet3.add(v1vv114);
        BarEntry v1vv11 = new BarEntry(absent1, 14);
        valueSet3.add(v1vv11);

        Log.d("graph_values", valueSet2.toString());
        Log.d("graph_values", valueSet3.toString());

        // Present bars are coloured rgb(0,155,155) and Absent bars rgb(155,0,0); the two strings
        // name the data sets in the chart legend.
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Present");
        barDataSet2.setColor(Color.rgb(0, 155, 155));
        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "Absent");
        barDataSet3.setColor(Color.rgb(155, 0, 0));


        // This local list shadows the dataSets field, which this method leaves untouched.
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet3);
        return dataSets;
    }


    /**
     * Returns the fifteen x labels in chart order. Position i is matched to x index i in
     * getDataSet, so the order here decides which response row each label shows.
     */
    public final ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("Yavatmal");
        xAxis.add("Washim");
        xAxis.add("Wardha");
        xAxis.add("Parbhani");
        xAxis.add("Osmanabad");
        xAxis.add("Nanded");
        xAxis.add("Latur");
        xAxis.add("Jalna");
        xAxis.add("Jalgaon");
        xAxis.add("Hingoli");
        xAxis.add("Buldhana");
        xAxis.add("Beed");
        xAxis.add("AurangabadR");
        xAxis.add("Amravati");
        xAxis.add("Akola");
        return xAxis;
    }

}
