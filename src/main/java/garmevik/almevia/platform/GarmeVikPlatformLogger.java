/*
 * Writes debug messages to Logcat under one fixed tag, but only while the static debug switch is
 * on.
 */
package garmevik.almevia.platform;

import android.util.Log;

public class GarmeVikPlatformLogger {

	private static final String TAG_JEDI_PLATFORM = "garmevik_platform_sdk";
	
	/**
	 * Starts as true, so messages are logged until setDebug(false) is called.
	 */
	private static boolean sIsDebugMode = true;
	
	public static void setDebug(boolean isDebugMode)
	{
		sIsDebugMode = isDebugMode;
	}
	
	public static void doLogger(String msg)
	{
		if (sIsDebugMode)
		Log.d(TAG_JEDI_PLATFORM, msg);
	}
}
