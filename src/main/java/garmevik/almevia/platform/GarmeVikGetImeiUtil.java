/*
 * All three getters share read(), which checks the permission and then picks the API by platform
 * level.
 */
package garmevik.almevia.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device ids of the phone slots. Each gives "" without the phone-state permission or when the
 * system refuses it.
 */
public class GarmeVikGetImeiUtil {
	public static String getImei1(Context context) {
		return read(context, 0, false);
	}

	public static String getImei2(Context context) {
		return read(context, 1, false);
	}

	public static String getMeid(Context context) {
		return read(context, 0, true);
	}

	private static String read(Context context, int slot, boolean meid) {
		if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id;
			// From API 26 the slot-aware getImei and getMeid are used; before that only slot 0 has
			// an id, from getDeviceId, for both IMEI and MEID.
			if (Build.VERSION.SDK_INT >= 26) {
				id = meid ? tm.getMeid(slot) : tm.getImei(slot);
			} else {
				id = slot == 0 ? tm.getDeviceId() : null;
			}
			return id == null ? "" : id;
		} catch (Exception e) {
			Log.d("GarmeVik", "imei: " + e);
			return "";
		}
	}
}
