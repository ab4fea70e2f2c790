/*
 * Tracks the latest device position for one screen. The constructor subscribes to the GPS and
 * network providers and seeds the fields from a cached fix. From then on, every non-null fix from
 * either provider overwrites location, latitude, longitude and the canGetLocation flag in
 * onLocationChanged. Callers read these through the getters or the public field.
 */
package in.gov.braleto.sma.app_util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import in.co.valvadex.services_api.debug.DebugLog;

/**
 * Holds the device position for a screen. A new manager reads the last known fix of the GPS and
 * network providers at once and keeps listening to them until its screen is destroyed;
 * AppBaseControllerActivity also stores the fused fixes here through location, setLatitude,
 * setLongitude and setCanGetLocation.
 */
public class AppLocationManager implements LocationListener {

    public Location location;

    private final LocationManager locationManager;
    private double latitude;
    private double longitude;
    /**
     * Stays false, with latitude and longitude at 0.0, until onLocationChanged or
     * setCanGetLocation runs, so callers should check it before trusting the coordinates.
     */
    private boolean canGetLocation = false;

    public AppLocationManager(Context context) {
        // Null when the service is unavailable; getLocation and isGPSON check for that instead of
        // failing.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        getLocation();
        // The updates stop when the screen that made this manager is destroyed.
        if (locationManager != null && context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    // One call drops both provider subscriptions, because getLocation registered
                    // this same listener for each.
                    locationManager.removeUpdates(AppLocationManager.this);
                }
            });
        }
    }

    private void getLocation() {
        if (locationManager == null) {
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Asks for updates at most every 5000 ms with no minimum distance, so even a
                    // device that stays still keeps getting fixes.
                    locationManager.requestLocationUpdates(provider, 5000, 0, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    // GPS is tried first, so its cached fix wins; the network provider's cached
                    // fix is used only when GPS had none.
                    if (last != null && location == null) {
                        onLocationChanged(last);
                    }
                }
            } catch (RuntimeException e) {
                // A failure on one provider, for example a SecurityException when location
                // permission is missing, is only logged, and the loop goes on to the next
                // provider.
                DebugLog.getInstance().d("AppLocationManager " + provider + ": " + e);
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void setCanGetLocation(boolean canGetLocation) {
        this.canGetLocation = canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Reads only the latitude; onLocationChanged calls both setters so the stored pair comes from
     * the same fix.
     */
    public void setLatitude(Location location) {
        latitude = location.getLatitude();
    }

    public void setLongitude(Location location) {
        longitude = location.getLongitude();
    }

    /**
     * True when the GPS provider is switched on.
     */
    public boolean isGPSON() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored, so the previous position and flag stay as they were.
        if (location != null) {
            this.location = location;
            setLatitude(location);
            setLongitude(location);
            setCanGetLocation(true);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
