/*
 * Bridges a Unity game to Android and platform services through static methods that mostly take
 * and return strings. Init stores the activity, starts the push SDK, builds a PlatformHelper and
 * starts TalkingDataHelper, and most other methods rely on the sActivity and sPlatformHelper it
 * sets, so it must run first. Calls that finish later, such as login, account switch and payment,
 * return null at once. Their JSON result is sent later through doCallback to the Unity object and
 * method named by an "Object:Method" callback string. Lifecycle hooks forward activity events to
 * the helper and to analytics, and the remaining methods report device data or fixed configuration
 * values, or open in-app pages.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.getui.push.CustomIntentService;
import com.getui.push.CustomPushService;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlatform {
    /**
     * Set by Init and used for context, UI-thread access and starting activities.
     */
    public static Activity sActivity;
    /**
     * Built in Init; login, payment, account, user-info and lifecycle calls are delegated to it.
     */
    public static PlatformHelperBase sPlatformHelper;
    /**
     * Milliseconds from Init to gameInitSuccess; zero until that call.
     */
    private static long sInitTimeMillis;
    /**
     * Wall-clock time when Init ran, the baseline for sInitTimeMillis.
     */
    private static long sLaunchTimeMillis;
    private static String deviceID = "";
    /**
     * Last clipboard text seen on the UI thread; getClipBoardString returns it.
     */
    private static String clipText = "";
    /**
     * Splash added by addSplashView and made invisible once the second splash is shown.
     */
    private static View sViewSplash = null;
    /**
     * Second splash, shown for about one second in place of the first.
     */
    private static View sViewSplashFangCengMi = null;

    /**
     * Stores the id that getDevicePushId hands back; until this is called that getter returns the
     * initial value.
     */
    public static void setDeviceID(String Id){
    	  deviceID = Id;
    }

        public  static String getDevicePushId(String params){
            return deviceID;
        }

    /**
     * The launch time is taken first so gameInitSuccess can measure from here. The push SDK is
     * initialized before its intent service is registered, and the helper is initialized before
     * TalkingDataHelper so that its TalkingData channel can be read. Ends by having AppUpdate
     * delete its download file.
     */
    public static void Init(Activity activity) {
        sLaunchTimeMillis = System.currentTimeMillis();
        sActivity = activity;

        //init getui sdk
        PushManager.getInstance().initialize(sActivity, CustomPushService.class);
        PushManager.getInstance().registerPushIntentService(sActivity, CustomIntentService.class);

        sPlatformHelper = new PlatformHelper();
        sPlatformHelper.init(sActivity);
        TalkingDataHelper.init(activity, sPlatformHelper.getTalkingDataChannel());

        AppUpdate appupdate = new AppUpdate(activity);
        appupdate.delDownloadFile();
    }

    public static String PlatformInit(String params) {
        return null;
    }

    public static String PlatformGetName(String params) {
        return sPlatformHelper.getPlatformName(params);
    }

    public static String PlatformGetChannel(String params) {
        return sPlatformHelper.getPlatformChannel(params);
    }

    public static String getAdsChannel(String params)
    {
        return sPlatformHelper.getadschannel(params);
    }

    /**
     * params must be JSON with a "callback" entry in "Object:Method" form. On success, Unity
     * receives {"code":1,"login_id":…,"login_session":…,"login_type":…,"msg":"success"}; a failure
     * is only logged and nothing is sent back.
     */
    public static String PlatformLogin(String params) throws Exception {
    	String callbackStr = getJsonObjectFromString(params).getString("callback");
        sPlatformHelper.doLogin(params, new LoginCallback() {
            @Override
            public void loginSuccess(String login_id, String login_session, String loginType) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("code", 1);
                    ob.put("login_id", login_id);
                    ob.put("login_session", login_session);
                    ob.put("login_type", loginType);
                    ob.put("msg", "success");
                    doCallback(callbackStr, ob.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String msg) {
                Log.e("MyPlatform", msg);
            }
        });
        return null;
    }

    public static String getLogoType(String params){
        return sPlatformHelper.getLogoType(params);
    }

    /**
     * callbackStr is JSON holding a "callback" entry, not the bare callback, and params is passed
     * on unchanged as the message body. A missing entry is printed and nothing is sent.
     */
    public static void doCallbackWithParams(String callbackStr, String params) {
        JSONObject jsonObjectFromString = getJsonObjectFromString(callbackStr);
        try {
            callbackStr = jsonObjectFromString.getString("callback");
            doCallback(callbackStr, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String PlatformIsNeedSdkExit(String params) {
        return sPlatformHelper.PlatformIsNeedSdkExit(params);
    }

    public static String PlatformDoSdkExit(String params) {
        sPlatformHelper.PlatformDoSdkExit(params);
        return null;
    }

    // The clipboard is read on the UI thread; the returned value is the one stored by an earlier read.
    public static String getClipBoardString(String params){

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData cd = cm.getPrimaryClip();

                // Only the first clip item is read; an empty clipboard or an item without text
                // leaves clipText at its previous value.
                if (cd != null) {
                    ClipData.Item item = cd.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        clipText = item.getText().toString();
                    }
                }
            }
        });
        return clipText;
    }
    /**
     * Returns fixed answers for four keys, e.g. "LogoType" gives "2"; any other key yields null,
     * and a null key throws NullPointerException from equals.
     */
    public static String getGameConfig(String key){
        String res = null;
        if (key.equals("Oversea")){
            res = "0";
        } else if (key.equals("NeedSdkExit")){
            res = "1";
        }else if (key.equals("CoverRelogin")){
            res = "0";
        }else if (key.equals("LogoType")){
            res = "2";
        }
        return res;
    }
    /**
     * Reports an account change from outside Unity: the fixed callback splits into object "Main"
     * and method "OnAccountChangeInGame", and the payload matches the one PlatformLogin sends on
     * success.
     */
    public static void  sdkSwitchAccount(String login_id, String login_session, String loginType){
        String params = "{\"callback\":\"Main:OnAccountChangeInGame\",\"otherParams\":\"\"}";

        try{
            String callbackStr = getJsonObjectFromString(params).getString("callback");
            JSONObject ob = new JSONObject();
            try {
                ob.put("code", 1);
                ob.put("login_id", login_id);
                ob.put("login_session", login_session);
                ob.put("login_type", loginType);
                ob.put("msg", "success");
                doCallback(callbackStr, ob.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the Unity object "Main" to run "RequestExitGame" with an empty message.
     */
    public static void GameExit(){
        String params = "{\"callback\":\"Main:RequestExitGame\",\"otherParams\":\"\"}";

        try{
            String callbackStr = getJsonObjectFromString(params).getString("callback");
        doCallback(callbackStr, "");
        } catch (JSONException e) {
        e.printStackTrace();
    }

    }

    public static String onGameLogout(String params) {
        return null;
    }

    public static String PlatformIsCoverRelogin(String params) {
        return "0";
    }

    /**
     * Same contract as PlatformLogin, but routed through doSwitchAccount; the whole params string
     * goes to the helper.
     */
    public static String PlatformSwitchAccount(String params) throws JSONException {

        String callbackStr = getJsonObjectFromString(params).getString("callback");
        sPlatformHelper.doSwitchAccount(params, new LoginCallback() {
            @Override
            public void loginSuccess(String login_id, String login_session, String loginType) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("code", 1);
                    ob.put("login_id", login_id);
                    ob.put("login_session", login_session);
                    ob.put("login_type", loginType);
                    ob.put("msg", "success");
                    doCallback(callbackStr, ob.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String msg) {
                Log.e("MyPlatform", msg);
            }
        });
        return null;
    }

    /**
     * params must hold "callback" and "otherParams", and only the otherParams string reaches
     * doPay. The code and msg from payFinish are forwarded unchanged, e.g. payFinish(0, "cancel")
     * sends {"code":0,"msg":"cancel"}.
     */
    public static String PlatformPay(String params) throws JSONException {
        JSONObject job = getJsonObjectFromString(params);
        String callbackStr = job.getString("callback");
        String paramsStr = job.getString("otherParams");
        sPlatformHelper.doPay(paramsStr, new PayCallback() {
            @Override
            public void payFinish(int code, String msg) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put("code", code);
                    ob.put("msg", msg);
                    doCallback(callbackStr, ob.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    /**
     * Requires server_id, server_name, role_id and role_level, with the last two readable as int.
     * All reads happen before any update, so a missing field abandons the call without touching
     * TalkingDataHelper or the helper.
     */
    public static String PlatformSubmitUinfo(String params) {
        try {
            JSONObject uInfo = new JSONObject(params);
            String serverId = uInfo.getString("server_id");
            String serverName = uInfo.getString("server_name");
            int roleId = uInfo.getInt("role_id");
            int level = uInfo.getInt("role_level");
            TalkingDataHelper.setAccount(String.valueOf(roleId));
            TalkingDataHelper.setGameServer(serverName);
            TalkingDataHelper.setLevel(level);
            sPlatformHelper.submitUinfo(uInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same field checks as PlatformSubmitUinfo; after the analytics fields are set, the helper
     * gets createUinfo and then submitUinfo with the same object.
     */
    public static String PlatformCreateUinfo(String params) {
        try {
            JSONObject uInfo = new JSONObject(params);
            String serverId = uInfo.getString("server_id");
            String serverName = uInfo.getString("server_name");
            int roleId = uInfo.getInt("role_id");
            int level = uInfo.getInt("role_level");
            TalkingDataHelper.setAccount(String.valueOf(roleId));
            TalkingDataHelper.setGameServer(serverName);
            TalkingDataHelper.setLevel(level);
            sPlatformHelper.createUinfo(uInfo);
            sPlatformHelper.submitUinfo(uInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String PlatformCompleteGuide(String params) {
        return null;
    }

    /**
     * Records how long the game took to report readiness after Init: launching at 10000 ms and
     * calling here at 13500 ms stores 3500.
     */
    public static String gameInitSuccess(String params) {
        sInitTimeMillis = System.currentTimeMillis() - sLaunchTimeMillis;
        DeviceInfo.logDeviceInfo(sActivity, params);
        return null;
    }

    /**
     * Returns "0" until gameInitSuccess has run, since the field starts at zero.
     */
    public static String getInitTimeMillis(String params) {
        return String.valueOf(sInitTimeMillis);
    }

    public static String getSDKConfig(String params) {
        return "{\"DefaultLang\":\"zh-CN\",\"LangMode\":1}";
    }

    public static String getDeviceModel(String params) {
        return AppUtils.getDeviceModel(sActivity);
    }

    public static String getDeviceId(String params) {
        return AppUtils.getDeviceUUID(sActivity);
    }

    public static String getPackageName(String params){
        return AppUtils.getPackageName(sActivity);
    }

    public static String getDeviceImei(String params){
        return AppUtils.getDeviceIMEI(sActivity);
    }

    public static String getLanguage(String params){
        return AppUtils.getLanguage();
    }

    /**
     * Starts WebViewActivity with the address in its "url" extra.
     */
    public static String openUrlInApp(final String url) {
        Intent i = new Intent(sActivity,WebViewActivity.class);
        i.putExtra("url",url);
        sActivity.startActivity(i);
        return null;
    }

    public static String openUrl(final String url) {
        return null;
    }

    public static String getMainServerUrl(String params) {
        return sPlatformHelper.getMainServerUrl();
    }

    public static String getDeviceIdfa(String params) {
        return "";
    }

    public static String getPlatformOS(String params) {
        return "android";
    }

    /**
     * params needs "url", "mode" and "force". Mode 1 maps to "apk", 2 to "web" and anything else,
     * e.g. 3, to "other". A missing key is printed and no update starts.
     */
    public static String doPackageUpdate(String params){
        try {
            JSONObject update = new JSONObject(params);
            String url = update.getString("url");
            int mode = update.getInt("mode");
            int force = update.getInt("force");
            String pkgType = "";
            if (mode == 1) {
                pkgType = "apk";
            }else if (mode == 2) {
                pkgType = "web";
            }else{
                pkgType = "other";
            }

            AppUpdate appupdate = new AppUpdate(sActivity);
            appupdate.callUpdate(url,pkgType,null,force,null);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppCountry(String params){
        return "CN";
    }

    /**
     * Returns null instead of throwing when jsonStr is not valid JSON, so callers that chain
     * getString on the result need well-formed input.
     */
    private static JSONObject getJsonObjectFromString(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Splits on colons: "Main:RequestExitGame" gives object "Main" and method "RequestExitGame",
     * and any segments after the second are ignored. A string without a colon is logged and the
     * message is dropped.
     */
    private static void doCallback(String callbackStr, String params) {
        String[] info = callbackStr.split(":");
        if (info.length < 2) {
            Log.e("MyPlatform", "callback str:" + callbackStr + " error");
            return;
        }
        UnityPlayer.UnitySendMessage(info[0], info[1], params);
    }

    /**
     * This hook and those below forward to sPlatformHelper, so Init must have run. onResume and
     * onPause also notify TalkingDataHelper before the helper.
     */
    public static void onStart(Activity activity) {
        sPlatformHelper.onStart(activity);
    }

    public static void onResume(Activity activity) {
        TalkingDataHelper.onResume(activity);
        sPlatformHelper.onResume(activity);
    }

    public  static void onRestart(Activity activity){
        sPlatformHelper.onRestart(activity);
    }

    public  static void onStop(Activity activity){
        sPlatformHelper.onStop(activity);
    }

    public  static void onPause(Activity activity){
        TalkingDataHelper.onPause(activity);
        sPlatformHelper.onPause(activity);
    }

    public  static void onDestory(Activity activity){
        sPlatformHelper.onDestory(activity);
    }

    public  static void onNewIntent(Activity activity, Intent intent){
        sPlatformHelper.onNewIntent(activity, intent);
    }

    public  static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        sPlatformHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Inflates the "activity_splash" layout over the existing content and keeps it in sViewSplash.
     * It must run before hideSplashView, whose follow-up hides this view.
     */
    static private void addSplashView(Activity activity){
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sViewSplash = inflater.inflate(AppUtils.getLayoutId(activity, "activity_splash"), null);
        FrameLayout.LayoutParams lp0 =  new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(sViewSplash, lp0);
    }
    /**
     * Moves to the UI thread because the next step adds and hides views: a second splash replaces
     * the first and is itself hidden one second later.
     */
    private static void hideSplashView(){
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addSplashViewFangCengMi(sActivity);
            }
        });
    }

    /**
     * Each key of params is appended as "&key=value", so {"uid":"7"} adds "&uid=7" after the
     * device, platform and locale fields. The built address opens through openUrlInApp; invalid
     * JSON is printed and nothing opens.
     */
    public static String PlatformOpenKefu(String params){
        try {
            JSONObject js = new JSONObject(params);
            Iterator<String> keys = js.keys();
            String add_param = "";
            while (keys.hasNext()) {
                String key = keys.next();
                String value = js.getString(key);
                add_param += "&" + key + "=" + value;
            }

            String kefu_base = "http://support-gate.example/gate.php?";
            // Language and country come from the default Locale, e.g. "zh" and "CN".
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            String gate_param = String.format("pid=p16s&pltid=0&uphone=%s&platform=%s&deviceId=%s&lang=%s&country=%s%s",
                    MyPlatform.getDeviceModel(null), MyPlatform.PlatformGetName(null),
                     MyPlatform.getDeviceId(null),
                    lang, country, add_param);
            String kefu_url = kefu_base + gate_param;
            MyPlatform.openUrlInApp(kefu_url);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a dialog with centered title and message views at 23 and 18 sp. The single negative
     * button has no listener, so pressing it or cancelling just closes the dialog.
     */
    private static void showAlertView(String title, String msg) {
        TextView tTitle = new TextView(sActivity);
        tTitle.setText(title);
        tTitle.setPadding(10,10,10,10);
        tTitle.setGravity(Gravity.CENTER);
        tTitle.setTextSize(23);

        TextView tMsg = new TextView(sActivity);
        tMsg.setText(msg);
        tMsg.setPadding(10,10,10,10);
        tMsg.setGravity(Gravity.CENTER);
        tMsg.setTextSize(18);

        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
        builder.setCustomTitle(tTitle);
        builder.setView(tMsg);
        builder.setCancelable(true);
        builder.setNegativeButton("\u0237\ufffd\ufffd", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Runs on the UI thread through hideSplashView. It adds the "activity_splash_1" layout on top
     * and hides sViewSplash, so addSplashView must have run. It then posts
     * hideSplashViewFangCengMi after 1000 ms on a Handler bound to this thread.
     */
    static private void addSplashViewFangCengMi(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sViewSplashFangCengMi = inflater.inflate(AppUtils.getLayoutId(activity, "activity_splash_1"), null);
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(sViewSplashFangCengMi, lp0);
        sViewSplash.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSplashViewFangCengMi();
            }
        }, 1000);
    }

    /**
     * The runOnUiThread hop keeps view access on the UI thread wherever this is called from.
     */
    private static void hideSplashViewFangCengMi(){
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sViewSplashFangCengMi.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static String PlatformLogEvent(String params) throws  JSONException {
        return null;
    }

    /**
     * Copies the bundled AssetBundle.zip asset to path in 2048-byte chunks until read returns -1.
     * An IOException is printed rather than thrown, and both streams are closed in finally whether
     * or not the copy finished.
     */
    public static void copyAssetBundleZip(String path)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = sActivity.getAssets().open("AssetBundle.zip");
            out = new FileOutputStream(path);

            byte[] buffer = new byte[2048];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(in!=null)
                    in.close();
                if(out!=null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
