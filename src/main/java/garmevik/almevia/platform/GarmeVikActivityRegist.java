/*
 * Shows a registration dialog over the host Activity that cannot be cancelled. It checks the
 * account and password fields locally, then posts them to the register endpoint. On response code
 * 0 it passes the returned user data to the platform login callback and saves the account locally.
 * It then opens phone binding, real-name verification or the game's login callback. The back
 * button reopens the login UI, and an agreement toggle gates registration.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityRegist extends Dialog {

	/**
	 * Static, so it holds the Activity from the most recently constructed dialog; every resource
	 * lookup, toast and UI switch below uses it.
	 */
	static Activity sInstance;
	private Button btnReadRules ; // 阅读规则
	/**
	 * Starts true, so registration is allowed until the user taps the toggle; each tap flips it.
	 */
	private Boolean isAgreed = true;

	public GarmeVikActivityRegist(Context context) {
		super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		sInstance = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_activity_regist"));
		// The back key and outside taps do not close the dialog; only the back button or a
		// successful registration does.
		setCancelable(false);
		// 注册按钮
		Button jd_btnRegist = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnRegist"));
		jd_btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doRegist();
			}
		});
		// 返回按钮
		Button jd_btnBack = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_btnBack"));
		jd_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The login UI is shown before this dialog is dismissed.
				GarmeVikShowUi.showLoginUI(sInstance);
				dismiss();
			}
		});

		//用户协议
		TextView jd_agreement = (TextView) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_agreement"));
		jd_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(sInstance,GarmeVikActivityAgreement.class);
				sInstance.startActivity(intent);
			}
		});

		btnReadRules = (Button) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_im_choose"));
		// 阅读规则
		btnReadRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isAgreed = !isAgreed;
				// The drawable tracks the flag: one image when unchecked, the other when checked.
				if (!isAgreed){
					btnReadRules.setBackgroundResource(GarmeVikRESFinder.getId(sInstance, "drawable", "garmevik_querenqian"));
				}else {
					btnReadRules.setBackgroundResource(GarmeVikRESFinder.getId(sInstance, "drawable", "garmevik_queren"));

				}
			}
		});
	}


	// 注册
	private void doRegist() {
		//请先同意用户协议
		if (!isAgreed){
			GarmeVikPlatformHelper.showToast(sInstance, "请先同意用户协议。");
			return;
		}


		String account = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount")))
				.getText().toString();
		String pwd1 = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd1")))
				.getText().toString();
		String pwd2 = ((EditText) findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd2")))
				.getText().toString();

		// Checks run in order and the first failure shows a toast and returns; for example,
		// account "abc" passes this check but fails the length check (3 < 6).
		if (account.isEmpty()||pwd1.isEmpty()||pwd2.isEmpty()){
			GarmeVikPlatformHelper.showToast(sInstance, "账号密码不能为空");
			return;
		}
		// Length bounds are inclusive: 6 and 14 characters pass, 5 and 15 fail.
		if(account.length()<6||account.length()>14){
			GarmeVikPlatformHelper.showToast(sInstance, "账号必须为6-14位");
			return;
		}
		if (pwd1.length()<6||pwd1.length()>14){
			GarmeVikPlatformHelper.showToast(sInstance, "密码必须为6-14位");
			return;
		}
		// pwd2 gets no length check of its own; equality with pwd1 implies the same length.
		if(!pwd1.equals(pwd2)){
			GarmeVikPlatformHelper.showToast(sInstance, "确认密码不一致");
			return;
		}

		// The request is asynchronous, so the dialog stays open until one of the callbacks below
		// runs.
		GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.example/api/user/register_account",
				GarmeVikHttpParams.registerAccount(account, pwd1),
				new GarmeVikRequestCallback() {
					@Override
					public void onSuccess(String info) {
						try {
							GarmeVikPlatformLogger.doLogger(info);
							JSONObject userInfo = new JSONObject(info);
							// A missing or non-integer code throws JSONException, which is only
							// printed, so the dialog stays open with no toast.
							int code = userInfo.getInt(GarmeVikConst.CODE);

							if (code == 0) {
								JSONObject userInfo1 = new JSONObject(userInfo.getString("data"));
								// The login callback runs before the account is stored locally and
								// before any follow-up screen opens.
								GarmeVikPlatform.getInstance().loginCallback(userInfo1);
								//将注册账号保存到本地
								String loginTime = GarmeVikUtil.getStringDate();
								GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity,account,pwd1,loginTime);
								//判断是否绑定手机
								if(userInfo1.getString("show_bindphone").equals("1")){
									GarmeVikShowUi.showBindPhoneUI(sInstance);
								}else if(userInfo1.getString("show_idcard").equals("1")){
									GarmeVikShowUi.showRealVerifyUI(sInstance);
								}else {
									GarmeVikPlatform.getInstance().doCpLoginCallback();
								}
								// Reached by all three branches above, so each success path closes
								// the dialog.
								dismiss();
							}else {
								// For a non-zero code the server's msg text is shown and the
								// dialog stays open for another attempt.
								String msg = userInfo.getString("msg");
								GarmeVikPlatformHelper.showToast(sInstance,msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String errorMsg) {
						GarmeVikPlatformLogger.doLogger(errorMsg);
						// On network failure the error is logged and a toast shown; the form keeps
						// its input for a retry.
						GarmeVikPlatformHelper.showToast(sInstance, "网络连接失败,请重新尝试!");
					}
				});
	}

}
