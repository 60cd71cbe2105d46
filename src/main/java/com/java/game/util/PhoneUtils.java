/*
 * Reads the device id through the context stored in GameUtil, which must be set before the first
 * call or the service lookup fails.
 */
package com.java.game.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

    /**
     * Needs READ_PHONE_STATE: without it the SecurityException goes to the caller.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) GameUtil.context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
