package garmevik.almevia.platform;

/**
 * SDK-wide values sent with every request (GarmeVikHttpParams.getCommonData). The game id and app
 * key come from the manifest meta-data and the device fields from the device (GarmeVikApplication);
 * imei is refreshed by the activation loop, uuid once GarmeVikPlatform.sActivity is set.
 */
public class GarmeVikSDKBean {
	public static String packageId = "9999";
	public static String gameID = "";
	public static String appKey = "";
	/** "1" once api/user/first_up accepted this device */
	public static String isActivation = "0";
	public static boolean isLogined = false;
	public static boolean isHideFloatThisTime = false;
	public static String KefuQQ = "";

	public static String imei = "";
	public static String uuid = "";
	public static String mac = "";
	public static String device_type = "android";
	public static String device_num = "";
	public static String device_os = "";
	public static String device_system = "";
	public static String device_factory = "";
	public static String device_screen = "";
	public static String net_work = "";
	public static String sdk_version = "1.0.0";
}
