/*
 * Connects a game to a channel client SDK (CabbageClientSDK) and to a backend over HTTP, and
 * reports every outcome to the game through one CabbageSDKCallback. onCreate must run first: it
 * stores the activity, requests manifest permissions, reads manifest meta-data and a bundled
 * properties file into CabbageSDKAPP static fields, initializes the client SDK, registers
 * resultCallback with it, gathers device data and starts a five-second activation loop. Login and
 * pay go out through the client SDK and the backend. Channel events come back through
 * resultCallback, which may call the backend again before building a JSON map for the game. The
 * lifecycle methods forward to the client SDK, and onDestroy stops the loop and unregisters the
 * listener.
 */
package jedi.cabbagesdk.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import channel.garmevik.sdk.CabbageClientSDK;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.belvino.cabbagesdk.base.CabbageSDKListener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.http.CabbageClientParams;
import jedi.cabbagesdk.module.http.CabbageGameReport;
import jedi.cabbagesdk.module.http.CabbageHttp;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.util.CabbageGetImeiUtil;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageUtil;
import jedi.cabbagesdk.module.view.CabbageWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton obtained through getsInst; mContext and uiActivity are static and
 * overwritten by each onCreate, so the class follows the activity passed most recently.
 */
public class CabbageSDK implements BaseCabbageSDK, SDKActivityLifecycle {

    /**
     * Null until onCreate runs; login, pay, submitACHV and every lifecycle forwarder dereference
     * it, so calling them before onCreate throws NullPointerException.
     */
    private CabbageClientSDK mClientSDK;
    /**
     * volatile so the double-checked locking in getsInst publishes a fully constructed instance to
     * other threads.
     */
    private static volatile CabbageSDK sInst = null;
    /**
     * Set to the activity given to onCreate; used for toasts, dialogs, permission checks and
     * device queries.
     */
    private static Context mContext;
    private ApplicationInfo appInfo;
    private Properties props;
    /**
     * Every permission declared in the manifest, filled by onCreate on API 23 and above;
     * Arrays.asList gives a fixed-size list, so it is only read.
     */
    private List<String> mPermissions = new ArrayList<>();
    /**
     * The subset actually requested at runtime, appended to by getPermissions() after its filter.
     */
    private List<String> getPermissions = new ArrayList<>();

    /**
     * Created in onCreate on the calling thread's looper; drives the activation loop.
     */
    private Handler mHandler;

    /**
     * The activation loop task, kept in a field so that onDestroy can remove it from mHandler.
     */
    private Runnable runnable;

    /**
     * Public and static; pay uses it to start the web view, and doCpPayCallback uses it to post
     * onto the UI thread. Set in onCreate after the client SDK is initialized.
     */
    public static Activity uiActivity;


    /**
     * Set true by backend login success and by confirmed payment; set false by channel login
     * failure, logout and account switch.
     */
    private boolean isLoginSuccess = false;

    public CabbageClientSDK getmClientSDK() {
        return mClientSDK;
    }

    /**
     * Lazy creation with double-checked locking: the unlocked first check avoids taking the lock
     * after creation, and the second check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static CabbageSDK getsInst(){
        if (sInst == null) {
            synchronized (CabbageSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageSDK();
                }
            }
        }
        return sInst;
    }


    /**
     * Only starts the channel login; the result arrives later at resultCallback's LOGIN_SUCCESS or
     * LOGIN_FAIL branch, where success is checked with the backend before the game is told.
     */
    @Override
    public void login() {
        mClientSDK.doLogin();
    }

