package com.briritro.Common;

import android.hardware.Camera;
import android.util.Log;

/**
 * Simple Error Callback implementation. This just logs and does nothing else.
 */
public class CameraErrorCallback implements Camera.ErrorCallback {
    private static final String TAG = "CameraErrorCallback";

    @Override
    public void onError(int error, Camera camera) {
        Log.e(TAG, "Encountered an unexpected camera error: " + error);
    }
}
