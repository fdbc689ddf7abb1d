/*
 * Builds the signed, string-encoded request bodies that the SDK's HTTP calls send. Every public
 * builder starts by calling getCommonData, which resets one shared static map and fills it with
 * app and device fields from GarmeVikSDKBean plus a timestamp in seconds. The builder then adds
 * the fields for its own call and computes an MD5 signature over the map with the app key. It
 * stores that signature under "sign" and serializes the map with GarmeVikMap2String. Because
 * "sign" is added only after hashing, the signature covers every other field but not itself.
 */
package garmevik.almevia.platform;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GarmeVikHttpParams {
	/**
	 * One map is reused by every builder, so after any call it holds exactly the fields of the
	 * last request built.
	 */
	private static Map<String, Object> httpReqData = new HashMap<>();

	public static Map<String, Object> getCommonData() {
		// Clearing drops the previous request's "sign" and call-specific keys such as "password"
		// or "code", so they neither appear in nor change the next request's signature.
		if (!httpReqData.isEmpty()) {
			httpReqData.clear();
		}
		// Epoch milliseconds are divided by 1000 to give whole seconds, e.g. 12345678 ms becomes
		// "12345".
		String time = Long.toString(new Date().getTime() / 1000);
		httpReqData.put("package_id", GarmeVikSDKBean.packageId);
		httpReqData.put("game_id", GarmeVikSDKBean.gameID);
		httpReqData.put("time", time);
		httpReqData.put("device_type", GarmeVikSDKBean.device_type);
		httpReqData.put("imei", GarmeVikSDKBean.imei);
		httpReqData.put("device_num", GarmeVikSDKBean.device_num);
		httpReqData.put("device_os", GarmeVikSDKBean.device_os);
		httpReqData.put("device_system", GarmeVikSDKBean.device_system);
		httpReqData.put("sdk_version", GarmeVikSDKBean.sdk_version);
		httpReqData.put("device_factory", GarmeVikSDKBean.device_factory);
		httpReqData.put("device_screen", GarmeVikSDKBean.device_screen);
		httpReqData.put("net_work", GarmeVikSDKBean.net_work);
		httpReqData.put("mac", GarmeVikSDKBean.mac);
		httpReqData.put("uuid", GarmeVikSDKBean.uuid);
		// This is the only constant field, and it is stored as an Integer rather than a String.
		httpReqData.put("api_source", 1);

		// The shared map itself is returned, so a caller holding it sees whatever the next builder
		// writes.
		return httpReqData;
	}

	public static String firstUp() {
		getCommonData();
		// Only the common fields exist at this point, so the signature covers just those.
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String guestRegister() {
		getCommonData();
		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String phoneCode(int type, String phoneNum, String account) {
		getCommonData();
		// Only type 1 adds the current user's token; any other type sends phone, type and account
		// without it.
		if (type == 1) {
			httpReqData.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		}
		httpReqData.put("phone", phoneNum);
		// type goes in as an Integer, unlike the String phone and account.
		httpReqData.put("type", type);
		httpReqData.put("account", account);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String foundPassword(String account, String password, String code) {
		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("password", password);
		httpReqData.put("code", code);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String realIdCard(String name, String card) {
		getCommonData();
		// Account and token come from the current user info rather than from parameters, so
		// mUserInfo must already be populated before this is called.
		httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
		httpReqData.put("card", card);
		httpReqData.put("name", name);
		httpReqData.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String registerAccount(String account, String psd) {
		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("password", psd);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String userLogin(String account, String psd) {
		getCommonData();
		httpReqData.put("account", account);
		httpReqData.put("password", psd);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	public static String bindPhone(String code, String phoneNum) {
		getCommonData();
		// Same user-derived account and token as realIdCard; only phone and code come from the
		// caller.
		httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
		httpReqData.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		httpReqData.put("phone", phoneNum);
		httpReqData.put("code", code);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}

	/**
	 * Order fields are copied from mpayInfo as they are, while account and token come from the
	 * current user, so both must be set before the order is built.
	 */
	public static String createOrder(HuChipayInfo mpayInfo) {
		getCommonData();
		httpReqData.put("account", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
		httpReqData.put("token", GarmeVikPlatform.getInstance().mUserInfo.getUserToken());
		httpReqData.put("user_id", mpayInfo.user_id);
		httpReqData.put("goods_id", mpayInfo.goods_id);
		httpReqData.put("goods_name", mpayInfo.goods_name);
		httpReqData.put("amount", mpayInfo.amount);
		httpReqData.put("game_trade_no", mpayInfo.game_trade_no);
		httpReqData.put("server_id", mpayInfo.server_id);
		httpReqData.put("server_name", mpayInfo.server_name);
		httpReqData.put("role_id", mpayInfo.role_id);
		httpReqData.put("role_name", mpayInfo.role_name);
		httpReqData.put("role_level", mpayInfo.role_level);

		String sign = GarmeVikMD5.md5(httpReqData, GarmeVikSDKBean.appKey);
		httpReqData.put("sign", sign);
		return GarmeVikMap2String.mapToString(httpReqData);
	}
}
