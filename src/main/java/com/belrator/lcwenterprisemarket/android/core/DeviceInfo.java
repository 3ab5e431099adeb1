/*
 * Produces a device identifier string from a Context in one static call, trying the telephony
 * service only when the permission check passes and otherwise reading the secure settings.
 */
package com.belrator.lcwenterprisemarket.android.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belrator.lcwenterprisemarket.android.utils.PermissionUtils;

public class DeviceInfo {

    /**
     * The phone's device id when READ_PHONE_STATE is held and the system gives one (Android 10 and
     * later give none to an app like this), else the ANDROID_ID every device has.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (PermissionUtils.hasPhoneStatePermission(context)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // A refused call counts as no id, so the ANDROID_ID fallback below runs instead of
                // the exception escaping.
                deviceId = null;
            }
        }
        // isEmpty is true for null and for an empty string, so both a missing and a blank
        // telephony id fall back.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
