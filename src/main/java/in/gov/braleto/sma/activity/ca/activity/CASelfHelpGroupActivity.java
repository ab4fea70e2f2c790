/*
 * Collects a self-help group record for one village and posts it to the CA API, and separately
 * downloads a guide PDF and opens it in a PDF viewer. The village and category arrive as JSON
 * strings in the launch intent and are parsed in setConfiguration. The submit path validates the
 * fields and the picked date, posts the request, and on a successful response broadcasts an event
 * and closes the screen. The download path runs onPDFDownloadAction, then the permission check,
 * then downloadFile, then GetTask in the background, then onFileDownloaded and finally
 * showViewerOptions. mURL and pdfFileName are set first and are then reused at every step to
 * rebuild the same file path.
 */
package in.gov.braleto.sma.activity.ca.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.ApiCallbackCode;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import in.co.valvadex.services_api.util.Utility;
import in.co.valvadex.services_api.widget.UIAlertView;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.event.EventModel;
import in.gov.braleto.sma.models.response.ResponseModel;
import in.gov.braleto.sma.models.village.CACatModel;
import in.gov.braleto.sma.models.village.VillageModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The date picker and the API client report back through the two listener interfaces, so their
 * callbacks arrive on this activity.
 */
public class CASelfHelpGroupActivity extends AppCompatActivity implements DatePickerRequestListener, ApiCallbackCode {

