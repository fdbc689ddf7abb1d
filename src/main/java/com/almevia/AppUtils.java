/*
 * Small static lookups the platform layer reads about the device and app: the model, the package
 * name, the language, a per-install id kept in preferences, the phone's device id when permitted,
 * and a layout resource id looked up by name.
 */
package com.almevia;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts for MyPlatform, and layout lookup by name.
 */
public class AppUtils {

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /** A UUID made on first use and kept in the app's preferences. */
    public static String getDeviceUUID(Context context) {
        // The id lives in the private "app_device" preferences under "uuid", so every call returns
        // the same value until the app's data is cleared.
        SharedPreferences sp = context.getSharedPreferences("app_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, and the new value is returned at once either way.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** "" without the phone permission or when the system refuses it. */
    public static String getDeviceIMEI(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getLayoutId(Context context, String name) {
        // getIdentifier gives 0 when the app's package has no layout with that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
