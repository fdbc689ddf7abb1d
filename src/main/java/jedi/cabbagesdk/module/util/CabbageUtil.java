/*
 * Static device and utility helpers. Most of them read Build, system settings or system services.
 * Several return an empty string instead of throwing when a value is unavailable. loopingMechanism
 * ties the helpers together: it refreshes the shared IMEI fields in CabbageSDKAPP and, when it has
 * both an IMEI and a connected network, triggers the first-activation report through
 * CabbageGameReport.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.http.CabbageGameReport;

/**
 * 设备信息与通用工具
 */
public class CabbageUtil {

	public static long getTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	@SuppressWarnings("deprecation")
	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 宽x高（像素）
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The size follows the current orientation; for example, a 1080 by 2340 portrait display
		// gives "1080x2340".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	// 第一个非回环 IPv4 地址
	public static String getPhoneIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 entries are skipped. Interfaces are
					// checked in the order the system lists them.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 由设备固件信息生成的稳定 ID（不需要权限）
	public static String getUniquePsuedoID() {
		// Each term is a length modulo 10, so it is a single digit. Because the expression starts
		// with a string, every + appends text instead of adding numbers. The result is "35"
		// followed by six digits; for example, a BOARD of length 12 contributes "2".
		String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
		// The short string's hash fills the high 64 bits and the fingerprint's hash fills the low
		// 64 bits. The same firmware values therefore always give the same ID.
		return new UUID(devIDShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
	}

	// "wifi"、"mobile"，无网络时 ""
	public static String isWifiOrMobile(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type other than WiFi, such as Ethernet, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	public static String inputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// Reads 4 KB at a time until the end of the stream and decodes only at the end. A
		// multi-byte UTF-8 character split between two reads therefore stays intact. The stream is
		// not closed here.
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		return out.toString("UTF-8");
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 刷新 IMEI；有 IMEI 且有网络时上报首次激活
	public static void loopingMechanism(Context context) {
		CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei1(context);
		// Each fallback runs only while the previous result is empty. The reader returns "" rather
		// than null, so isEmpty is the check that decides.
		if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
			CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei2(context);
		}
		if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
			CabbageSDKAPP.imei = CabbageGetImeiUtil.getMeid(context);
		}
		CabbageSDKAPP.device_num = CabbageSDKAPP.imei;
		NetworkInfo info = getActiveNetwork(context);
		if (CabbageSDKAPP.imei != null && !CabbageSDKAPP.imei.isEmpty() && info != null && info.isConnected()) {
			CabbageGameReport.reportFirtActivation(context);
		}
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
