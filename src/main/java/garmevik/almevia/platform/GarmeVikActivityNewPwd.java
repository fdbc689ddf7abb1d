/*
 * Sets a new password after the find-password step. It first checks the verification code and both
 * password entries on the device, then posts the account, new password and code to the server. On
 * success it stores the new credentials locally and reopens the login dialog. The account comes
 * from the static GarmeVikActivityFindPwd.sAccount, so that step must have set it first; closing
 * this dialog returns to the find-password screen.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityNewPwd extends Dialog {

    /**
     * Static and replaced by each constructor call; it is used for resource lookups, toasts and
     * the next screen.
     */
    static Activity sInstance;

    public GarmeVikActivityNewPwd(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_activity_new_pwd"));
        // The back key does not close this dialog; the close button leads back to password
        // recovery.
        setCancelable(false);

        // 确认(修改密码)
        Button jd_btnChangePwd = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnChangePwd"));
        jd_btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChangePwd();
            }
        });

        // 关闭按钮
        Button jd_btnClose = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnClose"));
        jd_btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the find-password screen rather than to the login screen.
                dismiss();
                GarmeVikShowUi.showFindPWDUI(sInstance);
            }
        });
    }


    private void doChangePwd() {
        final String strVerifyCode = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextVerifyCode"))).getText().toString();
        final String strPwd1 = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1"))).getText().toString();
        String strPwd2 = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2"))).getText().toString();
        // The checks run in order and the first failure shows its toast. For example, a
        // 3-character code fails here, and a 5-character password fails the next check.
        if (strVerifyCode.length() < 4) {
            GarmeVikPlatformHelper.showToast(sInstance, "请输入验证码");
        } else if (strPwd1.length() < 6) {
            GarmeVikPlatformHelper.showToast(sInstance, "密码至少需要6位");
        } else if (!strPwd1.equals(strPwd2)) {
            GarmeVikPlatformHelper.showToast(sInstance, "两次密码不一致，请重新输入!");
        } else {
            final String strAccount = GarmeVikActivityFindPwd.sAccount;
            GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.gameplatform.example/api/user/found", GarmeVikHttpParams.foundPassword(strAccount, strPwd1, strVerifyCode), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);
                    JSONObject userInfo =  new JSONObject(info);
                    int code = userInfo.getInt("code");
                    if (code == 0) {
                        String loginTime = GarmeVikUtil.getStringDate();
                        // Storing the new password locally lets the reopened login dialog use it.
                        GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd1, loginTime);
                        GarmeVikPlatformHelper.showToast(sInstance, "密码修改成功!");
                        GarmeVikShowUi.showLoginUI(sInstance);
                        dismiss();
                    } else {
                        // Any non-zero code shows the server's msg and keeps the dialog open so
                        // the player can try again.
                        String msg = userInfo.getString("msg");
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Network errors are only logged; no message is shown.
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                }
            });
        }
    }

}
