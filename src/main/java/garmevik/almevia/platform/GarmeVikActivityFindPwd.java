/*
 * Dialog for the first step of password recovery: the user types a game account and asks for a
 * verification code. A 60-second countdown locks the get-code button once the request is sent. On
 * a zero response code, the account is stored in the static sAccount, the new-password UI opens
 * and this dialog closes. It also shows a hint text and the support QQ number.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityFindPwd extends Dialog {

    /**
     * Hosting activity from the most recent construction; used for resource lookups and toasts.
     */
    static Activity sInstance;
    private CountDownTimer timer;
    /**
     * Holds the account after a successful code request; being static, it outlives this dialog
     * after dismiss.
     */
    static String sAccount;
    private Button jd_btnGetVerifyCode;

    public GarmeVikActivityFindPwd(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_activity_find_pwd"));
        // Back presses and outside touches do not dismiss it; only the close button or a
        // successful request does.
        setCancelable(false);

        jd_btnGetVerifyCode = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnGetVerifyCode"));
        jd_btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGetVerifyCode();
            }
        });

        // 关闭按钮
        Button btnClose = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnClose"));
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GarmeVikActivityFindPwd.this.dismiss();
            }
        });

        TextView textViewForgetPwd = (TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_textViewForgetPwd"));
        // Html.fromHtml renders the font tag, so the button name in the hint shows in colour.
        textViewForgetPwd.setText(Html.fromHtml("提示：点击<font color='#3399ff'>“获取验证码”</font>，系统将发送验证码至您所绑定的手机，用于找回您的密码。未绑定手机号的用户请与客服取得联系。"));

        TextView kefuQQ = (TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_textView5"));
        kefuQQ.setText("客服QQ:" + GarmeVikSDKBean.KefuQQ);

    }

    /**
     * 获取验证码
     */
    private void doGetVerifyCode() {
        final String strAccount = ((EditText) this.findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"))).getText().toString();
        // Only empty input is rejected; whitespace-only input is sent as typed.
        if (strAccount.length() == 0) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入游戏账号!");
        } else {
            // The same 60-second countdown with 1-second ticks; the label shows whole seconds
            // left.
            timer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    jd_btnGetVerifyCode.setEnabled(false);
                    jd_btnGetVerifyCode.setText("已发送（" + millisUntilFinished / 1000 + ")");
                }

                public void onFinish() {
                    jd_btnGetVerifyCode.setEnabled(true);
                    jd_btnGetVerifyCode.setText("获取验证码");
                }
            };
            timer.start();

            // 请求接口
            GarmeVikHttpRequest.doPost(sInstance, "https://sdk.gameplatform.example/api/user/phone_code", GarmeVikHttpParams.phoneCode(2, "", strAccount), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);

                    JSONObject userInfo = new JSONObject(info);
                    int code = userInfo.getInt("code");
                    if (code == 0) {
                        // The account is stored before the next UI opens and this dialog is
                        // dismissed.
                        GarmeVikActivityFindPwd.sAccount = strAccount;
                        GarmeVikShowUi.showNewPWDUI(sInstance);
                        GarmeVikActivityFindPwd.this.dismiss();
                    }
                    // msg is shown for every reply, after any success handling; the toast uses the
                    // activity, so it still appears after the dialog is dismissed.
                    String msg = userInfo.getString("msg");
                    GarmeVikPlatformHelper.showToast(sInstance, msg);
                }

                @Override
                public void onError(String errorMsg) {
                    // Request errors are only logged, and the countdown keeps running.
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                }
            });
        }
    }
}
