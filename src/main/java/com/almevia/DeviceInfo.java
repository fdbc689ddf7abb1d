package com.almevia;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Logs the device's model, system and screen when the game reports its start-up.
 */
public class DeviceInfo {

    public static void logDeviceInfo(Activity activity, String params) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Log.i("DeviceInfo", String.format("model=%s %s system=Android %s (API %d) screen=%dx%d density=%s params=%s",
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                dm.widthPixels, dm.heightPixels, dm.density, params));
    }
}