    /**
     * Creates a backend order first, sending the bundle's data through
     * CabbageClientParams.getPayData. On code 0 it copies sdk_info, jh_trade_no and
     * jh_callback_url from the response's data object into the same bundle. It then opens
     * CabbageWebView at switch_pay_url when switch_pay is 1, or passes the enriched bundle to
     * mClientSDK.doPay. Code -1 reports PAY_FAIL to the game; any other nonzero code is only
     * logged, so the game gets no callback in that case.
     */
    @Override
    public void pay(final Bundle bundle) {
        CabbageHttp http= new CabbageHttp();
        CabbageLog.debug("JEDI_XCC", "CABBAGE_SDK_PAY : https://sdk-server.example/api/pay/create");
        http.sendGet(" https://sdk-server.example/api/pay/create",
                CabbageClientParams.getPayData(bundle), CabbageConf.requestGet, new CabbageSDKCallback() {
            @Override
            public void onResult(String flag, JSONObject result) {
                switch (flag) {
                    case "HTTP_REQUEST_SUCCESS":
                        if (result != null) {
                            try {
                                // The HTTP result holds the response body as a string under
                                // "content"; it is parsed again into result2, whose code, msg and
                                // data fields drive the branches below.
                                JSONObject result2 = new JSONObject(result.getString("content"));
                                int code = result2.getInt("code");
                                String msg = result2.getString("msg");
                                CabbageLog.debug("JEDI_XCC", "create_pay_code :" + code);
                                CabbageLog.debug("JEDI_XCC", "create_pay_msg :" + msg);
                                if (code == -1) {
                                    CabbageLog.debug("JEDI_XCC", "获取服务端数据失败 ：" + msg);
                                    sdkCallbackToCP.onResult("PAY_FAIL", result2);
                                }else if(code == 0){
                                    CabbageLog.debug("JEDI_XCC", "获取服务端数据成功 ：" + result2.toString());
                                    // data is a JSON string, parsed again for each key read.
                                    // getString throws JSONException when a key is missing, which
                                    // sends control to the catch block and a PAY_FAIL.
                                    if (new JSONObject(result2.getString("data")).getString("sdk_info") != null) {
                                        bundle.putString("sdk_info", new JSONObject(result2.getString("data")).getString("sdk_info"));
                                    }
                                    bundle.putString("jh_trade_no", new JSONObject(result2.getString("data")).getString("jh_trade_no"));
                                    bundle.putString("jh_callback_url", new JSONObject(result2.getString("data")).getString("jh_callback_url"));
                                    // switch_pay picks the route: 1 sends the player to an in-app
                                    // web page, any other value, e.g. 0, goes to doPay with the
                                    // bundle now holding jh_trade_no and jh_callback_url.
                                    int can_switch = new JSONObject(result2.getString("data")).getInt("switch_pay");
                                    Log.d("XCC_UC", "can_switch =" + can_switch);
                                    if (can_switch == 1) {
                                        String switch_pay_url = new JSONObject(result2.getString("data")).getString("switch_pay_url");
                                        Intent intent = new Intent(uiActivity, CabbageWebView.class);
                                        // The web view gets a fresh bundle carrying only the url
                                        // extra; the enriched order bundle is not passed to it.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", switch_pay_url);
                                        intent.putExtras(bundle);
                                        uiActivity.startActivity(intent);
                                    } else {
                                        Log.d("XCC_UC", "doPay");
                                        // The outcome of doPay comes back later through
                                        // resultCallback's PAY_SUCCESS or PAY_FAIL branch.
                                        mClientSDK.doPay(bundle);
                                    }

                                }else{
                                    CabbageLog.debug("JEDI_XCC", "请求错误 {" + msg + ":" + code + "}");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any parse failure becomes PAY_FAIL with result "-1" and the
                                // exception message, so a malformed response still produces a
                                // callback to the game.
                                Map<String, String> payFailMap = new HashMap<String, String>();
                                payFailMap.put("result", "-1");
                                payFailMap.put("msg", e.getMessage());
                                sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(payFailMap));
                            }
                        }
                        break;
                    // The HTTP layer's failure object is forwarded unchanged to the game as
                    // PAY_FAIL.
                    case " HTTP_REQUEST_FAIL":
                        CabbageLog.debug("JEDI_XCC", "支付数据发送失败 :" + result.toString());
                        sdkCallbackToCP.onResult("PAY_FAIL", result);
                        break;
                }
            }
        });
    }

