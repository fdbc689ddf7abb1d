/*
 * Adapts CabbageSDK to the PlatformHelperBase contract that MyPlatform drives. init must run
 * first: it takes the SDK singleton, installs a single result callback and forwards onCreate, and
 * the other methods rely on mSDK and mActivity. SDK results arrive as flag strings in onSdkResult,
 * which completes the pending LoginCallback or PayCallback and clears it, so a request is answered
 * at most once. The user id and token from the last successful login are kept and sent again with
 * pay requests and role reports. The lifecycle methods forward to the SDK one for one.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvino.cabbagesdk.base.CabbageMetaFinder;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform helper over the aggregator SDK (CabbageSDK). Its configuration comes from the manifest
 * meta-data (read by CabbageSDK into CabbageSDKAPP) and MyPlatform.getGameConfig. A login success with no
 * pending LoginCallback (an account switched inside the SDK) goes to MyPlatform.sdkSwitchAccount.
 * The game calls from its own thread: login, switch account and SDK exit show dialogs, so they run on the UI thread.
 */
public class PlatformHelper extends PlatformHelperBase {
    private static final String TAG = "PlatformHelper";
    private Activity mActivity;
    private CabbageSDK mSDK;
    private LoginCallback mLoginCallback;
    private PayCallback mPayCallback;
    /**
     * Both stay "" until LOGIN_SUCCESS is parsed, so a pay or role report sent before any login
     * carries empty values.
     */
    private String mUserId = "";
    private String mToken = "";

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        mSDK = CabbageSDK.getsInst();
        mSDK.setCabbageSDKCallback(new CabbageSDKCallback() {
            @Override
            public void onResult(String flag, JSONObject result) {
                Log.d(TAG, "onResult " + flag + " " + result);
                onSdkResult(flag, result);
            }
        });
        mSDK.onCreate(activity);
    }

    /**
     * Every flag is logged by the callback in init, but flags other than the six cases below are
     * otherwise ignored.
     */
    private void onSdkResult(String flag, JSONObject result) {
        switch (flag) {
            case "LOGIN_SUCCESS":
                try {
                    // The "data" field holds a JSON object as a string, so it is parsed a second
                    // time; a missing user_id or token fails the pending login instead of
                    // completing it.
                    JSONObject data = new JSONObject(result.getString("data"));
                    mUserId = data.getString("user_id");
                    mToken = data.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginFail("bad login data");
                    return;
                }
                // The callback is cleared before it is called, so a callback that starts another
                // login right away is not wiped out afterwards.
                LoginCallback callback = mLoginCallback;
                mLoginCallback = null;
                if (callback != null) {
                    callback.loginSuccess(mUserId, mToken, getPlatformName(null));
                } else {
                    MyPlatform.sdkSwitchAccount(mUserId, mToken, getPlatformName(null));
                }
                break;
            case "LOGIN_FAIL":
                loginFail(result == null ? "login fail" : result.optString("msg", "login fail"));
                break;
            case "PAY_SUCCESS":
            case "PAY_FAIL":
                // The flag sets the default code, 0 or -1, and a "result" field overrides it:
                // PAY_FAIL with {"result":2} reports 2 and PAY_SUCCESS with no "result" reports 0.
                int code = "PAY_SUCCESS".equals(flag) ? 0 : -1;
                String msg = "";
                if (result != null) {
                    code = result.optInt("result", code);
                    msg = result.optString("msg", "");
                }
                PayCallback payCallback = mPayCallback;
                mPayCallback = null;
                if (payCallback != null) {
                    payCallback.payFinish(code, msg);
                }
                break;
            case "EXIT_SUCCESS":
                MyPlatform.GameExit();
                break;
        }
    }

    /**
     * With no pending login, a failure is only logged, so a failed login that the SDK started
     * itself reaches no game code.
     */
    private void loginFail(String msg) {
        LoginCallback callback = mLoginCallback;
        mLoginCallback = null;
        if (callback != null) {
            callback.loginFail(msg);
        } else {
            Log.e(TAG, "login fail: " + msg);
        }
    }

    @Override
    public String getPlatformName(String params) {
        return CabbageSDKAPP.thirdChannelFlag;
    }

    @Override
    public String getPlatformChannel(String params) {
        return CabbageSDKAPP.thirdChannelID;
    }

    @Override
    public String getadschannel(String params) {
        return CabbageSDKAPP.packageId;
    }

    @Override
    public String getTalkingDataChannel() {
        return CabbageSDKAPP.thirdChannelFlag;
    }

    @Override
    public String getLogoType(String params) {
        return MyPlatform.getGameConfig("LogoType");
    }

    @Override
    public String getMainServerUrl() {
        // Read from the activity's manifest meta-data, so mActivity must already be set by init.
        return CabbageMetaFinder.getMetaDataVal(mActivity, "MAIN_SERVER_URL");
    }

    @Override
    public void doLogin(String params, final LoginCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored in the same UI-thread runnable that starts the login, so
                // it is in place before the SDK can report a result.
                mLoginCallback = callback;
                mSDK.login();
            }
        });
    }

    @Override
    public void doSwitchAccount(String params, final LoginCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout runs before the callback is stored; the new login's LOGIN_SUCCESS or
                // LOGIN_FAIL then completes this callback.
                mSDK.logout();
                mLoginCallback = callback;
                mSDK.login();
            }
        });
    }

    @Override
    public void doPay(String params, PayCallback callback) {
        // params must be a JSON object holding every listed key, with role_level as an integer; if
        // any is missing, the pay fails with -1 and the SDK is never called.
        Bundle bundle = new Bundle();
        try {
            JSONObject pay = new JSONObject(params);
            for (String key : new String[]{"goods_id", "goods_name", "amount", "game_trade_no", "server_id",
                    "server_name", "role_id", "role_name"}) {
                bundle.putString(key, pay.getString(key));
            }
            bundle.putInt("role_level", pay.getInt("role_level"));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.payFinish(-1, "bad pay params");
            return;
        }
        bundle.putString("jh_token", mToken);
        bundle.putString("channel_openid", mUserId);
        // Only one pay is tracked, so a second doPay before the first result replaces the first
        // callback.
        mPayCallback = callback;
        mSDK.pay(bundle);
    }

    @Override
    public void createUinfo(JSONObject uInfo) {
        mSDK.submitACHV(toACHV(uInfo, 1));
    }

    @Override
    public void submitUinfo(JSONObject uInfo) {
        mSDK.submitACHV(toACHV(uInfo, 2));
    }

    private CabbageSDKACHV toACHV(JSONObject uInfo, int dataType) {
        // Seconds since the epoch as a decimal string; for example, 1700000000123 ms becomes
        // "1700000000".
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        CabbageSDKACHV achv = new CabbageSDKACHV();
        achv.setDataType(dataType);
        achv.setRoleId(uInfo.optString("role_id"));
        achv.setRoleName(uInfo.optString("role_name"));
        achv.setServerID(uInfo.optString("server_id"));
        achv.setServerName(uInfo.optString("server_name"));
        achv.setLevel(uInfo.optInt("role_level"));
        achv.setOpenUID(mUserId);
        try {
            // The numeric user id is set only when the id parses as an int; "abc", or any value
            // above 2147483647, is skipped with a warning, while the open UID always carries the
            // text.
            achv.setUser_id(Integer.parseInt(mUserId));
        } catch (NumberFormatException e) {
            Log.w(TAG, "user id is not a number: " + mUserId);
        }
        // Type 1 comes from createUinfo and stamps the role's creation time; type 2 comes from
        // submitUinfo and stamps the login time instead.
        if (dataType == 1) {
            achv.setRoleCTime(now);
        } else {
            achv.setLoginTime(now);
        }
        return achv;
    }

    @Override
    public String PlatformIsNeedSdkExit(String params) {
        return MyPlatform.getGameConfig("NeedSdkExit");
    }

    @Override
    public void PlatformDoSdkExit(String params) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSDK.exitApp();
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        mSDK.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mSDK.onResume(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mSDK.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mSDK.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mSDK.onPause(activity);
    }

    @Override
    public void onDestory(Activity activity) {
        mSDK.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mSDK.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSDK.onActivityResult(requestCode, resultCode, data);
    }
}
