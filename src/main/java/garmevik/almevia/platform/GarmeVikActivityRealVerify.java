/*
 * Collects a real name and an 18-character ID card number, posts them to the server and shows the
 * server's reply in an alert. A reply with code 0 fires doCpLoginCallback and sets
 * mIsRealNameAuthSuccess. The alert's OK button reads that flag to decide whether this dialog
 * closes. The back button closes the dialog and fires doCpLoginCallback without any verification,
 * so the game login goes on on either path.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityRealVerify extends Dialog {

    static Activity sInstance;
    /**
     * Set only on code 0, before showAlert runs, so the OK handler can tell success from failure.
     */
    private boolean mIsRealNameAuthSuccess;
    private CheckBox jd_checkBoxUserAgree;
    static String account;
    public GarmeVikActivityRealVerify(Context context) {
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_activity_real_verify"));
        // The back key does not close this dialog; the back button does so and continues the
        // login.
        setCancelable(false);

        // 提交实名认证
        Button jd_btnRegist = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnRegist"));
        jd_btnRegist.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                doRealVerify();
            }

        });

        // 返回
        Button jd_btnBack = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnBack"));
        jd_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The login callback still fires when the player leaves without verifying.
                GarmeVikPlatform.getInstance().doCpLoginCallback();
            }
        });

    }

    private void doRealVerify() {
        // The name is read from the view with id jd_editTextPwd1 and the ID number from
        // jd_editTextPwd2.
        String realName = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1"))).getText().toString();
        String idCard = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2"))).getText().toString();
        // The checks run in order: the name must be non-empty, then the ID must be non-empty and
        // exactly 18 characters; a 17-character ID fails here with a toast.
        if (realName.isEmpty()) {
            GarmeVikPlatformHelper.showToast(sInstance, "姓名不能为空");
        } else if (idCard.isEmpty()) {
            GarmeVikPlatformHelper.showToast(sInstance, "身份证身份证号码不能为空");
        } else if (idCard.length() != 18) {
            GarmeVikPlatformHelper.showToast(sInstance, "非法身份证号");
        } else{
            GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.gameplatform.example/api/user/idcard", GarmeVikHttpParams.realIdCard(realName, idCard), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) {
                    try {
                        GarmeVikPlatformLogger.doLogger(info);
                        JSONObject userInfo = new JSONObject(info);
                        int code = userInfo.getInt("code");
                        // On success the login callback fires and the flag is set before the alert
                        // is shown.
                        if (code == 0) {
                            GarmeVikPlatform.getInstance().doCpLoginCallback();
                            mIsRealNameAuthSuccess = true;
                        }
                        // The server's msg is shown for every code, whether verification passed or
                        // failed.
                        showAlert(userInfo.getString("msg"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                    // Network failure shows a retry toast and leaves the form open.
                    GarmeVikPlatformHelper.showToast(sInstance, "网络连接失败,请重新尝试!");

                }
            });
        }
    }

    private void showAlert(final String msg) {
        // runOnUiThread builds the alert on the activity's main thread, whatever thread delivered
        // the response.
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(sInstance)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK closes this dialog only after a successful verification;
                                // after a failure the form stays open for another attempt.
                                if (mIsRealNameAuthSuccess) {
                                    dismiss();
                                }
                            }
                        }).create();
                dialog.show();
            }
        });
    }
}
