/*
 * Reads a single last-known fix when constructed and keeps it; there is no listener, so
 * canGetLocation, getLatitude and getLongitude all answer from that one stored Location. The GPS
 * provider is tried first, and only when fine permission is granted; the network provider is the
 * fallback whenever the GPS read left location null.
 */
package com.nortazo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Reads the device's last known location once, at construction, from the GPS provider or else
 * the network provider. Without the location permission, or with no fix known, canGetLocation()
 * is false and the coordinates are 0.0.
 */
public class GPSTracker {

    private static final String TAG = "GPSTracker";

    private Location location;

    public GPSTracker(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough to go on; with coarse alone the GPS step is skipped because
        // it also requires fine, so only the network provider is read.
        if (!fine && !coarse) {
            Log.d(TAG, "GPSTracker: no location permission");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // getLastKnownLocation can still throw SecurityException if permission is withdrawn
        // between the check and the call; it is logged and location keeps whatever it held,
        // usually null.
        try {
            if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "GPSTracker: " + e.getMessage());
        }
        Log.d(TAG, "GPSTracker: location " + (location != null ? "found" : "not known"));
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
