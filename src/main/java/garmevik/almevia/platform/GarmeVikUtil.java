/*
 * Static helpers for the platform package: one formats the current time as text and one reports
 * whether the device has a connected network.
 */
package garmevik.almevia.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GarmeVikUtil {
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** The current time as "yyyy-MM-dd HH:mm:ss" (the saved accounts' last login time). */
	public static String getStringDate() {
		// Locale.US keeps the digits ASCII whatever the device language is, and building a new
		// SimpleDateFormat on each call avoids sharing one across threads, since that class is not
		// thread-safe.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) return false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
