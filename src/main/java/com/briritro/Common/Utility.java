/*
 * Checks camera and fine-location permission at run time. Each method answers true when the
 * permission is already granted; otherwise it starts the system request and answers false, so the
 * caller has to wait for onRequestPermissionsResult with the matching request code before going
 * on.
 */
package com.briritro.Common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks: each answers true when the permission is held, else asks for it and
 * answers false.
 */
public class Utility {

    /**
     * The request codes tell the two permission results apart in onRequestPermissionsResult.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 123;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 124;

    public static boolean checkCameraPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context must be an Activity; any other context fails the cast here.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        return false;
    }

    public static boolean checkLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Fine and coarse location are requested together, but only fine location counts as
        // granted above.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        return false;
    }
}
