/*
 * Dialog that binds a phone number to the logged-in account through a verification-code flow. The
 * get-code button checks the number's length, starts a 60-second countdown on the button and posts
 * a code request. The bind button posts the typed code together with the number. After a
 * successful bind, or when the close button is tapped, it opens the real-name verification UI or
 * fires the login callback, then dismisses itself.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityBindPhone extends Dialog {

    /**
     * Static reference to the hosting activity, replaced on every construction; all resource
     * lookups and toasts go through it, and the cast throws if the context passed in is not an
     * Activity.
     */
    static Activity sInstance;
    private String phoneNumber;
    private Button jd_btnGetVerifyCode;

    public GarmeVikActivityBindPhone(Context context) {
        // The dialog theme is looked up by its resource name at runtime.
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_activity_bindphone"));
        // Back presses and outside touches do not dismiss it, so leaving goes through the close
        // button and its follow-up step.
        setCancelable(false);

        // 关闭按钮
        Button jd_btnClose = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose"));
        jd_btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks compare strings. Only isIdcard "0" together with showIdcard "1"
                // opens real-name verification; any other pair, null included, goes straight to
                // the login callback.
                if ("0".equals(GarmeVikPlatform.getInstance().mUserInfo.getIsIdcard()) && "1".equals(GarmeVikPlatform.getInstance().mUserInfo.getShowIdcard())) {
                    //未实名且需要显示时弹出实名认证窗口
                    GarmeVikShowUi.showRealVerifyUI(sInstance);
                } else {
                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                }
                // Dismisses after either branch has been started.
                GarmeVikActivityBindPhone.this.dismiss();
            }
        });

        // 绑定
        Button jd_btnBindPhone = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnBindPhone"));
        jd_btnBindPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doBindPhone();
            }
        });

        // 发送验证码
        jd_btnGetVerifyCode = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnGetVerifyCode"));
        jd_btnGetVerifyCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGetVerifyCode();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void doGetVerifyCode() {
        EditText jd_editTextPhoneNumber = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPhoneNumber"));
        phoneNumber = jd_editTextPhoneNumber.getText().toString();

        // Only a minimum length is checked: a 10-character entry is rejected, while any 11 or more
        // characters are accepted.
        if (phoneNumber.length() < 11) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入正确的手机号");
        } else {
            // The countdown runs for 60000 ms with 1000 ms ticks. It starts before the request is
            // sent, so the button stays locked whatever the request returns.
            new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    jd_btnGetVerifyCode.setEnabled(false);
                    // Integer division shows whole seconds left, e.g. 59500 ms gives "59".
                    jd_btnGetVerifyCode.setText("已发送（" + millisUntilFinished / 1000 + ")");
                }

                public void onFinish() {
                    jd_btnGetVerifyCode.setEnabled(true);
                    jd_btnGetVerifyCode.setText("获取验证码");
                }
            }.start();
            // 请求接口
            GarmeVikHttpRequest.doPost(sInstance, "https://sdk.gameplatform.example/api/user/phone_code", GarmeVikHttpParams.phoneCode(1, phoneNumber, GarmeVikPlatform.getInstance().mUserInfo.getUserAccount()), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);

                    JSONObject userInfo = new JSONObject(info);
                    int code = userInfo.getInt("code");
                    // Both branches show the server's msg, so success and failure look the same to
                    // the user.
                    if (code == 0) {
                        String msg = userInfo.getString("msg");
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                    } else {
                        String msg = userInfo.getString("msg");
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Request errors are only logged; no toast appears and the countdown keeps
                    // running.
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                }
            });
        }
    }

    /**
     * 绑定
     */
    private void doBindPhone() {
        // Reads the phone field again at bind time, so the number sent is whatever is typed now,
        // and its length is not checked on this path.
        EditText jd_editTextPhoneNumber = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPhoneNumber"));
        phoneNumber = jd_editTextPhoneNumber.getText().toString();

        EditText jd_editTextVerifyCode = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextVerifyCode"));
        String verifyCode = jd_editTextVerifyCode.getText().toString();

        // Codes shorter than 4 characters are rejected locally; longer ones go to the server
        // unchecked.
        if (verifyCode.length() < 4) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入正确的验证码");
        } else {
            // 请求接口
            GarmeVikHttpRequest.doPost(sInstance, "https://sdk.gameplatform.example/api/user/bind_phone", GarmeVikHttpParams.bindPhone(verifyCode, phoneNumber), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);

                    JSONObject userInfo = new JSONObject(info);
                    int code = userInfo.getInt("code");

                    String msg = userInfo.getString("msg");
                    // msg is read before the branch, so a reply without msg throws a JSONException
                    // whatever the code is.
                    if (code == 0) {
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                        if ("0".equals(GarmeVikPlatform.getInstance().mUserInfo.getIsIdcard()) && "1".equals(GarmeVikPlatform.getInstance().mUserInfo.getShowIdcard())) {
                            //未实名且需要显示时弹出实名认证窗口
                            GarmeVikShowUi.showRealVerifyUI(sInstance);
                        } else {
                            GarmeVikPlatform.getInstance().doCpLoginCallback();
                        }
                        // Dismisses only on success; on failure the dialog stays open for another
                        // try.
                        GarmeVikActivityBindPhone.this.dismiss();
                    } else {
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Request errors are only logged, with no feedback shown to the user.
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                }
            });
        }
    }
}
