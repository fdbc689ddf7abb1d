/*
 * Adapts the GarmeVikPlatform channel SDK to the CabbageBaseSDK interface, reporting every outcome
 * through onCabbageCallBack as a type string plus a Bundle. One lazily created instance holds the
 * shared state: init stores the context and builds the exit dialog, a successful login stores the
 * uid that doPay later sends, and the lifecycle methods pass calls on to the platform and to
 * TeaAgent. Callers must run init on the main thread before anything else, and log in before
 * paying.
 */
package channel.garmevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.belvino.cabbagesdk.base.CabbageBaseSDK;
import com.belvino.cabbagesdk.base.CabbageExit;
import com.belvino.cabbagesdk.base.CabbageSDKListener;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import garmevik.almevia.platform.GarmeVikCallback;
import garmevik.almevia.platform.GarmeVikPayCallback;
import garmevik.almevia.platform.GarmeVikPlatform;
import garmevik.almevia.platform.HuChipayInfo;

public class CabbageClientSDK extends CabbageBaseSDK {
    private static volatile CabbageClientSDK sInst = null;
    private  CabbageExit exitDialog;
    /**
     * Static, and set only by a successful login callback, so it stays null until a login
     * succeeds.
     */
    private static String userid;
    private Context mContext;
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one; the volatile field
     * makes the finished object visible to other threads.
     */
    public static CabbageClientSDK getInstance() {
        if (sInst == null) {
            synchronized (CabbageClientSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageClientSDK();
                }
            }
        }
        return sInst;
    }



    @Override
    public void init(Context context) {
        // Off the main thread init does nothing, so mContext and exitDialog stay null. The context
        // is cast to Activity, so it must be one.
        boolean MAIN_LOOPER = Looper.getMainLooper() == Looper.myLooper();
        if (MAIN_LOOPER){
            mContext = context;

            GarmeVikPlatform.getInstance().init((Activity)mContext);
            GarmeVikPlatform.getInstance().setDebug(true);
            // Only the EXIT_SUCCESS type is passed on, with exit_existed set to "0"; any other
            // dialog result is dropped.
            exitDialog =  new CabbageExit(this.mContext, new CabbageSDKListener() {
                @Override
            public void onCallBack(String type, Bundle data) {
                if (type == "EXIT_SUCCESS") {
                    Bundle b = new Bundle();
                    b.putString("exit_existed","0");
                    onCabbageCallBack("EXIT_SUCCESS", b);
                }
            }});
        }
    }


    @Override
    public void doSubmitACHV(Bundle data) {
        // Only event_type "1" counts as a registration; every other type is ignored.
        if (data.getString("event_type").equals("1")) {
            EventUtils.setRegister("mobile", true);
        }
    }
    @Override
    public void doLogin() {
        boolean MAIN_LOOPER = Looper.getMainLooper() == Looper.myLooper();
        if (MAIN_LOOPER){
        // Called off the main thread, login only logs a message and no LOGIN_* callback is ever
        // sent.
        GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
            @Override
            public void callback(int code, String uid, String token, String userName, String headUrl,
                                 String time, String sign, String isIdcard) {
                Bundle b = new Bundle();
                Log.d("XCC","luobo_code :"+code);




                // On code 0, uid becomes openid and sign is sent as extend_1; isIdcard is not
                // passed on. Any other code sends LOGIN_FAIL with result "-1".
                if (code == 0) {
                    // doPay sends this uid as user_id
                    userid = uid;
                    Log.d("XCC","garmevik_Login_Success_token received");
                    Log.d("XCC","garmevik_Login_Success_uid:" + uid);
                    // 登录成功
                    b.putString("access_token", token);
                    b.putString("openid", uid);
                    b.putString("nickname", userName);
                    b.putString("headurl", headUrl);
                    b.putString("time", time);
                    b.putString("extend_1", sign);
                    onCabbageCallBack("LOGIN_SUCCESS", b);
                } else {
                    // -1 登录失败
                    b.putString("result", "-1");
                    b.putString("error_tips", "登录失败");
                    onCabbageCallBack("LOGIN_FAIL", b);
                }

            }
        });

        }else{
            Log.d("ISMAIN", "请在主线程调用登录接口");
        }

    }

    @Override
    public void doLogout() {
        // LOGOUT_SUCCESS is sent right after the platform call, with a null Bundle.
        GarmeVikPlatform.getInstance().doLogout();
        onCabbageCallBack("LOGOUT_SUCCESS", null);
    }

    @Override
    public void doPay(Bundle data) {
        boolean MAIN_LOOPER = Looper.getMainLooper() == Looper.myLooper();
        if (MAIN_LOOPER){

        Log.d("ISMAIN_doPay",""+MAIN_LOOPER);
        final Bundle bundle = data;
        // Builds a one-line dump of every key and value in the request, for the log only.
        String temp = "Bundle{";
        for (String key : bundle.keySet()) {
            temp += " " + key + " => " + bundle.get(key) + ";";
        }
        temp += " }Bundle";
        Log.d("XCC_UC", "submit_achievement = " + temp);
        HuChipayInfo mpayInfo = new HuChipayInfo();
        mpayInfo.user_id = userid;
        mpayInfo.goods_id = bundle.getString("goods_id");
        // A missing goods_name, server_name or role_name is sent empty.
        mpayInfo.goods_name = (bundle.getString("goods_name", "")).toLowerCase();

        // The amount arrives as a string and is parsed to Float here; the purchase event below
        // parses it again as Double.
        mpayInfo.amount =  Float.valueOf(bundle.getString("amount"));
        mpayInfo.game_trade_no = bundle.getString("jh_trade_no");
        mpayInfo.server_id = bundle.getString("server_id");
        mpayInfo.server_name =  (bundle.getString("server_name", "")).toLowerCase();
        mpayInfo.role_id = bundle.getString("role_id");
        mpayInfo.role_name =  (bundle.getString("role_name", "")).toLowerCase();
        // getInt gives 0 when role_level is absent or was not stored as an int.
        mpayInfo.role_level  = bundle.getInt("role_level");
        GarmeVikPlatform.getInstance().doPay(mpayInfo, new GarmeVikPayCallback() {
            @Override
            public void callback(int result, String s) {
                Bundle b = new Bundle();
                // The caller's own request Bundle gets transNo added and is the one reported back,
                // so PAY_SUCCESS and PAY_FAIL echo every request field.
                bundle.putString("transNo",s);

                if(result == 0){
                    // The purchase event gets the amount truncated to an int, e.g. "12.5" gives
                    // 12.
                    EventUtils.setPurchase("default", bundle.getString("goods_name"),
                            bundle.getString("goods_id"), 1, "neigou", "rmb", true,  (Double.valueOf(bundle.getString("amount"))).intValue());
                    onCabbageCallBack("PAY_SUCCESS", bundle);
                }else{
                    // Any non-zero result becomes PAY_FAIL with result "-1"; the platform's code
                    // itself is not passed on.
                    bundle.putString("result", "-1");
                    onCabbageCallBack("PAY_FAIL", bundle);
                }

            }
        });

        }else{
            Log.d("ISMAIN", "请在主线程调用充值接口");
        }
    }


    @Override
    public void doExitApp() {
        boolean MAIN_LOOPER = Looper.getMainLooper() == Looper.myLooper();
        Log.d("ISMAIN_doExitApp",""+MAIN_LOOPER);
        // Shows nothing if init never ran on the main thread.
        if(exitDialog!=null)   exitDialog.show();
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        Log.d("GQ", "onResume");
        // Uses the context stored by init, so init must come first.
        TeaAgent.onResume(mContext);
        GarmeVikPlatform.getInstance().onResume();

    }

    @Override
    public void onPause() {
        Log.d("GQ", "onPause");
        TeaAgent.onPause(mContext);
        GarmeVikPlatform.getInstance().onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        // The platform's teardown method is named onDestory.
        GarmeVikPlatform.getInstance().onDestory();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public String getChannelOrderData() {
        // This channel supplies no order data, and serverPayResult below likewise returns null.
        return null;
    }

    @Override
    public Bundle serverPayResult() {
        return null;
    }

    @Override
    public void startCpaturer(Bitmap bitmap) {

    }

}
