/*
 * Process-wide static holder that the SDK classes read and write directly, with no locking.
 * Defaults apply until something assigns a field, and the flag fields hold text rather than
 * booleans.
 */
package jedi.cabbagesdk.module.bean;

/**
 * 聚合SDK运行时数据：manifest 配置与设备信息，由 CabbageSDK.onCreate 填写
 */
public class CabbageSDKAPP {

	// manifest meta-data
	public static String appKey;
	public static String gameID;
	public static String thirdChannelID;
	public static String thirdChannelFlag;
	public static String is_show_debug_ui = "false";
	public static String packageName;
	public static String packageId;
	public static String sPromoter;
	public static String sChannel;

	// 设备信息
	public static String device_type = "android";
	/**
	 * Set by CabbageUtil.loopingMechanism, which tries slot 0, then slot 1, then the MEID. It is
	 * empty when none can be read, and device_num receives the same value.
	 */
	public static String imei;
	public static String device_num;
	public static String device_os;
	public static String device_system;
	public static String device_factory;
	public static String device_screen;
	public static String net_work;
	public static String uuid;
	public static String mac;
	public static String ip;
	public static String serial;
	public static String androidID;

	// 首次激活是否已上报："0" 未上报，"1" 已上报
	public static String isActivation = "0";
}
