package com.belvino.cabbagesdk.base;

import android.os.Bundle;

/**
 * 渠道 SDK 结果回调（类型见 CabbageBean）
 */
public interface CabbageSDKListener {

	public void onCallBack(String type, Bundle data);
}
