/*
 * Shows the login dialog and handles each way into the game from it: a one-tap guest account,
 * typed credentials, moving to registration or password recovery, and picking a saved account.
 * Guest login and password login both post to the server on success code 0. Each hands the
 * returned data object to GarmeVikPlatform.loginCallback and stores the credentials through
 * GarmeVikLocalUser. Each then routes the player to phone binding, real-name verification or
 * straight to doCpLoginCallback. The account and password fields are shared by the account
 * pickers, the auto-login step in onCreate and doLogin, which reads them only when it runs.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityLogin extends Dialog {

    private EditText jd_editTextAccount;
    private EditText jd_editTextPwd;
    /**
     * Static and overwritten by every constructor call, so all instances use the activity passed
     * most recently; the context must be an Activity or the cast throws ClassCastException.
     */
    static Activity sInstance;

    /**
     * View under which the saved-account popup drops down.
     */
    private TextView accountListAnchor;
    /**
     * Null until the first showAccountsChoose call builds it; later calls only toggle its
     * visibility.
     */
    private PopupWindow pop;
    private RelativeLayout rl;
    private DropdownAdapter adapter;
    /**
     * Filled by getData, shortened by the popup's delete callback and used by updatePopHeight to
     * size the popup.
     */
    private List<AccountInfo> listAccount;

    public GarmeVikActivityLogin(Context context) {
        // The dialog style is looked up by resource name at runtime through GarmeVikRESFinder.
        super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
        sInstance = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_activity_login"));
        // The back key does not close this dialog; only the close button or one of the login or
        // navigation paths dismisses it.
        setCancelable(false);

        //关闭按钮
        Button btnClose = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnClose"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The width of this layout becomes the popup width in showAccountsChoose.
        rl = (RelativeLayout) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "rl_login"));

        //一键登陆
        Button btnQuickLogin = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnQuickLogin"));
        btnQuickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login needs a non-empty device uuid; when it is null or empty, a toast
                // asks for the phone-info permission and no request is sent.
                if (GarmeVikSDKBean.uuid != null && !GarmeVikSDKBean.uuid.isEmpty()) {
                    GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.gameplatform.example/api/user/register_guest", GarmeVikHttpParams.guestRegister(), new GarmeVikRequestCallback() {
                        @Override
                        public void onSuccess(String info) {
                            try {
                                JSONObject userInfo = new JSONObject(info);
                                int code = userInfo.getInt("code");

                                GarmeVikPlatformLogger.doLogger("游客登录获取到的cod =" + code);
                                // Code 0 means the guest account was created; any other code shows
                                // the server's msg as a toast and leaves the dialog open.
                                if (code == 0) {
                                    JSONObject userInfo1 = new JSONObject(userInfo.getString("data"));
                                    GarmeVikPlatform.getInstance().loginCallback(userInfo1);
                                    final String strAccount = userInfo1.getString("account");
                                    final String strPwd = userInfo1.getString("password");
                                    userInfo1.getString("show_idcard");

                                    final String phone = GarmeVikPlatform.getInstance().mUserInfo.getUserPhone();
                                    final String isIdcardVerify = userInfo1.getString("is_idcard");

                                    String loginTime = GarmeVikUtil.getStringDate();
                                    // The generated credentials are stored locally with the
                                    // current time before the alert shows them to the player.
                                    GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd, loginTime);

                                    // runOnUiThread puts the alert on the activity's main thread,
                                    // whatever thread delivered the response.
                                    sInstance.runOnUiThread(new Runnable() {
                                        public void run() {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(sInstance).setTitle("提示！").setMessage("账号 :" + strAccount + "\n" + "密码 :" + strPwd + "\n" + "请保存 !").setIcon(null);
                                            builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // Routing after the player confirms: a phone that is
                                                        // null or shorter than 11 characters leads to the
                                                        // bind-phone screen when show_bindphone is "1". For
                                                        // example, a 7-character phone with show_bindphone
                                                        // "1" goes to binding, while an 11-character phone
                                                        // skips straight to the real-name check.
                                                        if (phone == null || phone.length() < 11){
                                                            if (userInfo1.getString("show_bindphone").equals("1")) {
                                                                doBindPhoneActivity();
                                                            } else {
                                                                // The real-name screen opens only when show_idcard
                                                                // is "1" and is_idcard is "0"; every other
                                                                // combination ends with doCpLoginCallback.
                                                                if (userInfo1.getString("show_idcard").equals("1")){
                                                                    if ("0".equals(isIdcardVerify)) {
                                                                        GarmeVikShowUi.showRealVerifyUI(sInstance);
                                                                        dismiss();
                                                                    } else {
                                                                        dismiss();
                                                                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                                    }
                                                                } else {
                                                                    dismiss();
                                                                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                                }
                                                            }
                                                        } else {
                                                            if (userInfo1.getString("show_idcard").equals("1")) {
                                                                if ("0".equals(isIdcardVerify)) {
                                                                    dismiss();
                                                                    GarmeVikShowUi.showRealVerifyUI(sInstance);
                                                                } else {
                                                                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                                    dismiss();
                                                                }
                                                            } else {
                                                                GarmeVikPlatform.getInstance().doCpLoginCallback();
                                                                dismiss();
                                                            }
                                                        }

                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                            AlertDialog showInf = builder.create();
                                            // The back key can close the alert without running the
                                            // confirm routing, but taps outside it do not.
                                            showInf.setCancelable(true);
                                            showInf.setCanceledOnTouchOutside(false);
                                            showInf.show();
                                        }
                                    });

                                } else {
                                    String msg = userInfo.getString("msg");
                                    GarmeVikPlatformHelper.showToast(sInstance, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // Network errors are only logged; the player sees no message.
                            GarmeVikPlatformLogger.doLogger(errorMsg);
                        }
                    });
                } else {
                    GarmeVikPlatformHelper.showToast(sInstance, "无读取手机信息权限，无法一键登录，请打开此权限后重试。");
                }
            }
        });

        //快速注册
        Button btnQuickRegister = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnQuickRegister"));
        btnQuickRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示快速注册界面
                GarmeVikShowUi.showRegistUI(sInstance);
                dismiss();
            }
        });


        //登录
        Button btnLogin = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnLogin"));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        //忘记密码
        TextView textViewForgetPwd = (TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_textViewForgetPwd"));
        textViewForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GarmeVikShowUi.showFindPWDUI(sInstance);
                dismiss();
            }
        });

        //账号选择列表
        Button btnListAccount = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnListAccount"));
        btnListAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved-account dialog fills both fields when an entry is chosen but does not
                // start a login.
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GarmeVikDialogAcc accDialog = new GarmeVikDialogAcc(sInstance, new GarmeVikListAccChoose() {
                            @Override
                            public void chooseAcc(String account, String password) {
                                jd_editTextAccount.setText(account);
                                jd_editTextPwd.setText(password);
                            }
                        });
                        accDialog.show();
                    }
                });
            }
        });


        // Bound after the listeners are registered, which works because the listeners read these
        // fields only when clicked.
        jd_editTextAccount = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"));
        jd_editTextPwd = (EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"));
        //设置默认账号密码
        if (GarmeVikLocalUser.sLastLoginAccount != null) {
            jd_editTextAccount.setText(GarmeVikLocalUser.sLastLoginAccount);
        }
        if (GarmeVikLocalUser.sLastLoginPwd != null) {
            jd_editTextPwd.setText(GarmeVikLocalUser.sLastLoginPwd);
        }
        // Auto-login runs only when it is enabled, this is the first login and a last account
        // exists. The dialog is dismissed first so it stays hidden during the request, and doLogin
        // reads the prefilled fields. A rejected login shows the dialog again.
        if (GarmeVikLocalUser.sAutoLogin && GarmeVikPlatform.isFirstLogin && GarmeVikLocalUser.sLastLoginAccount != null) {    //自动登录一次
            dismiss();
            doLogin();
        }


        // 上次登录账号列表按钮
        accountListAnchor = (TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_imageView3"));
    }

    /**
     * Rebuilds listAccount from the sLocalUsers JSON array, taking the "account" and "pwd" values
     * of each entry. An entry that throws JSONException is skipped after its stack trace is
     * printed, and an empty array gives an empty list.
     */
    private List<AccountInfo> getData() {
        listAccount = new ArrayList<AccountInfo>();
        int len = GarmeVikLocalUser.sLocalUsers.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject info = GarmeVikLocalUser.sLocalUsers.getJSONObject(i);
                String myAccount = (String) info.get("account");
                String myPwd = (String) info.get("pwd");
                listAccount.add(new AccountInfo(myAccount, myPwd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAccount;
    }

    //刷新pop高度
    private void updatePopHeight() {
        // Shows at most five rows. For example, with 7 saved accounts and a 100-pixel account
        // field, count is 5 and the height is (100 + 150) * 5 = 1250; with no accounts the height
        // is 0.
        int count = listAccount.size() > 5 ? 5 : listAccount.size();
        pop.setHeight((jd_editTextAccount.getHeight() + 150) * count);
    }

    /**
     * The first call inflates the list and creates the popup; later calls show or hide it. The
     * layout must already be measured, because rl.getWidth() and the field height are 0 before
     * layout and would give a zero-sized popup.
     */
    protected void showAccountsChoose() {
        if (pop == null) {
            LayoutInflater inflater = LayoutInflater.from(sInstance);
            View convertView = inflater.inflate(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_account_list"), null);
            ListView listView = (ListView) convertView.findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_show_acc"));
            adapter = new DropdownAdapter(sInstance, getData());
            adapter.setCallback(new DropdownListCallback() {

                @Override
                public void chooseCallback(String account, String pwd) {
                    // Choosing an entry closes the popup and fills both fields without logging in.
                    pop.dismiss();
                    jd_editTextAccount.setText(account);
                    jd_editTextPwd.setText(pwd);
                }

                @Override
                public void deleteCallback(String account, int position) {
                    // The position indexes listAccount, which is the list getData gave the
                    // adapter. The row is removed from the view, then from local storage, and the
                    // popup shrinks to fit.
                    listAccount.remove(position);
                    adapter.notifyDataSetChanged();
                    GarmeVikLocalUser.delLocalUser(GarmeVikPlatform.sActivity, account);
                    updatePopHeight();
                }
            });
            listView.setAdapter(adapter);
            listView.setBackgroundResource(GarmeVikRESFinder.getId(sInstance, "drawable", "garmevik_cbox"));

            // Created with height 0; updatePopHeight sets the real height right after.
            pop = new PopupWindow(convertView, rl.getWidth(), 0);

            updatePopHeight();

            pop.showAsDropDown(accountListAnchor);
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(accountListAnchor);
            }
        }
    }


    private void doLogin() {
        // The text is read from the views at call time, so edits made in the pickers or by
        // auto-login are included.
        final String strAccount = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"))).getText().toString();
        final String strPwd = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"))).getText().toString();
        // Both values must be non-empty; otherwise a toast is shown and nothing is posted.
        if (!strAccount.isEmpty() && !strPwd.isEmpty()) {
            GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_LOGIN, GarmeVikHttpParams.userLogin(strAccount, strPwd), new GarmeVikRequestCallback() {
                @Override
                public void onSuccess(String info) throws JSONException {
                    GarmeVikPlatformLogger.doLogger(info);
                    JSONObject userInfo = new JSONObject(info);
                    int code = userInfo.getInt("code");
                    if (code == 0) {
                        String loginTime = GarmeVikUtil.getStringDate();
                        // The typed credentials are stored locally only after the server returns
                        // code 0.
                        GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd, loginTime);
                        JSONObject userInfo1 = new JSONObject(userInfo.getString("data"));
                        // 处理UserInfo
                        GarmeVikPlatform.getInstance().loginCallback(userInfo1);

                        String phone = GarmeVikPlatform.getInstance().mUserInfo.getUserPhone();
                        String isIdcardVerify = userInfo1.getString("is_idcard");
                        // Same routing as the guest flow, but without the credentials alert: bind
                        // phone when the phone is short and binding is requested, then real-name
                        // verification when show_idcard is "1" and is_idcard is "0", otherwise
                        // doCpLoginCallback.
                        if (phone == null || phone.length() < 11) {
                            if (userInfo1.getString("show_bindphone").equals("1")) {
                                doBindPhoneActivity();
                            } else {
                                if (userInfo1.getString("show_idcard").equals("1")) {
                                    if ("0".equals(isIdcardVerify)) {
                                        dismiss();
                                        GarmeVikShowUi.showRealVerifyUI(sInstance);
                                    } else {
                                        dismiss();
                                        GarmeVikPlatform.getInstance().doCpLoginCallback();
                                    }
                                } else {
                                    dismiss();
                                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                                }
                            }
                        } else {
                            if (userInfo1.getString("show_idcard").equals("1")) {
                                if ("0".equals(isIdcardVerify)) {
                                    GarmeVikShowUi.showRealVerifyUI(sInstance);
                                    dismiss();
                                } else {
                                    GarmeVikPlatform.getInstance().doCpLoginCallback();
                                    dismiss();
                                }
                            } else {
                                GarmeVikPlatform.getInstance().doCpLoginCallback();
                                dismiss();
                            }
                        }
                    } else {
                        // A rejected login shows the dialog again, because the auto-login path
                        // dismissed it before calling doLogin.
                        GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GarmeVikActivityLogin.this.show();
                            }
                        });
                        String msg = userInfo.getString("msg");
                        GarmeVikPlatformHelper.showToast(sInstance, msg);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Errors are only logged; unlike a rejected login, the dialog is not shown
                    // again here.
                    GarmeVikPlatformLogger.doLogger(errorMsg);
                }
            });
        } else {
            Toast.makeText(sInstance, "账号或者密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the bind-phone screen and closes this dialog.
     */
    private void doBindPhoneActivity() {
        GarmeVikShowUi.showBindPhoneUI(sInstance);
        dismiss();
    }

}
