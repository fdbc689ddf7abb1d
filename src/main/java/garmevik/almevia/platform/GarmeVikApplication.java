/*
 * Runs once per process before any activity. It reads the game keys, stores the device and network
 * details in GarmeVikSDKBean's static fields, then registers a lifecycle hook that fills the uuid
 * on the first resume after GarmeVikPlatform.sActivity is set.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Fills GarmeVikSDKBean: game id and app key from the manifest meta-data (GARMEVIK_GAME_ID,
 * GARMEVIK_APP_KEY) and the device fields. The uuid needs GarmeVikPlatform.sActivity (and the
 * phone-state permission), so it is taken when an activity resumes after GarmeVikPlatform.init.
 */
public class GarmeVikApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Trimmed because these values go into every request, and appKey also ends each sign
		// string.
		GarmeVikSDKBean.gameID = GarmeVikPlatformHelper.getMetaData(this, "GARMEVIK_GAME_ID").trim();
		GarmeVikSDKBean.appKey = GarmeVikPlatformHelper.getMetaData(this, "GARMEVIK_APP_KEY").trim();

		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null; "" keeps the field non-null.
		GarmeVikSDKBean.device_num = androidId == null ? "" : androidId;
		GarmeVikSDKBean.device_os = Build.MODEL;
		GarmeVikSDKBean.device_system = Build.VERSION.RELEASE;
		GarmeVikSDKBean.device_factory = Build.BRAND;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width and height in pixels joined by '*', e.g. "1080*2340".
		GarmeVikSDKBean.device_screen = dm.widthPixels + "*" + dm.heightPixels;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
		// Network type is recorded once at start-up: "wifi" for a Wi-Fi connection, "mobile" for
		// any other type, and "none" with no active network.
		GarmeVikSDKBean.net_work = net == null ? "none" : (net.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
		try {
			// Any failure, such as a missing Wi-Fi service, is only logged and leaves mac at its
			// current value, "" by default.
			GarmeVikSDKBean.mac = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Log.d("GarmeVik", "mac: " + e);
		}

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// The check runs on every resume, but once a non-empty uuid is stored it is never
				// fetched again.
				if (GarmeVikPlatform.sActivity != null && (GarmeVikSDKBean.uuid == null || GarmeVikSDKBean.uuid.isEmpty())) {
					GarmeVikSDKBean.uuid = GarmeVikPlatformHelper.getDeviceUUID();
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
