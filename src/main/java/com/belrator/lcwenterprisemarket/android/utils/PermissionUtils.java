/*
 * Checks and requests the app's runtime permissions for writing external storage and reading phone
 * state. Callers use the checks before requesting, and the request dialog's answer arrives
 * asynchronously at the activity.
 */
package com.belrator.lcwenterprisemarket.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    /**
     * Request code that the activity's permission-result callback receives to recognise this
     * request.
     */
    public static final int PERMISSION_ALL = 470;
    public static final String[] storageAndPhoneStatePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE };
    /**
     * Stops at the first permission not granted. Below API 23, permissions are granted at install,
     * so it returns true.
     */
    public static boolean hasPermissions(Activity targetActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && storageAndPhoneStatePermissions != null) {
            for (String permission : storageAndPhoneStatePermissions) {
                if (ActivityCompat.checkSelfPermission(targetActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks only READ_PHONE_STATE, leaving the storage permission aside.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && storageAndPhoneStatePermissions != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestFileAccessPermissions(Activity targetActivity) {
        // Skips the dialog when both are granted. Otherwise it asks for the whole array,
        // already-granted entries included.
        if (!hasPermissions(targetActivity)) {
            ActivityCompat.requestPermissions(targetActivity, storageAndPhoneStatePermissions, PERMISSION_ALL);
        }
    }
}
