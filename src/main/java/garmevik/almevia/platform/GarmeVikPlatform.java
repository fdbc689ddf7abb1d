/*
 * A single shared instance drives the SDK. init reads the package id, loads saved accounts,
 * creates the notice, center and float-button views, and starts a 5-second loop. Each pass of the
 * loop looks for a device ID and posts an activation request, until GarmeVikSDKBean.isActivation
 * becomes "1". For login, doLogin shows a dialog, loginCallback stores the user, and
 * doCpLoginCallback either schedules a notice or calls callback2CP, which reports to the stored
 * login callback. doPay creates an order and may open a payment web view, and doCpPayCallback
 * later relays the pay result on the UI thread. init must run first, since the other methods use
 * sActivity and the views it creates.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikPlatform {
	public static Activity sActivity = null;
	private static GarmeVikPlatform sInstance = null;
	static boolean isInited = false;
	static boolean isLogined = false;
	static boolean isFirstLogin = true;
	/**
	 * True when saved accounts were found at init, or after any login.
	 */
	boolean mHaveAccount;
	private GarmeVikCallback mLoginCallback;
	private GarmeVikPayCallback mPayCallback;
	GarmeVikUserInfo mUserInfo;
	GarmeVikOrderInfo mOrderInfo;
	boolean isFloatViewVisible;
	private GarmeVikNotice garmeVikNotice;//公告
	private Properties props;
	private Handler mHandler;
	private Runnable runnable;
	private GarmeVikShowCenter showCenter;

	public boolean isShowFullWebView;
	private SharedPreferences sharedPreferences;

	public static  GarmeVikPlatform getInstance() {
		if (sInstance == null) {
			sInstance = new GarmeVikPlatform();
		}
		return sInstance;
	}

	public void init(final Activity activity){
		// The package id is re-read on every call, but the rest of init runs only once per process
		// because isInited is static.
		String package_id = getProperty("package_id"); //得到打包工具填写的包id,9999是未能读取到包id时的默认值
		// getProperty returns null when the resource is missing or the key is absent.
		if (package_id == null) {
			package_id = "9999";
		}
		GarmeVikSDKBean.packageId = package_id;

		if(!isInited) {
			isFloatViewVisible = true;
			isLogined = false;
			sActivity = activity;
			mHaveAccount = GarmeVikLocalUser.readLocalUser(activity);
			GarmeVikPlatformAnalyse.deviceActivate();
			GarmeVikDataHelper.getsInstance().init(activity, GarmeVikSDKBean.gameID, GarmeVikSDKBean.packageId);
			isInited = true;
			garmeVikNotice = new GarmeVikNotice(sActivity); //公告弹层实例化
			showCenter = new GarmeVikShowCenter(sActivity);
			//初始化浮标(单例模式)
			GarmeVikFloatView.getInstance(sActivity).setListener(new GarmeVikFloatView.FloatingLayerListener() { //点击浮标事件回调
				@Override
				public void onShow() {

				}
				@Override
				public void onClick() {
					// Taps on the float button are ignored until doCpLoginCallback has set
					// isLogined.
					if (!isLogined){
						Toast.makeText(sActivity,"请先登录",Toast.LENGTH_SHORT).show();
						return;
					}
					showCenter.show();//显示中心弹层
					GarmeVikFloatView.getInstance(sActivity).hide();   //隐藏浮标
				}
				@Override
				public void onClose() {

				}
			});
			// The no-argument Handler binds to the looper of the thread that calls init, so the
			// loop runs on that thread.
			mHandler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					Log.d("GQGQ","12345");
					// Not reposting is what ends the loop once activation is recorded. Until then
					// it retries every 5000 ms.
					if(!GarmeVikSDKBean.isActivation.equals("1") ) {
						loopingMechanism();
						mHandler.postDelayed(this,5000);

					}else {
						mHandler.removeCallbacks(runnable);
					}

				}
			};
			mHandler.post(runnable);
		}
    }

	/**
	 * 读取配置文件channel.properties
	 */
	protected  String getProperty(String name) {
		String file = "/META-INF/channel.properties";
		String nameVal = "";
		URL fileURL = getClass().getResource(file);
		if(fileURL != null) {
			try {
				props = new Properties();
				// The props field is replaced on each call, so it only reflects the last lookup.
				props.load(getClass().getResourceAsStream(file));
				nameVal = props.getProperty(name);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			nameVal = null;
		}

		return nameVal;
	}

	public static void setDebug(boolean isDebugMode){
        GarmeVikPlatformLogger.setDebug(isDebugMode);
    }

	/**
	 * Does nothing while a notice is showing. It needs init to have created garmeVikNotice. The
	 * stored callback is used later by callback2CP.
	 */
	public void doLogin(GarmeVikCallback loginCallback) {
		if(!garmeVikNotice.isShowing()) {
			if (sActivity == null) {
				GarmeVikPlatformHelper.showToast(sActivity, "初始化未完成");
			} else {
				mLoginCallback = loginCallback;
				GarmeVikActivityLogin loginDialog = new GarmeVikActivityLogin(sActivity);
				loginDialog.show();
			}
		}
	}	
	
	public void doPay(HuChipayInfo payInfo,final GarmeVikPayCallback payCallback){
		if(sActivity == null) {
			GarmeVikPlatformHelper.showToast(sActivity, "初始化未完成");
		} else if(!isLogined) {
			GarmeVikPlatformHelper.showToast(sActivity, "请先登录");
		} else {
			mPayCallback = payCallback;
			// On code 0 the data field, itself a JSON string, is parsed again. can_switch 1 opens
			// GarmeVikWebView with the URL under "url", and other values do nothing more. Any
			// other code shows the server's msg.
			GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(payInfo), new GarmeVikRequestCallback(){
				@Override
				public void onSuccess(String info) throws JSONException {
					GarmeVikPlatformLogger.doLogger(info);
					JSONObject orderInfo = new JSONObject(info);
					int code = orderInfo.getInt("code");
					String msg = orderInfo.getString("msg");
					GarmeVikPlatformLogger.doLogger("创建订单响应的code ："+code);
					if(code == 0){
						JSONObject orderInfo1 = new JSONObject(orderInfo.getString("data"));
						mOrderInfo = new GarmeVikOrderInfo(orderInfo1);
						int canSwitch = orderInfo1.getInt("can_switch");
						if(canSwitch == 1){//可以跳转，打开支付网页
                            String switchPayUrl = orderInfo1.getString("switch_pay_url");
                            Intent intent = new Intent(sActivity, GarmeVikWebView.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", switchPayUrl);
                            intent.putExtras(bundle);
                            sActivity.startActivity(intent);
						}
					}else{
						GarmeVikPlatformHelper.showToast(sActivity, msg);
					}
				}

				@Override
				public void onError(String errorMsg) {
					GarmeVikPlatformHelper.showToast(sActivity, "创建订单失败 ："+errorMsg);
				}
			});
		}
	}

	/**
	 * mPayCallback is set by doPay. The result is delivered on the UI thread.
	 */
	void doCpPayCallback(final int code, final String info) {
		if (mPayCallback != null) {
			sActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mPayCallback.callback(code, info);
				}
			});
		}
	}


	/**
	 * Clears the session and shows the float button again. Saved accounts and mLoginCallback are
	 * kept.
	 */
	public void doLogout() {
		isLogined = false;
		mUserInfo = null;
		GarmeVikSDKBean.isHideFloatThisTime = false;
		GarmeVikSDKBean.isLogined = false;

		GarmeVikFloatView.getInstance(sActivity).display();  //显示浮标
	}

	public void submitRoleInfo( GarmeVikRoleInfo roleInfo) {
		// Needs mUserInfo, which is set by loginCallback, or it throws NullPointerException.
		GarmeVikDataHelper.getsInstance().submitRoleInfo(mUserInfo.getUserId(),roleInfo.cpServerId, roleInfo.cpUid, Integer.valueOf(roleInfo.cpUserLevel), String.valueOf(roleInfo.cpVip),roleInfo.cpUserName);
	}
	
	/**
	 * Must follow loginCallback, which sets mUserInfo. The string "null" counts as no URL, because
	 * getString on a JSON null yields it. When a URL exists, a what=1 message is sent after 1 s
	 * and callback2CP is not called from here.
	 */
	void doCpLoginCallback(){

		GarmeVikPlatformAnalyse.deviceRegist();
		isFirstLogin = false;
		isLogined = true;

		final String url = mUserInfo.getNoticeUrl();
		Log.d("GQ","NoticeUrl ="+mUserInfo.getNoticeUrl());
		if(!TextUtils.isEmpty(url) && !url.equals("null")){//如果获取到url就发通知message
			Message msg=new Message();
			Bundle msgbundle=new Bundle();
			msgbundle.putString("notice_url", mUserInfo.getNoticeUrl());
			msg.setData(msgbundle);
			msg.what=1;
			handler.sendMessageDelayed(msg,1000);

		}else {
			callback2CP();
		}

	}
	void callback2CP(){
		// 没有浮标跳转url时隐藏浮标
		if(TextUtils.isEmpty(mUserInfo.getFloatUrl())){
			Log.d("XCC","display");
			GarmeVikFloatView.getInstance(sActivity).hide();  //隐藏浮标
		}
		if (mLoginCallback != null) {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The first argument is always 0 on this path.
					mLoginCallback.callback(0, mUserInfo.getUserId(), mUserInfo.getUserToken(), mUserInfo.getUserNickName(), mUserInfo.getHeadurl(), mUserInfo.getTime(), mUserInfo.getSign(),mUserInfo.getIsIdcard());
				}
			});
		}
	}
	
	/**
	 * Stores the user and notifies the data helper. isLogined stays false until doCpLoginCallback
	 * runs.
	 */
	void loginCallback(JSONObject uinfo) {
		GarmeVikSDKBean.isLogined = true;
		mHaveAccount = true;
		mUserInfo = new GarmeVikUserInfo(uinfo);
		GarmeVikDataHelper.getsInstance().PlatformLoginSuccess(mUserInfo.getUserId());// 登录成功后发送给我方服务器
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestory() {
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data){
			// Only the center's file request code is forwarded. Other results are ignored.
			if (requestCode == GarmeVikShowCenter.REQUEST_FILE){
			   showCenter.onActivityResult(requestCode, resultCode, data);
			}
   }
	/**
	 * Activation state lives in its own preferences file. A missing value becomes "0". With "0" a
	 * first-up request is posted, and success stores "1". A stored value other than "0" skips the
	 * request and marks activation at once, which stops the loop.
	 */
	public void firstUpPost(){
		sharedPreferences = sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);
		isActivation = sharedPreferences.getString("is_activation","nullData");
		if (isActivation == "nullData"){
			sharedPreferences.edit().putString("is_activation","0").commit(); // 0 表示 没有激活 1 表示已经激活
			isActivation = sharedPreferences.getString("is_activation","nullData");
		}
		if (isActivation.equals("0")){
			GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_FIRST_UP, GarmeVikHttpParams.firstUp(), new GarmeVikRequestCallback(){
				@Override
				public void onSuccess(String info) throws JSONException {
					JSONObject result = new JSONObject(info);
					int code = result.getInt("code");
					// The loop may have several requests in flight, so only the first success
					// fetches the notice and stores "1".
					if (code==0 && !GarmeVikSDKBean.isActivation.equals("1")){
						getNotice();
						sharedPreferences.edit().putString("is_activation","1").commit();
						GarmeVikSDKBean.isActivation = "1";
					}
				}
				@Override
				public void onError(String errorMsg) {
				}
			});
		}else{
			getNotice();
			GarmeVikSDKBean.isActivation = "1";
		}
	}

	private String isActivation;

	/**
	 * Reads notice_url and then kefu_qq from the data string. A missing notice_url throws before
	 * KefuQQ is assigned, so KefuQQ keeps its old value. A usable URL is sent as what=2 after 1 s.
	 */
	private void getNotice() {
		GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_FIRST_NOTICE, GarmeVikHttpParams.firstUp(), new GarmeVikRequestCallback(){
			@Override
			public void onSuccess(String info) {
				try {
					GarmeVikPlatformLogger.doLogger(info);
					JSONObject result = new JSONObject(info);
					int code = result.getInt("code");
					String notice_url = new JSONObject(result.getString("data")).getString("notice_url");
					GarmeVikSDKBean.KefuQQ=  new JSONObject(result.getString("data")).getString("kefu_qq");

					Log.d("garmevik_notice_url","notice_code ="+notice_url);
					Log.d("garmevik_notice_code","notice_code ="+code);

					if (code == 0 && !TextUtils.isEmpty(notice_url) && !notice_url.equals("null")) {//如果获取到url就发通知message

						Message msg = new Message();
						Bundle msgbundle = new Bundle();
						msgbundle.putString("notice_url", notice_url);
						msg.setData(msgbundle);
						msg.what = 2;
						handler.sendMessageDelayed(msg, 1000);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String errorMsg) {
				GarmeVikPlatformLogger.doLogger(errorMsg);
			}
		});
	}
	/**
	 * Tries three device-ID sources in turn, and each is used only if the previous one gave null
	 * or empty. Without an ID or a network connection nothing is sent, and the next tick retries.
	 */
	private void loopingMechanism() {
		GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(sActivity);
		if(GarmeVikSDKBean.imei == null ||GarmeVikSDKBean.imei.isEmpty()){
			GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
		}
		if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()){
			GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
		}
		if(GarmeVikSDKBean.imei != null && !GarmeVikSDKBean.imei.isEmpty() && GarmeVikUtil.isNetworkConnected(sActivity)) {
			firstUpPost();
		}
	}


	/**
	 * what 1 comes from doCpLoginCallback and shows the notice as "login". Any other value, here 2
	 * from getNotice, shows it as "init". String.valueOf turns a missing URL into "null".
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				GarmeVikPlatform.this.garmeVikNotice.setData(String.valueOf(msg.getData().getString("notice_url")), "login");

			} else {
				GarmeVikPlatform.this.garmeVikNotice.setData(String.valueOf(msg.getData().getString("notice_url")),"init");
			}
		}
	};
}
