/*
 * The signed-in CA's CRT calendar for the current month: one cell a day (CRTCalendarReportAdapter)
 * naming the villages of that day's demonstrations, from CRTDemoReportCalendar. Started by
 * VerificationActivity's calendar button, with no extras.
 */
package in.gov.braleto.sma.activity.ca.crt;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.settings.AppSettings;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.crt.CRTCalendarReportAdapter;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Acts as its own API callback and as the click listener handed to the adapter; the one request it
 * sends uses code 1.
 */
public class CRTDemoReportActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crt_demo_report);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // One Calendar read feeds both the heading and the request's month and year, so the screen
        // title and the fetched data refer to the same month.
        Calendar calendar = Calendar.getInstance();
        ((TextView) findViewById(R.id.monthTextView)).setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(calendar.getTime()));
        recyclerView = findViewById(R.id.recyclerView);
        // Seven columns lay the day cells out seven to a row, like the weeks of a calendar.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        try {
            JSONObject param = new JSONObject();
            // Falls back to the literal text kUSERNAME when no username has been stored.
            param.put("username", AppSettings.getInstance().getValue(this, "kUSERNAME", "kUSERNAME"));
            // Calendar.MONTH counts from 0, so adding 1 sends the month as 1 to 12; the fourth
            // month has MONTH 3 and is sent as 4.
            param.put("month", calendar.get(Calendar.MONTH) + 1);
            param.put("year", calendar.get(Calendar.YEAR));
            // Uses the CA base URL and the session token; the reply returns to onResponse with
            // code 1.
            ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API_CA, new AppSession(this).getToken(), new AppString(this).getkMSG_WAIT(), true);
            Call<JsonObject> call = api.getRetrofitInstance().create(APIRequest.class)
                    .CRTDemoReportCalendar(AppUtility.getInstance().getRequestBody(param.toString()));
            api.postRequest(call, this, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject, int requestCode) {
        // A null reply or any other code leaves the grid without an adapter, so nothing is drawn.
        if (jsonObject != null && requestCode == 1) {
            ResponseModel responseModel = new ResponseModel(jsonObject);
            if (responseModel.getStatus()) {
                // The activity goes in twice, as the context and as the click listener, and the
                // reply's data array supplies the cells.
                recyclerView.setAdapter(new CRTCalendarReportAdapter(this, this, responseModel.getDataArray()));
            } else {
                // A rejected request shows the server's message and leaves the grid empty.
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int requestCode) {
        // Every transport failure shows the same network message, whatever the request code.
        UIToastMessage.show(this, new AppString(this).getkNETWORK());
    }

    /** A day's cell shows all it has; a tap does nothing more. */
    @Override
    public void onMultiRecyclerViewItemClick(int position, Object object) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen and returns to the one that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
