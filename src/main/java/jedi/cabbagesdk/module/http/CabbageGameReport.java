/*
 * Sends two GET reports through CabbageHttp: the first-activation report and the game event push.
 * Each report builds its query with CabbageClientParams and only logs the outcome. The one
 * exception is a successful activation, which also sets the shared CabbageSDKAPP.isActivation flag
 * to "1".
 */
package jedi.cabbagesdk.module.http;

import android.content.Context;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.util.CabbageLog;

import org.json.JSONObject;

/**
 * 激活与游戏事件上报
 */
public class CabbageGameReport {

	// 首次激活上报，成功后 isActivation 置 "1"
	public static void reportFirtActivation(Context context) {
		new CabbageHttp().sendGet(CabbageConf.CABBAGE_SDK_FIRST, CabbageClientParams.firstActivation(),
				CabbageConf.requestGet, new CabbageSDKCallback() {
			@Override
			public void onResult(String flag, JSONObject result) {
				// Only the exact flag HTTP_REQUEST_SUCCESS counts as success. Any other flag
				// leaves isActivation unchanged and just logs the payload.
				if ("HTTP_REQUEST_SUCCESS".equals(flag)) {
					CabbageSDKAPP.isActivation = "1";
					CabbageLog.debug("JEDI_XCC", "first activation reported");
				} else {
					CabbageLog.debug("JEDI_XCC", "first activation fail :" + result);
				}
			}
		});
	}

	// 游戏事件上报（创建角色、登录、升级、元宝变更、登出）
	public static void reportGameData(CabbageSDKACHV achv) {
		new CabbageHttp().sendGet(CabbageConf.CABBAGE_EVENT_PUSH, CabbageClientParams.pushEventData(achv),
				CabbageConf.requestGet, new CabbageSDKCallback() {
			@Override
			public void onResult(String flag, JSONObject result) {
				CabbageLog.debug("JEDI_XCC", "event_push " + flag + " :" + result);
			}
		});
	}
}
