/*
 * Loads the list in onCreate with a POST carrying the app id and the user id, and shows it in a
 * RecyclerView whose adapter reports taps back here. Both requests share onResponse and onFailure,
 * which tell them apart by request code. mDataArray holds the last list received and decides
 * whether the empty text is visible. After the server confirms a read, the whole list is fetched
 * again rather than changing one row.
 */
package in.gov.braleto.sma.activity.ca.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.adapters.notification.NotificationListAdapter;
import in.gov.braleto.sma.adapters.notification.NotificationListmodel;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.response.ResponseModel;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The signed-in user's notifications (request code 1). Tapping an unread one marks it read on the
 * server (request code 2) and reloads the list; the dashboard badge is refreshed when it resumes.
 */
public class NotificationListActivity extends AppCompatActivity implements ApiCallbackCode, OnMultiRecyclerItemClickListener {

    public RecyclerView recyclerView;
    public TextView emptyTextView;
    public AppSession session;
    /**
     * Starts empty so the first adapter has data before any reply. Each list reply replaces it
     * rather than adding to it.
     */
    public JSONArray mDataArray = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.notification_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        session = new AppSession(this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyTextView = findViewById(R.id.emptyTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotificationListAdapter(this, this, mDataArray));

        // Runs on every creation of the activity, including recreation.
        fetchNotificationList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new object on each call. readNotification adds "id" to its own copy, so the shared fields
     * are not changed.
     */
    public final JSONObject userParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", "3");
            // The user id is sent as a string whatever type the session returns.
            jsonObject.put("user_id", String.valueOf(session.getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public final void fetchNotificationList() {
        RequestBody requestBody = AppUtility.getInstance().getRequestBody(userParams().toString());
        // Each request builds its own API object and Retrofit, so the token is read from the
        // session at the moment of the request.
        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(),
                new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        Call<JsonObject> call = retrofit.create(APIRequest.class).getfirebaseNotificationList(requestBody);
        // call.request() builds the request for logging without sending it.
        DebugLog.getInstance().d("param=" + call.request().toString());
        api.postRequest(call, this, 1);
    }

    public final void readNotification(String id) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = AppUtility.getInstance().getRequestBody(jsonObject.toString());
        ValvadexIncAPI api = new ValvadexIncAPI(this, APIServices.BASE_API, session.getToken(),
                new AppString(this).getkMSG_WAIT(), true);
        Retrofit retrofit = api.getRetrofitInstance();
        Call<JsonObject> call = retrofit.create(APIRequest.class).readfirebaseNotification(requestBody);
        DebugLog.getInstance().d("param=" + call.request().toString());
        api.postRequest(call, this, 2);
    }

    @Override
    public void onMultiRecyclerViewItemClick(int nPosition, Object obj) {
        // The adapter must pass the row's JSONObject, or this cast fails.
        NotificationListmodel model = new NotificationListmodel((JSONObject) obj);
        // A read flag of "1" or "true" in any case counts as read. Any other value, such as "0",
        // sends a read request; taps on read items do nothing.
        if (!model.getIs_read().equals("1") && !model.getIs_read().equalsIgnoreCase("true")) {
            readNotification(model.getId());
        }
    }

    @Override
    public void onResponse(JSONObject response, int code) {
        DebugLog.getInstance().d("onResponse=" + response);
        // A null response means an error status or a body that could not be parsed; for either
        // code it shows the unauthorised text and leaves the list as it was.
        if (response != null) {
            ResponseModel responseModel = new ResponseModel(response);
            if (code == 1) {
                if (responseModel.getStatus()) {
                    mDataArray = responseModel.getDataArray();
                } else {
                    mDataArray = new JSONArray();
                    UIToastMessage.show(this, responseModel.getResponse());
                }
                // A new adapter over the new array makes the list show the reply. The empty-text
                // check also covers a null array from getDataArray.
                recyclerView.setAdapter(new NotificationListAdapter(this, this, mDataArray));
                emptyTextView.setVisibility(mDataArray == null || mDataArray.length() == 0 ? View.VISIBLE : View.GONE);
            } else if (code == 2) {
                if (responseModel.getStatus()) {
                    // After a confirmed read, a code 1 fetch follows with its own wait dialog, and
                    // that reply redraws the list.
                    fetchNotificationList();
                } else {
                    UIToastMessage.show(this, responseModel.getResponse());
                }
            }
        } else {
            UIToastMessage.show(this, new AppString(this).getkUNAUTHORISED());
        }
    }

    @Override
    public void onFailure(Object call, Throwable t, int code) {
        DebugLog.getInstance().d("onFailure=" + t);
        if (code == 1) {
            // A failed list load keeps the previous array, so the empty text shows only if nothing
            // was ever loaded. A failed read request leaves the list untouched.
            emptyTextView.setVisibility(mDataArray == null || mDataArray.length() == 0 ? View.VISIBLE : View.GONE);
        }
        if (t != null) {
            // Falls back to toString() when the throwable has no localized message.
            UIToastMessage.show(this, t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
        }
    }
}
