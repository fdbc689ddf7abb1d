/*
 * Single-method callback that receives a text flag and a JSON payload.
 */
package jedi.cabbagesdk.module.callback;

import org.json.JSONObject;

/**
 * SDK 结果回调（HTTP 请求结果与给游戏的回调）
 */
public interface CabbageSDKCallback {

	public void onResult(String flag, JSONObject result);
}