    public EditText groupEditText, nameEditText, mobEditText;
    /**
     * Stays empty until a date is picked, and onSubmitButtonAction refuses to submit while it is
     * empty.
     */
    public String serverDate = "";
    /**
     * Both are set in onPDFDownloadAction before any download step reads them, so the file name
     * later matches the file that was written.
     */
    public String mURL, pdfFileName;
    public TextView dateDropTextView;
    /**
     * Built from intent extras in setConfiguration; only villageModel's id is read in this class.
     */
    public VillageModel villageModel;
    public CACatModel caCatModel;
    /**
     * Holds the dialog shown while a download runs, and is reset to null when it is dismissed.
     */
    public ProgressDialog mProgressDialog;
    public AppSession session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caself_help_group);

        // initComponents must run first because setConfiguration attaches listeners to views it
        // looks up.
        initComponents();
        setConfiguration();
    }

    public final void initComponents() {
        groupEditText = findViewById(R.id.groupEditText);
        nameEditText = findViewById(R.id.nameEditText);
        mobEditText = findViewById(R.id.mobEditText);
        dateDropTextView = findViewById(R.id.dateDropTextView);

        // Supplies the user id and token used when submitting.
        session = new AppSession(this);
    }

    public final void setConfiguration() {
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setElevation(0);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById(R.id.shgTextView).setTooltipText("Download you self help group PDF");
        }

        findViewById(R.id.shgTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPDFDownloadAction();
            }
        });

        findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitButtonAction();
            }
        });

        String data = "";
        String catData = "";
        try {
            if (getIntent() != null) {
                data = getIntent().getStringExtra("mVillageDetails");
                catData = getIntent().getStringExtra("mCatDetails");
            }
            // A JSONException from either extra is caught below and only logged, so a model can
            // stay null; if the village JSON fails, the category JSON is not parsed at all.
            JSONObject jsonObject = new JSONObject(data);
            villageModel = new VillageModel(jsonObject);

            JSONObject jsonObject1 = new JSONObject(catData);
            caCatModel = new CACatModel(jsonObject1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        dateDropTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDate();
            }
        });

    }

    public final void onPDFDownloadAction() {
        try {
            mURL = APIServices.SERVER + "assets/docs/shg_guide.pdf";
            Uri uri = Uri.parse(mURL);
            // The local file name is taken from the URL, and the same name is later used to locate
            // the saved file.
            pdfFileName = AppUtility.getInstance().getFileName(this, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is matched in onRequestPermissionsResult, which then continues the
            // download.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // The folder is created before downloadFile clears it and writes into it.
            AppUtility.getInstance().createExternalDirectoryInSdCard("POCRA_SMA/crops");
            downloadFile();
        }
    }

    // back navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in setConfiguration closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void showDate() {
        // The picked value returns through onDateSelected because this activity is passed as the
        // listener.
        AppUtility.getInstance().showPastDatePicker(this, new Date(), 1, this);
    }

    @Override
    public void onDateSelected(int i, int i1, int i2, int i3) {
        // i is the request code, i1 the day, i2 the zero-based month and i3 the year: the server
        // gets year-month-day and the screen shows day-month-year.
        serverDate = i3 + "-" + (i2 + 1) + "-" + i1;
        dateDropTextView.setText(i1 + "-" + (i2 + 1) + "-" + i3);
    }

    /*
  on submit button action
   */
    public final void onSubmitButtonAction() {
        String groupName = groupEditText.getText().toString();
        String ownerName = nameEditText.getText().toString();
        String mob = mobEditText.getText().toString();

        // The checks run in order, and the first failing one shows a toast and stops; the request
        // is sent only when every check passes, including a picked date.
        if (groupName.isEmpty()) {
            UIToastMessage.show(this, "Enter group name");
        } else if (ownerName.isEmpty()) {
            UIToastMessage.show(this, "Enter group owner name");
        } else if (mob.isEmpty()) {
            UIToastMessage.show(this, "Enter mobile number");
        } else if (!AppUtility.getInstance().isValidPhoneNumber(mob)) {
            UIToastMessage.show(this, "Enter valid mobile number");
        } else if (serverDate.isEmpty()) {
            UIToastMessage.show(this, "Please select letter delivered date");
        } else {

            try {
                // Builds the JSON body with the user, the village and the entered fields, then
                // wraps it as an OkHttp RequestBody.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", session.getUserId());
                jsonObject.put("village_id", villageModel.getId());
                jsonObject.put("group_name", groupName);
                jsonObject.put("owner_name", ownerName);
                jsonObject.put("mobile", mob);
                jsonObject.put("date_of_letter_deliver", serverDate);

                RequestBody params = AppUtility.getInstance().getRequestBody(jsonObject.toString());

                // The client carries the CA base URL, the session token and the wait message shown
                // while the call runs.
                ValvadexIncAPI valvadexIncAPI = new ValvadexIncAPI(this, APIServices.BASE_API_CA,
                        session.getToken(), new AppString(this).getkMSG_WAIT(), true);


                Retrofit getRetrofit = valvadexIncAPI.getRetrofitInstance();
                Call<JsonObject> call = getRetrofit.create(APIRequest.class).createSHGActivityRequest(params);

                DebugLog.getInstance().d("param=" + call.request().toString());
                DebugLog.getInstance().d("param=" + AppUtility.getInstance().bodyToString(call.request()));
                // Request code 1 is passed along; onResponse receives it as flag but does not
                // branch on it.
                valvadexIncAPI.postRequest(call, this, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response, int flag) {
        // A null response is ignored with no message.
        if (response != null) {
            ResponseModel responseModel = new ResponseModel(response);

            if (responseModel.getStatus()) {
                UIToastMessage.show(this, responseModel.getResponse());
                // The event is posted before finish so that listeners on the bus can refresh as
                // this screen closes.
                EventBus.getDefault().post(new EventModel("update_1"));
                finish();
            } else {
                UIToastMessage.show(this, responseModel.getResponse());
            }
        }
    }

    @Override
    public void onFailure(Object o, Throwable throwable, int i) {

    }

    public final void showViewerOptions() {
        // Rebuilds the same path that downloadFile wrote to, from the shared folder and
        // pdfFileName.
        String filePath = AppUtility.getInstance().getExternalDirectoryPath("POCRA_SMA/crops");
        File mFile = new File(filePath + "/" + pdfFileName);

        if (mFile.exists()) {
            Uri pathURI = FileProvider.getUriForFile(this, "in.gov.braleto.sma.fileprovider", mFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfIntent.setDataAndType(pathURI, "application/pdf");
            // If no app can show PDFs, the ActivityNotFoundException is caught and nothing is
            // opened.
            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one sent by onPDFDownloadAction, and this branch calls downloadFile.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtility.getInstance().createExternalDirectoryInSdCard("POCRA_SMA/crops");
                    downloadFile();
                }
                break;
            }
        }
    }

    public final void downloadFile() {

        // Without a connection only the network alert is shown, and no existing file is deleted.
        if (Utility.checkConnection(this)) {

            String filePath = AppUtility.getInstance().getExternalDirectoryPath("POCRA_SMA/crops");
            File directory = new File(filePath);
            File[] existingFiles = directory.listFiles();
            // remove previously downloaded PDFs; the folder may not exist yet
            if (existingFiles != null) {
                for (File tempFile : existingFiles) {
                    String tempFileExtension = AppUtility.getInstance().getFileExtension(tempFile);
                    DebugLog.getInstance().d("extension=" + tempFileExtension);
                    // The match is exact, so only files whose extension is the lowercase "pdf" are
                    // removed and other files in the folder stay.
                    if (tempFileExtension.equals("pdf")) {
                        tempFile.delete();
                    }
                }
            }

            File mFile = new File(filePath + "/" + pdfFileName);
            // The dialog is shown before the task starts and is dismissed in onFileDownloaded.
            showProgressDialog();
            DebugLog.getInstance().d("downloadFile path=" + mFile.getAbsolutePath());
            DownloadFileTask downloadFileTask = new DownloadFileTask(this, mURL, mFile.getAbsolutePath());
            downloadFileTask.startTask();
        } else {
            UIAlertView.getOurInstance().show(this, new AppString(this).getkNETWORK());
        }
    }


    /**
     * Called on the main thread from onPostExecute even when the download failed, so the existence
     * check below decides whether a viewer is offered.
     */
    public void onFileDownloaded() {
        dismissProgressDialog();
        String filePath = AppUtility.getInstance().getExternalDirectoryPath("POCRA_SMA/crops");
        File mFile = new File(filePath + "/" + pdfFileName);
        DebugLog.getInstance().d("file path=" + mFile.getAbsolutePath());
        DebugLog.getInstance().d(pdfFileName);
        if (mFile.exists()) {
            try {
                showViewerOptions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.getInstance().d(pdfFileName + "File not found");
            UIToastMessage.show(this, "Unable to download PDF");
        }
    }

    /**
     * Wraps one download: it keeps the calling activity, the source URL and the destination path,
     * and runs a GetTask that reports back to the activity.
     */
    public class DownloadFileTask {
        public CASelfHelpGroupActivity context;
        public String url, filePath;
        public GetTask contentTask;

        public DownloadFileTask(CASelfHelpGroupActivity context, String url, String filePath) {
            this.context = context;
            this.url = url;
            this.filePath = filePath;
        }

        public void startTask() {
            doRequest();
        }

        public final void doRequest() {

            contentTask = new GetTask();
            contentTask.execute();

        }

        /**
         * The execute arguments and the String result are unused; the work reads the outer url and
         * filePath fields and always returns null.
         */
        public class GetTask extends AsyncTask<String, Integer, String> {

            @Override
            public String doInBackground(String... strings) {

                int count;
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(DownloadFileTask.this.url);
                    URLConnection conection = url.openConnection();
                    conection.connect();

                    // A separate stream is opened from the URL, and its bytes are copied to the
                    // destination file, replacing any file already at that path.
                    input = new BufferedInputStream(url.openStream(), 8192);
                    output = new FileOutputStream(filePath);
                    // The bytes are copied in chunks of up to 1024; for example, a 2500-byte file
                    // is written as 1024, 1024 and 452 bytes, and then read returns -1.
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    // Any failure is logged and the partial file is removed, and onPostExecute
                    // still runs afterwards.
                    Log.e("Error: ", e.getMessage());
                    new File(filePath).delete();
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception ignored) {
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(String shareURL) {
                // Hands control back to the activity on the main thread to close the dialog and
                // open the file.
                context.onFileDownloaded();
            }
        }

    }

    /*
  progress dialog
   */
    public final void showProgressDialog() {

        AppString appString = new AppString(this);

        // The title and message text come from AppString.
        mProgressDialog = ProgressDialog.show(this, appString.getAppName(), appString.getLoading());
    }

    /*
  dismissProgressDialog
   */
    public final void dismissProgressDialog() {

        // The guard makes repeated calls harmless, and clearing the field lets a later download
        // create a new dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
