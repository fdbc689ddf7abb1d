/*
 * The three public getters all call one reader with a slot number and an IMEI-or-MEID choice. On
 * API 23 and higher the reader checks the phone-state permission first, and it turns null results
 * and exceptions into an empty string.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 读取 IMEI / MEID；没有 READ_PHONE_STATE 权限或读取失败时返回 ""
 */
public class CabbageGetImeiUtil {

	public static String getImei1(Context context) {
		return read(context, 0, false);
	}

	public static String getImei2(Context context) {
		return read(context, 1, false);
	}

	public static String getMeid(Context context) {
		return read(context, 0, true);
	}

	@SuppressWarnings({"deprecation", "MissingPermission"})
	private static String read(Context context, int slot, boolean meid) {
		if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_PHONE_STATE")
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id;
			if (Build.VERSION.SDK_INT >= 26) {
				id = meid ? tm.getMeid(slot) : tm.getImei(slot);
			} else {
				// Below API 26 only getDeviceId is used. It takes no slot, so requests for slot 1
				// or for the MEID return empty there.
				id = slot == 0 && !meid ? tm.getDeviceId() : null;
			}
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
