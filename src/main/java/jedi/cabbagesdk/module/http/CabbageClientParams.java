/*
 * Builds the signed, serialized request bodies for activation, login, payment, event reporting and
 * payment-result queries. Every builder first calls getExtraParams, which empties one static map
 * and refills it with device and app fields from CabbageSDKAPP, then adds its own fields and a
 * time value. The map is then hashed with CabbageSDKAPP.appKey through CabbageMD5.md5, the hash is
 * stored under sign, and CabbageMap2String.mapToString turns the map into the returned string.
 * Because all builders share that map, the map returned by getExtraParams is emptied and refilled
 * by the next builder call, and one build must finish before another starts.
 */
package jedi.cabbagesdk.module.http;

import android.os.Bundle;
import android.util.Log;

import channel.garmevik.sdk.CabbageClientSDK;

import java.util.HashMap;
import java.util.Map;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageMD5;
import jedi.cabbagesdk.module.util.CabbageMap2String;
import jedi.cabbagesdk.module.util.CabbageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageClientParams {

	private static Map<String, Object> httpReqData = new HashMap<String, Object>();

	public static Map<String, Object> getExtraParams() {

		if (!httpReqData.isEmpty()) {
			// Clearing drops keys from the previous request, such as its sign or goods_id, which
			// would otherwise be hashed into this request's signature.
			httpReqData.clear();
		}

		httpReqData.put("package_id", CabbageSDKAPP.packageId);
		httpReqData.put("channel", CabbageSDKAPP.thirdChannelID);
		httpReqData.put("game_id", CabbageSDKAPP.gameID);
		httpReqData.put("device_type", CabbageSDKAPP.device_type);

		httpReqData.put("imei", CabbageSDKAPP.imei);
		httpReqData.put("device_num", CabbageSDKAPP.imei);
		httpReqData.put("device_os", CabbageSDKAPP.device_os);
		httpReqData.put("device_system", CabbageSDKAPP.device_system);
		httpReqData.put("sdk_version", CabbageConf.SDK_VERSION);
		httpReqData.put("device_factory", CabbageSDKAPP.device_factory);
		httpReqData.put("device_screen", CabbageSDKAPP.device_screen);
		httpReqData.put("net_work", CabbageSDKAPP.net_work);
		httpReqData.put("uuid", CabbageSDKAPP.uuid);
		httpReqData.put("mac", CabbageSDKAPP.mac);

		return httpReqData;
	}

	public static String firstActivation() {

		getExtraParams();

		// time is added before hashing so the signature covers it.
		String timeStr = Long.toString(CabbageUtil.getTimeStamp());
		httpReqData.put("time", timeStr);
		String signString = CabbageMD5.md5(
				httpReqData,
				CabbageSDKAPP.appKey);
		// sign goes in only after the hash is computed, so it is never part of its own input.
		httpReqData.put("sign", signString);
		CabbageLog.debug("JEDI_XCC", "First_requestParams :"
				+ CabbageMap2String.mapToString(httpReqData));

		return CabbageMap2String.mapToString(httpReqData);
	}

	// login
	public static String getLoginData(Bundle eventData) {

		// Login request; a time supplied by the caller in eventData is used as is, otherwise the
		// current timestamp is taken.
		getExtraParams();

		String timeStr = null;
		if (eventData.getString("time") != null) {
			timeStr = eventData.getString("time");
		} else {
			timeStr = Long.toString(CabbageUtil.getTimeStamp());
		}

		httpReqData.put("nickname", eventData.getString("nickname"));
		httpReqData.put("headurl", eventData.getString("headurl"));

		httpReqData.put("extend_1", eventData.getString("extend_1"));
		httpReqData.put("extend_2", eventData.getString("extend_2"));
		httpReqData.put("extend_3", eventData.getString("extend_3"));


		String access_token = eventData.getString("access_token");
		// A missing access_token or openid is sent as the string "0", so both keys are always
		// present in the signed map.
		if (access_token != null) {
			httpReqData.put("access_token", access_token);
		} else {
			httpReqData.put("access_token", "0");
		}

		String open_id = eventData.getString("openid");
		if (open_id != null) {
			httpReqData.put("openid", open_id);
		} else {
			httpReqData.put("openid", "0");
		}

		httpReqData.put("time", timeStr);

		httpReqData.put("headurl", eventData.getString("headurl"));
		httpReqData.put("nickname", eventData.getString("nickname"));

		String signString = CabbageMD5.md5(
				httpReqData,
				CabbageSDKAPP.appKey);
		httpReqData.put("sign", signString);
		CabbageLog.debug("JEDI_XCC", "Login_requestParams :"
				+ CabbageMap2String.mapToString(httpReqData));

		return CabbageMap2String.mapToString(httpReqData);

	}

	public static String getPayData(Bundle eventData) {

		getExtraParams();

		// Channel order data, when present, is expected to be JSON whose sdk_info member is sent;
		// for {"sdk_info":{"a":1}} the value sent is {"a":1}. If parsing fails or the member is
		// missing, the raw string is sent unchanged, and when it is null no sdk_info key is added.
		String sdkInfo = CabbageClientSDK.getInstance().getChannelOrderData();

		String jh_token = eventData.getString("jh_token");
		String productid = eventData
				.getString("goods_id");
		String channel_openid = eventData
				.getString("channel_openid");
		String gameProductName = eventData.getString(
				"goods_name", "");
		String gameProductAmount = eventData
				.getString("amount");
		String orderId = eventData
				.getString("game_trade_no");
		String serverid = eventData
				.getString("server_id");
		String serverName = eventData
				.getString("server_name", "");

		String roleid = eventData.getString(
				"role_id");
		String roleName = eventData.getString(
				"role_name", "");
		// Bundle.getInt returns 0 when role_level is absent, and the level is stored as an int
		// rather than a string.
		int roleLevel = eventData.getInt(
				"role_level");

		String timeStr = Long.toString(CabbageUtil.getTimeStamp());

		if (sdkInfo != null) {
			JSONObject object;
			try {
				object = new JSONObject(sdkInfo);
				sdkInfo = object.get("sdk_info").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			httpReqData.put("sdk_info", sdkInfo);
		}

		httpReqData.put("goods_id", productid);
		httpReqData.put("channel_openid", channel_openid);

		// Names are lowercased before signing, so "Gold Pack" is sent and signed as "gold pack";
		// the "" defaults above keep toLowerCase from receiving null when a name is missing.
		httpReqData.put("goods_name",
				gameProductName.toLowerCase());
		httpReqData.put("amount", gameProductAmount);
		httpReqData.put("game_trade_no", orderId);

		httpReqData.put("server_id", serverid);
		httpReqData.put("server_name", serverName.toLowerCase());

		httpReqData.put("role_id", roleid);
		httpReqData.put("role_name", roleName.toLowerCase());
		httpReqData.put("role_level", roleLevel);
		httpReqData.put("time", timeStr);

		String signString = CabbageMD5.md5(
				httpReqData,
				CabbageSDKAPP.appKey);
		httpReqData.put("sign", signString);
		CabbageLog.debug("JEDI_XCC", "pay_requestParams :"
				+ CabbageMap2String.mapToString(httpReqData));

		return CabbageMap2String.mapToString(httpReqData);
	}

	public static String pushEventData(CabbageSDKACHV roleInfo) {

		// Event report for a role; the fields common to all events are added first, then the
		// switch below adds those for the given event type.
		getExtraParams();

		String timeStr = Long.toString(CabbageUtil.getTimeStamp());

		httpReqData.put("user_id", roleInfo.getUser_id());
		httpReqData.put("role_id", roleInfo.getRoleId());
		httpReqData.put("server_id", roleInfo.getServerID());

		httpReqData.put("role_level", roleInfo.getLevel());
		httpReqData.put("vip", roleInfo.getVip());
		httpReqData.put("yuanbao", roleInfo.getYuanbao());
		httpReqData.put("time", timeStr);

		httpReqData.put("event_type", roleInfo.getDataType());

		// Types 1 to 5 each add their own timestamps or change values; any other type is still
		// sent, signed, with only the common fields.
		switch (roleInfo.getDataType()) {
		case 1: // 创建角色
			httpReqData.put("register_time", roleInfo.getRoleCTime());
			break;
		case 2: // 登陆游戏
			httpReqData.put("login_time", roleInfo.getLoginTime());
			break;
		case 3: // 等级信息
			httpReqData.put("level_old", roleInfo.getLevelOld());
			httpReqData.put("level_new", roleInfo.getLevelNew());
			httpReqData.put("level_time", roleInfo.getRoleLevelMTime());
			break;
		case 4: // 货币信息
			httpReqData.put("yuanbao_time", roleInfo.getYuanbaoTime());
			httpReqData.put("yuanbao_old", roleInfo.getYuanbaoOld());
			httpReqData.put("yuanbao_change", roleInfo.getYuanbaoChange());
			httpReqData.put("yuanbao_type", roleInfo.getYuanbaoType());
			httpReqData.put("yuanbao_change_msg", roleInfo.getYuanbaoChangeMsg());

			break;
		case 5: // 登出
			httpReqData.put("logout_time", roleInfo.getLogoutTime());
			break;
		}

		String signString = CabbageMD5.md5(
				httpReqData,
				CabbageSDKAPP.appKey);
		httpReqData.put("sign", signString);
		CabbageLog.debug("JEDI_XCC", "pushEventData_requestParams :"
				+ CabbageMap2String.mapToString(httpReqData));

		return CabbageMap2String.mapToString(httpReqData);
	}

	public static String questPayResult(Bundle payResultData) {

		// Payment-result query: needs sdk_info in payResultData as a JSON string with a nested
		// sdk_info member, plus jh_trade_no.
		getExtraParams();

		String timeStr = Long.toString(CabbageUtil.getTimeStamp());
		httpReqData.put("time", timeStr);

		try {
			JSONObject json = new JSONObject(payResultData.getString("sdk_info"));
			String info = json.get("sdk_info").toString();
			httpReqData.put("sdk_info", info);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		httpReqData.put("jh_trade_no", payResultData.getString("jh_trade_no"));

		String signString = CabbageMD5.md5(
				httpReqData,
				CabbageSDKAPP.appKey);
		httpReqData.put("sign", signString);
		
		Log.d("questPayResult",CabbageMap2String.mapToString(httpReqData));

		return CabbageMap2String.mapToString(httpReqData);
	}

}
