/*
 * A base for a platform SDK adapter. Subclasses implement login, logout, pay, achievement
 * submission, exit, capture and activity lifecycle hooks, and report outcomes through
 * onCabbageCallBack. That method relays each outcome to the one registered CabbageSDKListener.
 * Outcomes sent while no listener is set are dropped without notice.
 */
package com.belvino.cabbagesdk.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

public abstract class CabbageBaseSDK {

	/*sdk回调监听*/
	private CabbageSDKListener cabbageSDKListener;

    /* Debug开关 */
    public static boolean IS_DEBUG = true;

	/**
	 * Replaces any earlier listener and rejects null with a NullPointerException, so
	 * unRegisterCabbageSDKListener is the only way to clear it.
	 */
	public final void setCabbageSDKListener(CabbageSDKListener listener) {

		if (listener == null){
			throw new NullPointerException("CabbageSDKListener can not be null!");
		} else {
			this.cabbageSDKListener = listener;
		}
	}


	/**
	 * callBackType is meant to be a CabbageBean type string such as LOGIN_SUCCESS; data may be
	 * null and is passed on unchanged.
	 */
	public final void onCabbageCallBack(String callBackType, Bundle data){

		if (this.cabbageSDKListener != null){
			this.cabbageSDKListener.onCallBack(callBackType,data);
		}

	}

	public final void unRegisterCabbageSDKListener(){
		this.cabbageSDKListener = null;
	}


	/**
	 * <p>debug 调试输出.</p>
	 * @param Tag
	 * @param content
	 */
	public static final void debug(String Tag, String content){  if(IS_DEBUG) Log.d(Tag, content); }

	/**
	 * 	初始化sdk应用信息
	 * */
	public abstract void init(Context context);

	/**
	 * 登录
	 */
	public abstract void doLogin();

	/**
	 * 登出
	 */
	public abstract void doLogout();

	/**
	 * 调用Native SDK支付
	 * @param bundle 参数
	 */
	public abstract void doPay(Bundle bundle);

	/**
	 * 调用平台支付
	 */
	public abstract Bundle serverPayResult();


	/**
	 * 提交成就
	 * @param bundle 参数
	 */
	public abstract void doSubmitACHV(Bundle bundle);

	/**
	 * 退出应用
	 */
	public abstract void doExitApp();

	/**
	 * 屏幕捕获
	 * @param bitmap
	 */
	public abstract void startCpaturer(Bitmap bitmap);

	/**
	 * 渠道可透传订单号
	 */
	public abstract String getChannelOrderData();

	public abstract void onActivityResult(int requestCode, int responseCode, Intent data);
	public abstract void onDestroy();
	public abstract void onNewIntent(Intent intent);
	public abstract void onStart();
	public abstract void onRestart();
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onStop();
}
