/*
 * A sample host activity that shows how a game drives the platform. It initializes the SDK, wires
 * buttons for login, for logout followed by a new login, for a fixed test payment and for a
 * pay-success report, and forwards its lifecycle events and activity results to the platform
 * singleton. The user ID from the last login callback is kept in a static field and copied into
 * each payment, so paying before any login sends a null user_id.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikStartActivity extends Activity
{
	static private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Parses a fixed JSON string and reads "a" as text, which org.json converts from the
		// number 100 to "100"; debug logging is switched on only if both steps succeed.
		String aa = "{\"a\":100,\"b\":\"100\"}";
		try {
			JSONObject ob = new JSONObject(aa);
			ob.getString("a");
			GarmeVikPlatform.setDebug(true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The SDK is initialized before the layout is set and before any button can start a login
		// or payment.
		GarmeVikPlatform.getInstance().init(this);    // 初始化sdk

		setContentView(GarmeVikResourcesManager.getLayoutId(GarmeVikStartActivity.this, "garmevik_activity_start"));    // 启动界面布局

		Button btnStart = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnStart");
		btnStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				doLogin();
			}
		});

		Button btnLogout = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnLogout");
		btnLogout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GarmeVikPlatform.getInstance().doLogout();
				// Logout is followed at once by doLogin, which replaces userid when the new login
				// callback fires.
				doLogin();
			}
		});

		Button btnPay = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnPay");
		btnPay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HuChipayInfo mpayInfo = new HuChipayInfo();
				mpayInfo.user_id =userid;
				mpayInfo.goods_id = "1";   //产品id
				mpayInfo.goods_name = "test";  
				// Test values only: amount is a float, so 0.01f is the nearest float to one
				// hundredth rather than exactly that value.
				mpayInfo.amount = 0.01f;
				mpayInfo.game_trade_no = getPayOrderNum();
				Log.d("HUCHIHUCHI", "payInfo.game_trade_no =" + mpayInfo.game_trade_no);
				mpayInfo.server_id = "12";
				mpayInfo.server_name = "一区";
				mpayInfo.role_id = "11";
				mpayInfo.role_name = "枫落熙";
				mpayInfo.role_level = 99;

				GarmeVikPlatform.getInstance().doPay(mpayInfo, new GarmeVikPayCallback()
				{
					@Override
					public void callback(int code, String msg)
					{
						Toast.makeText(GarmeVikStartActivity.this, "支付结果code=" + code + "; msg=" + msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});

		// 不是任务栈根时结束当前实例，避免重复启动
		if (!isTaskRoot())
		{
			finish();
		}
		else
		{
			// The remaining buttons are wired only when this instance is the task root, because a
			// non-root instance has already been told to finish.
			Button btnEnterGame = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnEnterGame");
			btnEnterGame.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			
			Button btnPaySuccess = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnPaySuccess");
			btnPaySuccess.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GarmeVikPlatformAnalyse.paySuccess("123456", "2服 开天辟地");
					
				}
			});
			
			Button btnAddLink = (Button) GarmeVikResourcesManager.getViewTypeId(GarmeVikStartActivity.this, "btnAddLink");
			btnAddLink.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					
				}
			});
			
		}

	}

	public void doLogin()
	{
		GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback()
		{
			@Override
			public void callback(int code, String userId, String token, String nickname, String headurl, String time, String sign, String isIdcard)
			{
				// Stored statically so the pay button can read it later; the log line below leaves
				// out the token and isIdcard.
				userid = userId;
				GarmeVikPlatformLogger.doLogger("cp_get_data:" + "code =" + code + ";userId=" + userId + ";nickname=" + nickname + ";headurl=" + headurl + ";time=" + time + ";sign=" + sign);

				GarmeVikPlatformHelper.showToast(GarmeVikStartActivity.this, "登录成功，点击进入游戏!");
				
			}
		});
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("XCC", "onStop");
	}

	protected void onStart()
	{
		super.onStart();
		Log.d("XCC", "onStart");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("XCC", "onResume");

		// In each lifecycle method the platform hook runs after the activity's own super call.
		GarmeVikPlatform.getInstance().onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("XCC", "onPause");

		GarmeVikPlatform.getInstance().onPause();
	}

	private String getPayOrderNum()
	{
		// The current time in milliseconds, as text, serves as the game trade number; two orders
		// placed in the same millisecond would get the same value.
		return String.valueOf(new Date().getTime());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		GarmeVikPlatform.getInstance().onDestory();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the platform unchanged, after the activity's own handling.
		GarmeVikPlatform.getInstance().onActivityResult( requestCode,  resultCode,  data);
	}

}
