/*
 * Runs one Retrofit request per object: a caller builds a Call from getRetrofitInstance, or passes
 * a URL to getRequestData, and the request method opens the wait dialog, enqueues the call, closes
 * the dialog and then hands the parsed reply to the listener. The Retrofit instance is built on
 * first use and cached, so the base URL and token given to the constructor stay fixed for every
 * call this object makes. The dialog reference is the state shared between show and dismiss, and
 * both change it only on the main thread through runOnMain.
 */
package in.co.valvadex.services_api.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.ApiJSONObjCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One object per request: builds the Retrofit instance for a base URL with the session token,
 * shows the wait message while the call runs (when asked to) and hands the reply to the caller's
 * listener on the main thread. The reply body is converted to an org.json JSONObject; a reply
 * without a body arrives as null, and a network failure goes to onFailure.
 */
public class ValvadexIncAPI {

    private final Context context;
    private final String baseUrl;
    private final String token;
    private final String progressMessage;
    private final boolean showProgress;
    /**
     * Posts work to the main looper; it serves as the Retrofit callback executor and as the
     * fallback path in runOnMain.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by showProgressDialog and cleared by dismissProgressDialog; null whenever no dialog was
     * opened.
     */
    private ProgressDialog progressDialog;
    /**
     * Built lazily by getRetrofitInstance and reused afterwards.
     */
    private Retrofit retrofit;

    public ValvadexIncAPI(Context context, String baseUrl, String token, String progressMessage, boolean showProgress) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.token = token;
        this.progressMessage = progressMessage;
        this.showProgress = showProgress;
    }

    /**
     * Retrofit with a Gson converter whose client sends "Authorization: Bearer token" on every
     * call when the token is not empty. Replies are handed over on the main thread.
     */
    public Retrofit getRetrofitInstance() {
        // Only the first call builds the client; later calls return the cached instance, so the
        // interceptor keeps the token passed to the constructor.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder();
                        // With a null or empty token the request goes out without an Authorization
                        // header.
                        if (token != null && !token.isEmpty()) {
                            // header() replaces any Authorization value the request already had
                            // rather than adding a second one.
                            builder.header("Authorization", "Bearer " + token);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public void postRequest(Call<JsonObject> call, final ApiCallbackCode listener, final int requestCode) {
        // The dialog is opened before enqueueing. Off the main thread both show and dismiss are
        // posted to the same handler, so the show still runs before the dismiss.
        showProgressDialog();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                // Every HTTP reply comes here, including error status codes. Retrofit leaves
                // body() null for those, so the listener receives null.
                listener.onResponse(toJSONObject(response), requestCode);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                DebugLog.getInstance().e("onFailure=" + t);
                // Unlike getRequestData's listener, this listener also receives the failed Call.
                listener.onFailure(call, t, requestCode);
            }
        });
    }

    /**
     * GET of url (relative to the base URL, or absolute).
     */
    public void getRequestData(String url, final ApiJSONObjCallback listener, final int requestCode) {
        showProgressDialog();
        Call<JsonObject> call = getRetrofitInstance().create(Api.class).getCommonRequestDataApi(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();
                listener.onResponse(toJSONObject(response), requestCode);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();
                DebugLog.getInstance().e("onFailure=" + t);
                listener.onFailure(t, requestCode);
            }
        });
    }

    /**
     * Re-parses the Gson tree as text into an org.json object, for example {"status":true}. The
     * result is null when there is no body or the text cannot be parsed again.
     */
    private JSONObject toJSONObject(Response<JsonObject> response) {
        DebugLog.getInstance().d("code=" + response.code() + " body=" + response.body());
        if (response.body() == null) {
            return null;
        }
        try {
            return new JSONObject(response.body().toString());
        } catch (JSONException e) {
            DebugLog.getInstance().e(e.toString());
            return null;
        }
    }

    private void showProgressDialog() {
        // No dialog is shown when showProgress is false or the context is not an Activity, such as
        // an application context. dismissProgressDialog then finds the field null and does
        // nothing.
        if (!showProgress || !(context instanceof Activity)) {
            return;
        }
        runOnMain(() -> {
            Activity activity = (Activity) context;
            // An activity that is finishing gets no new dialog.
            if (activity.isFinishing()) {
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(progressMessage);
            // Back cannot close the dialog; it stays until the reply or failure callback dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        });
    }

    private void dismissProgressDialog() {
        runOnMain(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the activity's window is already gone
                }
            }
            // Cleared in every case, so a repeated dismiss is a no-op.
            progressDialog = null;
        });
    }

    private void runOnMain(Runnable r) {
        // Already on the main thread the action runs at once, so the dismiss inside a callback
        // happens before the listener is called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