    /**
     * Lets other code report a pay result straight to the game. Code 0 becomes PAY_SUCCESS with
     * result "0"; any other code becomes PAY_FAIL carrying that code; info1 is the msg in both. It
     * does nothing when no game callback is set, and it posts to uiActivity's UI thread so the
     * game callback runs on the main thread. Example: code 3 with info1 "cancelled" yields
     * PAY_FAIL {"result":"3","msg":"cancelled"}.
     */
    public void doCpPayCallback(final int code ,final String info1){
        if (sdkCallbackToCP!=null){
             uiActivity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     if(code == 0){
                         Map<String, String> paySucMap = new HashMap<String, String>();
                         paySucMap.put("result", "0");
                         paySucMap.put("msg", info1);
                         sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(paySucMap));
                     }else {
                         CabbageLog.debug("CBG_XCC", "PAY_FAIL =" + info1);
                         Map<String, String> payFailMap = new HashMap<String, String>();
                         payFailMap.put("result", String.valueOf(code));
                         payFailMap.put("msg", info1);
                         sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(payFailMap));
                     }
                 }
             });
        }
    }

    /**
     * Copies role data from CabbageSDKACHV into a bundle under the key names the client SDK
     * receives (role_id, server_id, event_type and so on). It reports the same object to the
     * backend through CabbageGameReport, then passes the bundle to mClientSDK.doSubmitACHV. When
     * the debug flag read in onCreate is "true", a dialog first shows the fields.
     */
    @Override
    public void submitACHV(CabbageSDKACHV achievements) {
        Bundle achBundle = new Bundle();
        String roleId = achievements.getRoleId();
        String roleName = achievements.getRoleName();
        String serverName = achievements.getServerName();
        String serverId = achievements.getServerID();
        String roleCTime = achievements.getRoleCTime();
        String openuid = achievements.getOpenUID();
        String roleLevlTime = achievements.getRoleLevelMTime();
        int roleLevel = achievements.getLevel();
        int dataType = achievements.getDataType();
        // The flag comes from String.valueOf on manifest meta-data, so an absent entry gives the
        // string "null", which does not equal "true", and the dialog is skipped.
        if (CabbageSDKAPP.is_show_debug_ui.equals("true")) {
            String type = null;
            // dataType picks the dialog title: 1 role created, 2 role login, 3 level up, 4
            // currency change, 5 logout; any other value leaves type null and the dialog gets a
            // null title.
            switch (dataType){
                case 1:
                    type = "创建角色";
                    break;
                case 2:
                    type = "角色登录";
                    break;
                case 3:
                    type = "角色升级";
                    break;
                case 4:
                    type = "元宝变更";
                    break;
                case 5:
                    type = "登出游戏";
                    break;
            }
            String reoleContent = "角色Id =" + roleId + "\n" +
                    "角色名 =" + roleName + "\n" +
                    "服务器名 =" + serverName + "\n" +
                    "服务器ID =" + serverId + "\n" +
                    "角色创建时间 =" + roleCTime + "\n" +
                    "角色openuid =" + openuid + "\n" +
                    "角色升级时间 =" + roleLevlTime + "\n" +
                    "角色等级 =" + roleLevel;
            showDebugUI(type, reoleContent);
        }
        achBundle.putString("openUID", openuid);
        achBundle.putString("role_id", roleId);
        achBundle.putString("roleName", roleName);
        // Numeric fields travel as strings, e.g. level 12 becomes "12" and dataType 3 becomes "3"
        // under event_type.
        achBundle.putString("role_level", String.valueOf(roleLevel));
        achBundle.putString("serverName", serverName);
        achBundle.putString("server_id", serverId);
        achBundle.putString("register_time", roleCTime);
        achBundle.putString("level_time", roleLevlTime);
        achBundle.putString("event_type", String.valueOf(dataType));
        CabbageGameReport.reportGameData(achievements);
        mClientSDK.doSubmitACHV(achBundle);
    }

    @Override
    public void exitApp() {
        mClientSDK.doExitApp();
    }


    @Override
    public void logout() {
        mClientSDK.doLogout();
    }

    /**
     * Forwards the bitmap to the client SDK; the client's START_CAPTURER event is relayed to the
     * game with a null payload.
     */
    @Override
    public void startCpaturer(final Bitmap bitmap){
        mClientSDK.startCpaturer(bitmap);
    }

    /**
     * Receives every event flag from the client SDK once onCreate registers it, and turns each
     * into a sdkCallbackToCP.onResult call, mostly with a JSON map of result and msg.
     * INIT_SUCCESS, INIT_FAIL and unlisted flags produce no game callback. Each reporting branch
     * dereferences sdkCallbackToCP without a check, so setCabbageSDKCallback must be called before
     * channel events can arrive.
     */
    private CabbageSDKListener resultCallback = new CabbageSDKListener() {
        @Override
        public void onCallBack(String flag, Bundle bundle) {
            switch (flag) {
                case "LOGIN_SUCCESS":
                    CabbageLog.debug("JEDI_XCC", "CHANNEL_LOGIN_SUCCESS");
                    CabbageHttp http = new CabbageHttp();
                    // A channel login alone does not count: getLoginData turns the channel bundle
                    // into request parameters for the backend login endpoint, and only the
                    // backend's code decides whether the game receives LOGIN_SUCCESS or
                    // LOGIN_FAIL.
                    http.sendGet(" https://sdk-server.example/api/user/login", CabbageClientParams.getLoginData(bundle), CabbageConf.requestGet, new CabbageSDKCallback() {
                        @Override
                        public void onResult(String flag, JSONObject result) {
                            switch (flag) {
                                case "HTTP_REQUEST_SUCCESS":
                                    CabbageLog.debug("JEDI_XCC", "Channel_Login_Success");
                                    if (result != null) {
                                        try {
                                            JSONObject result2 = new JSONObject(result.getString("content"));
                                            int code = result2.getInt("code");
                                            CabbageLog.debug("JEDI_XCC", "Login_Success_code =" + code);
                                            CabbageLog.debug("JEDI_XCC", "Login_Success_data =" + result2.getString("data"));
                                            String msg = result2.getString("msg");
                                            // A nonzero backend code becomes LOGIN_FAIL with that
                                            // code as result and the backend's msg; the user also
                                            // sees the msg in toasts on mContext.
                                            if (code != 0) {
                                                CabbageLog.error("登录失败 ：" + msg);
                                                Map<String, String> loginFailMap = new HashMap<String, String>();
                                                loginFailMap.put("result", String.valueOf(code));
                                                loginFailMap.put("msg", msg);
                                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                CabbageUtil.showToast(mContext, "登录失败：" + msg);
                                                sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(loginFailMap));
                                            } else if(code == 0){
                                                // On success the game receives the backend's data
                                                // string unparsed, the manifest's game id, result
                                                // "0" and a fixed message.
                                                Map<String, String> backToCP = new HashMap<String, String>();
                                                backToCP.put("data", result2.getString("data"));
                                                backToCP.put("game_id", CabbageSDKAPP.gameID);
                                                backToCP.put("result", "0");
                                                backToCP.put("msg", "登录成功");
                                                isLoginSuccess = true;
                                                if (CabbageSDKAPP.is_show_debug_ui.equals("true")){
                                                    showDebugUI("登录成功", result2.getString("data"));
                                                }
                                                sdkCallbackToCP.onResult("LOGIN_SUCCESS", new JSONObject(backToCP));
                                            }
                                        } catch (JSONException e) {
                                            // A malformed success body is only printed; the game
                                            // receives no login callback in that case.
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                // The failure object must carry msg and code, which become
                                // LOGIN_FAIL's msg and result; if either key is missing, the
                                // JSONException is printed and no callback is sent.
                                case " HTTP_REQUEST_FAIL":
                                    try {
                                        String falimsg = result.getString("msg");
                                        int code = result.getInt("code");
                                        Map<String, String> loginFailMap = new HashMap<String, String>();
                                        loginFailMap.put("result", String.valueOf(code));
                                        loginFailMap.put("msg", falimsg);
                                        CabbageUtil.showToast(mContext, "登录失败：" + falimsg);
                                        CabbageLog.debug("JEDI_XCC", "Login_HTTP_REQUEST_FAIL =" + result.toString());
                                        sdkCallbackToCP.onResult("LOGIN_FAIL", new JSONObject(loginFailMap));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                // A channel-side login failure skips the backend; the channel bundle's result and
                // error_tips values are passed on as result and msg.
                case "LOGIN_FAIL":
                    isLoginSuccess = false;
                    Map<String, String> loginFailMap = new HashMap<String, String>();
                    loginFailMap.put("result", bundle.getString("result"));
                    loginFailMap.put("msg",bundle.getString("error_tips"));
                    Log.d("jedi_xcc","sdkCallbackToCP = " + String.valueOf(sdkCallbackToCP));
                    sdkCallbackToCP.onResult("LOGIN_FAIL",new JSONObject(loginFailMap));
                    break;
                case "PAY_SUCCESS":
                    // serverPayResult decides whether the channel payment needs backend
                    // confirmation. A non-null bundle goes to the client_callback endpoint, and
                    // the backend's code picks PAY_SUCCESS or PAY_FAIL. A null bundle means the
                    // channel result is reported directly, with transNo as msg.
                    final Bundle needToQuest =  CabbageClientSDK.getInstance().serverPayResult();
                    if (needToQuest != null){
                        CabbageHttp sHttp = new CabbageHttp();
                        sHttp.sendGet(" https://sdk-server.example/api/pay/client_callback",
                                CabbageClientParams.questPayResult(needToQuest), CabbageConf.requestGet, new CabbageSDKCallback() {
                            @Override
                            public void onResult(String flag, JSONObject result) {
                                switch (flag){
                                    case "HTTP_REQUEST_SUCCESS":
                                        if (result != null) {
                                            try {
                                                JSONObject result2 = new JSONObject(result.getString("content"));
                                                int code = result2.getInt("code");
                                                Log.d("XCC_YYB", "code =" + code);
                                                CabbageLog.debug("quest_result", "quest_result =" + code);
                                                CabbageLog.debug("quest_result", "quest_result_data =" + result2.getString("data"));
                                                String msg = result2.getString("msg");
                                                Log.d("XCC_YYB", "msg =" + msg);
                                                if (code != 0) {
                                                    CabbageLog.error("获取服务端数据失败 ：" + msg);
                                                    Map<String, String> requsetPayMap = new HashMap<String, String>();
                                                    requsetPayMap.put("result", String.valueOf(code));
                                                    requsetPayMap.put("msg", msg);
                                                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(requsetPayMap));
                                                }else if(code == 0){
                                                    Map<String, String> payResultToCP = new HashMap<String, String>();
                                                    payResultToCP.put("result", "0");
                                                    payResultToCP.put("msg", msg);
                                                    // A payment the backend confirms also marks the
                                                    // session as logged in.
                                                    isLoginSuccess = true;
                                                    sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(payResultToCP));
                                                }
                                            }catch (JSONException e){
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    case " HTTP_REQUEST_FAIL":
                                        // A transport failure of the confirmation request reaches
                                        // the game as PAY_FAIL carrying the HTTP layer's object.
                                        sdkCallbackToCP.onResult("PAY_FAIL", result);
                                        break;
                                }
                            }
                        });
                    }else {
                        Map<String, String> paySucMap = new HashMap<String, String>();
                        paySucMap.put("result", "0");
                        paySucMap.put("msg", bundle.getString("transNo"));
                        sdkCallbackToCP.onResult("PAY_SUCCESS", new JSONObject(paySucMap));
                    }
                    break;
                // A channel pay failure reports the channel's result code, with transNo in msg
                // rather than an error text.
                case "PAY_FAIL":
                    CabbageLog.debug("JEDI_XCC", "PAY_FAIL =" + bundle.getString("transNo"));
                    Map<String, String> payFailMap = new HashMap<String, String>();
                    payFailMap.put("result", bundle.getString("result"));
                    payFailMap.put("msg", bundle.getString("transNo"));
                    sdkCallbackToCP.onResult("PAY_FAIL", new JSONObject(payFailMap));
                    break;
                // Logout and account switch both clear isLoginSuccess, while their failure
                // branches leave it unchanged; all four report to the game with a null payload.
                case "LOGOUT_SUCCESS":
                    isLoginSuccess = false;
                    CabbageLog.debug("JEDI_XCC", "LOGOUT_SUCCESS ");
                    sdkCallbackToCP.onResult("LOGOUT_SUCCESS", null);
                    break;
                case "LOGOUT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "LOGOUT_FAIL ");
                    sdkCallbackToCP.onResult("LOGOUT_FAIL", null);
                    break;
                case "SWITCH_ACCOUNT_SUCCESS":
                    isLoginSuccess = false;
                    CabbageLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_SUCCESS");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_SUCCESS", null);
                    break;
                case "SWITCH_ACCOUNT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "SWITCH_ACCOUNT_FAIL");
                    sdkCallbackToCP.onResult("SWITCH_ACCOUNT_FAIL", null);
                    break;
                // Init outcomes are consumed here and not reported to the game.
                case "INIT_SUCCESS":
                    break;
                case "INIT_FAIL":

                    break;
                // Only the channel bundle's exit_existed value reaches the game on exit success.
                case "EXIT_SUCCESS":
                    CabbageLog.debug("JEDI_XCC", "EXIT_SUCCESS");
                    Map<String, String> exitMap = new HashMap<String, String>();
                    exitMap.put("exit_existed", bundle.getString("exit_existed"));
                    Log.d("XCC", "exitMap = " + bundle.getString("exit_existed"));
                    sdkCallbackToCP.onResult("EXIT_SUCCESS", new JSONObject(exitMap));
                    break;
                case "EXIT_FAIL":
                    CabbageLog.debug("JEDI_XCC", "EXIT_FAIL");
                    sdkCallbackToCP.onResult("EXIT_FAIL", null);
                    break;
                case "START_CAPTURER":
                    sdkCallbackToCP.onResult("START_CAPTURER", null);
                    break;
            }
        }
    };

    /**
     * Must run before any other method, because it assigns mContext, uiActivity and mClientSDK,
     * which the rest of the class dereferences. The steps run in this order: runtime permission
     * request, manifest meta-data, properties file, client SDK init and listener registration,
     * device data collection, and the activation loop.
     */
    @Override
    public void onCreate(Activity activity) {
        mContext = activity;
        // Runtime permissions only apply on API 23+ for apps targeting above 22; otherwise they
        // are granted at install and no request is made.
        if (Build.VERSION.SDK_INT >= 23 && mContext.getApplicationInfo().targetSdkVersion > 22){
            PackageManager pm = mContext.getPackageManager();
            try {
                // Any failure while reading requestedPermissions is swallowed, which leaves
                // mPermissions as the empty list it started as.
                mPermissions = Arrays.asList(pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (Exception e) {
            }

            getPermissions();
        }

        try {
            appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            // Each meta-data value passes through String.valueOf, so a missing key becomes the
            // string "null" rather than null. A NameNotFoundException is printed and leaves the
            // CabbageSDKAPP fields as they were.
            CabbageSDKAPP.thirdChannelID = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_APP_ID"));
            CabbageSDKAPP.thirdChannelFlag = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_NAME"));
            Log.d("channel_info", "third channel=" + CabbageSDKAPP.thirdChannelFlag);
            CabbageSDKAPP.packageName = activity.getPackageName();
            CabbageSDKAPP.appKey = String.valueOf(appInfo.metaData.get("CABBAGE_APPKEY"));
            CabbageSDKAPP.gameID = String.valueOf(appInfo.metaData.get("CABBAGE_GAME_ID"));
            CabbageSDKAPP.is_show_debug_ui = String.valueOf(appInfo.metaData.get("CABBAGE_DEBUG_UI_SHOW"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // getProperty returns null when the properties file or the key is missing, and either case
        // falls back to "9999"; an IOException yields an empty string, which is kept as the
        // package id.
        String package_id = getProperty("package_id");
        if (package_id == null) {
            package_id = "9999";
        }
        CabbageSDKAPP.packageId = package_id;

        // The listener is registered right after init so that channel events reach resultCallback;
        // uiActivity is set after both.
        mClientSDK = CabbageClientSDK.getInstance();
        mClientSDK.init(activity);
        mClientSDK.setCabbageSDKListener(resultCallback);
        uiActivity = activity;

        CabbageSDKAPP.mac = CabbageUtil.getLocalMacAddress(mContext);
        CabbageSDKAPP.uuid = CabbageUtil.getUniquePsuedoID();
        CabbageSDKAPP.ip = CabbageUtil.getPhoneIp();
        CabbageSDKAPP.serial = CabbageUtil.getSerialNumber();
        CabbageSDKAPP.androidID = CabbageUtil.getAndroidID(mContext);
        // IMEI lookup falls back in order: first slot, second slot, then MEID. The first non-null,
        // non-empty value wins and is also stored as device_num.
        CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei1(mContext);
        if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
            CabbageSDKAPP.imei = CabbageGetImeiUtil.getImei2(mContext);
        }
        if (CabbageSDKAPP.imei == null || CabbageSDKAPP.imei.isEmpty()) {
            CabbageSDKAPP.imei = CabbageGetImeiUtil.getMeid(mContext);
        }
        CabbageSDKAPP.device_num = CabbageSDKAPP.imei;

        CabbageSDKAPP.device_os = CabbageUtil.getSystemModel();
        CabbageSDKAPP.device_system = CabbageUtil.getSystemVersion();
        CabbageSDKAPP.device_factory = CabbageUtil.getDeviceBrand();
        CabbageSDKAPP.device_screen = CabbageUtil.getScreenSize(mContext);
        CabbageSDKAPP.net_work = CabbageUtil.isWifiOrMobile(mContext);

        // Promoter and channel are reset to empty strings on each onCreate.
        CabbageSDKAPP.sPromoter = "";
        CabbageSDKAPP.sChannel = "";


        // new Handler() binds to the calling thread's looper, so onCreate must run on a thread
        // with a looper, normally the main thread, where the loop then runs.
        mHandler = new Handler();

        // Repeats every 5 seconds until activation is reported
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("looper_check", "getMainLooper =" + Looper.getMainLooper());
                Log.d("looper_check", "myLooper =" + Looper.myLooper());

                // The stop condition is isActivation equal to "1"; any other value, e.g. "0", runs
                // loopingMechanism and posts this runnable again 5000 ms later. isActivation must
                // be non-null here, or equals throws.
                if(!CabbageSDKAPP.isActivation.equals("1")) {
                    CabbageUtil.loopingMechanism(mContext);
                    mHandler.postDelayed(this, 5*1000);
                }else{
                    mHandler.removeCallbacks(runnable);
                }
            }
        };
        mHandler.post(runnable);


    }


    /**
     * Loads the classpath resource /META-INF/channel.properties on each call and returns the named
     * value. It returns null when the resource or the key is missing, and an empty string when
     * loading throws IOException.
     */
    protected String getProperty(String name) {
        String file = "/META-INF/channel.properties";
        String nameVal = "";
        URL fileURL = this.getClass().getResource(file);
        if (fileURL != null) {
            try {
                props = new Properties();
                props.load(this.getClass().getResourceAsStream(file));
                nameVal = props.getProperty(name);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            nameVal = null;
        }
        return nameVal;
    }

    /**
     * Reports first activation only when READ_PHONE_STATE has already been granted.
     */
    private void checkPhonePermission(){
        if (XXPermissions.isHasPermission(mContext, "android.permission.READ_PHONE_STATE")){
            CabbageGameReport.reportFirtActivation(mContext);
        }
    }

    /**
     * Walks the manifest permissions from last to first, leaves six listed permissions out of the
     * runtime request, and requests the rest through XXPermissions on the activity held in
     * mContext. The result only drives toasts and, on permanent denial, a jump to the settings
     * page; no other step waits for it.
     */
    private void getPermissions() {
        for (int i = mPermissions.size() - 1; i >= 0; i--) {
            String item = mPermissions.get(i);
            if ("android.permission.SYSTEM_ALERT_WINDOW".equals(item)
                    || "android.permission.INSTALL_PACKAGES".equals(item)
                    || "android.permission.MOUNT_UNMOUNT_FILESYSTEMS".equals(item)
                    || "android.permission.PACKAGE_USAGE_STATS".equals(item)
                    || "android.permission.READ_SETTINGS".equals(item)
                    || "android.permission.WRITE_SETTINGS".equals(item)) {
                continue;
            }
            getPermissions.add(item);
        }

        // The cast holds because onCreate assigns mContext the activity just before calling this
        // method.
        XXPermissions.with((Activity) mContext)
                .permission(getPermissions)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            Toast.makeText(mContext, "获取权限成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a permanent denial, which the runtime dialog cannot undo, so
                        // the user is sent to the app's permission settings instead.
                        if (quick) {
                            for (int i = 0; i < denied.size(); i++) {
                                Log.d("XCC", "denied =" + denied.get(i));
                            }
                            Toast.makeText(mContext, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            XXPermissions.gotoPermissionSettings(mContext);
                        } else {
                            for (int i = 0; i < denied.size(); i++) {
                                if (denied.get(i).equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                                    Log.d("XCC", "denied =" + denied.get(i));
                                }
                            }
                            Toast.makeText(mContext, "权限未授予会影响游戏功能", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The host must forward each activity lifecycle callback here; each passes straight to the
     * client SDK and relies on onCreate having set mClientSDK.
     */
    @Override
    public void onStart(Activity activity) {
        mClientSDK.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        mClientSDK.onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        mClientSDK.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        mClientSDK.onPause();
    }

    @Override
    public void onStop(Activity activity) {
        mClientSDK.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Removing the runnable first stops the activation loop from using mContext after the
        // activity is gone; the listener is unregistered after the client SDK's own teardown.
        mHandler.removeCallbacks(runnable);
        mClientSDK.onDestroy();
        mClientSDK.unRegisterCabbageSDKListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mClientSDK.onNewIntent(intent);
    }

    /**
     * Passed through so that screens the client SDK starts receive their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mClientSDK.onActivityResult(requestCode, resultCode, data);
    }


    // SDK 用于接收游戏的回调
    private CabbageSDKCallback sdkCallbackToCP;
    /**
     * The only route to the game; each call replaces the previous callback. Set it before login,
     * pay or any channel event, since most branches call it without a null check, and only
     * doCpPayCallback checks.
     */
    public void setCabbageSDKCallback(CabbageSDKCallback callback) {
        sdkCallbackToCP = callback;
    }

    // 是否在 logcat 打印日志
    public void isShowLog(boolean show) {
        // The flag is static in CabbageConf, so it applies process-wide whichever instance sets
        // it.
        CabbageConf.showLog = show;
    }

    /**
     * Builds a dialog on mContext with a single confirm button that dismisses it. AlertDialog.show
     * must run on the main thread. submitACHV and the login success path call it only when
     * is_show_debug_ui is "true".
     */
    public void showDebugUI(String title, String content){
        AlertDialog.Builder debugDialog = new AlertDialog.Builder(mContext);
        debugDialog.setTitle(title);
        debugDialog.setMessage(content);
        debugDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        debugDialog.show();

    }


}
