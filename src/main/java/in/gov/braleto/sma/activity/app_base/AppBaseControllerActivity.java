/*
 * Base activity whose subclasses supply a layout id. On creation it either sets up location
 * tracking and storage folders, if both location permissions are already held, or asks for the
 * missing permissions; for request code 101, the permission callback then runs the same setup
 * whatever the result. Setup builds an AppLocationManager and a Google API client for the fused
 * location service. Once the client is connected, its last known fix and then updates every 5
 * seconds are written into that manager. onPause removes updates and disconnects, onResume
 * reconnects, and updates from a mock provider are not stored but open FakeGPSActivity.
 */
package in.gov.braleto.sma.activity.app_base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.activity.gps_location.FakeGPSActivity;
import in.gov.braleto.sma.activity.gps_location.GPSActivity;
import in.gov.braleto.sma.app_util.AppLocationManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppBaseControllerActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Within this class the Google client is only built after this field is assigned, so the
     * connection and location callbacks that write into it find it set.
     */
    public AppLocationManager appLocationManager;

    /**
     * Google Api
     */
    public GoogleApiClient googleApiClient;

    /**
     * Subclasses return the layout passed to setContentView in onCreate, before any permission or
     * location work starts.
     */
    public abstract int getLayoutResourceId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        // Both fine and coarse location must already be granted for setup to run here. Storage
        // write permission is not part of this check, so with both location permissions held the
        // folders are created without asking for it.
        if (checkPermissionsIsEnabledOrNot()) {
            /**
             * Init Location Manager
             */
            initLocationManager();

            AppUtility.getInstance().createExternalDirectoryInSdCard("POCRA_SMA");
            AppUtility.getInstance().createSubExternalDirectoryInSdCard("POCRA_SMA", "visits");
            AppUtility.getInstance().createSubExternalDirectoryInSdCard("POCRA_SMA", "crops");

        } else {
            // Setup is deferred to onRequestPermissionsResult; until then googleApiClient and
            // appLocationManager stay null.
            requestMultiplePermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // checkPlayServices may already have shown an error dialog or finished the activity; this
        // toast is added whenever it returns false.
        if (!checkPlayServices()) {
            UIToastMessage.show(AppBaseControllerActivity.this, "You need to install Google Play Services to use the App properly");
        }
        // The client is null until initLocationManager has run, for example while the permission
        // request is still pending, so nothing reconnects then.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are stopped and the client is dropped on pause. onResume reconnects it, and
        // onConnected then starts updates again.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                // Updates are removed before disconnecting, because the removal call goes through
                // this client.
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                googleApiClient.disconnect();
            }
        }
    }

    /**
     * Create Fused Location Manager
     */
    public void initLocationManager() {
        // Any exception during setup is caught and printed, leaving the activity running with
        // whatever fields were assigned before the failure.
        try {
            // Init Location Manager
            appLocationManager = new AppLocationManager(AppBaseControllerActivity.this);

            // connect() returns before the connection exists, and onConnected fills the manager
            // later, so the read just below only reflects what AppLocationManager already knew.
            googleAPIClient();

            // If no location is available and GPS is off, GPSActivity is opened. If no location is
            // available but GPS is on, nothing happens here and the fused updates are left to
            // supply one.
            if (appLocationManager.canGetLocation()) { // Check If Location is enabled

                if (appLocationManager != null) {

                    double longitude = appLocationManager.getLongitude();
                    double latitude = appLocationManager.getLatitude();

                    DebugLog.getInstance().d("lat " + String.valueOf(latitude));
                    DebugLog.getInstance().d("lang " + String.valueOf(longitude));
                }

            } else if(!appLocationManager.isGPSON()) {
                // ask user to enable location
                Intent intent = new Intent(AppBaseControllerActivity.this, GPSActivity.class);
                // This activity stays in the back stack, and when the user returns, its onResume
                // reconnects the client.
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * checkPermissionsIsEnabledOrNot
     *
     * @return boolean
     */
    private boolean checkPermissionsIsEnabledOrNot() {

        // The result is true only when both permissions compare equal to 0, the value of
        // PackageManager.PERMISSION_GRANTED.
        int permissionCheckFineLoc = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarseLoc = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if ((permissionCheckFineLoc == 0) && (permissionCheckCoarseLoc == 0))
            return true;

        return false;
    }


    /**
     * Request Multiple Permission
     */
    private void requestMultiplePermission() {
        // Only permissions not yet granted are requested. For example, with fine location granted
        // but coarse location and storage missing, the array holds those two. Called from onCreate
        // only when a location permission is missing, so the array is never empty there.
        int permissionCheckFineLoc = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarseLoc = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        int permissionCheckRead = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //list of permissions still to be requested
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheckFineLoc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheckCoarseLoc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissionsWeMissing = listPermissionsNeeded.toArray(new String[0]);
        int MULTIPLE_PERMISSION_REQUEST_CODE = 101;
        // The answer arrives in onRequestPermissionsResult under request code 101.
        ActivityCompat.requestPermissions(AppBaseControllerActivity.this, permissionsWeMissing, MULTIPLE_PERMISSION_REQUEST_CODE);
    }

    /**
     * onRequestPermissionsResult
     *
     * @param requestCode  int
     * @param permissions  String []
     * @param grantResults int []
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 101 is handled. Only grantResults[0] is examined, and both branches
        // call initLocationManager, so setup runs whether or not that permission was granted.
        switch (requestCode) {
            case 101:

                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initLocationManager();

                    } else {
                        initLocationManager();
                    }

                    // The folders are created here because onCreate skipped them while permissions
                    // were missing.
                    AppUtility.getInstance().createExternalDirectoryInSdCard("POCRA_SMA");
                    AppUtility.getInstance().createSubExternalDirectoryInSdCard("POCRA_SMA", "visits/Online");
                    AppUtility.getInstance().createSubExternalDirectoryInSdCard("POCRA_SMA", "visits/Online");
                    AppUtility.getInstance().createSubExternalDirectoryInSdCard("POCRA_SMA", "crops");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable problem shows the library's error dialog
     * with request code 9000, and any other problem finishes the activity; both failure cases
     * return false.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(result)) {
                Dialog errorDialog = googleApiAvailability.getErrorDialog(this, result,
                        9000);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Replaces the client on every call and starts an asynchronous connect. The outcome comes back
     * through onConnected or onConnectionFailed.
     */
    public final void googleAPIClient() {
        // Create Connect Api
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        googleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Either fine or coarse permission is enough here, unlike the check in onCreate, which
        // needs both.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The last known fix can be null, for example right after location was switched on. In
            // that case only updates are started, and the manager keeps its earlier values.
            appLocationManager.location = LocationServices.FusedLocationApi
                    .getLastLocation(googleApiClient);

            if (appLocationManager.location != null) {
                appLocationManager.setLatitude(appLocationManager.location);
                appLocationManager.setLongitude(appLocationManager.location);
                appLocationManager.setCanGetLocation(true);
                DebugLog.getInstance().d("Latitude : " + appLocationManager.location.getLatitude() + "\n" + "Longitude : " + appLocationManager.location.getLongitude());
            }

            // Updates start on every successful connect, which is how they come back after onPause
            // disconnected the client.
            startLocationUpdates();

        }

    }

    /**
     * startLocationUpdates
     */
    public final void startLocationUpdates() {

        // Asks for high-accuracy fixes every 5000 ms. The equal fastest interval caps delivery at
        // one update per 5 seconds, even when other requests produce fixes sooner.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);

        // Within this class the method is only called from onConnected after this same check
        // passed, so the toast branch does not arise from there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

        } else {
            Toast.makeText(this, "You need to enable permissions to get location !", Toast.LENGTH_SHORT).show();
        }

        // Each update is delivered to this activity's onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * Nothing is done on suspension; onResume reconnects the client if it is still disconnected
     * then.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The failure is only logged; location updates stay off until a later connect reaches
        // onConnected.
        DebugLog.getInstance().d("ConnectionResult : " + connectionResult.getErrorCode() + " " + connectionResult.getErrorMessage());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update not from a mock provider replaces the stored location and marks it as readable.
        if (location != null) {


            //Assign updated location
            if (!location.isFromMockProvider()) {
            appLocationManager.location = location;
            // Latitude and longitude are both taken from the stored Location, so they always
            // describe the same fix.
            appLocationManager.setLatitude(appLocationManager.location);
            appLocationManager.setLongitude(appLocationManager.location);
            appLocationManager.setCanGetLocation(true);

            DebugLog.getInstance().d("Latitude : " + appLocationManager.location.getLatitude() + "\n" + "Longitude : " + appLocationManager.location.getLongitude());
            }

            // Alert user if app is running on fake location
            if (appLocationManager != null) {

                // A mock-provider fix is not stored, and FakeGPSActivity is started on every
                // such update.
                if(location.isFromMockProvider()){
                    DebugLog.getInstance().d("FAKE Location is running in app=" + location.isFromMockProvider());
                    Intent intent = new Intent(AppBaseControllerActivity.this, FakeGPSActivity.class);
                    startActivity(intent);
                }
            }

        }
    }

}
