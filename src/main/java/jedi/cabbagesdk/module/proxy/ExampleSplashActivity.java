/*
 * After the inherited splash sequence ends, starts the package's own launch activity if one
 * exists, then closes the splash screen.
 */
package jedi.cabbagesdk.module.proxy;

import android.content.Intent;

/**
 * 闪屏示例：依次显示 raw 下的 cbg_sdk_vertical_N / cbg_sdk_horizontal_N，结束后进入游戏的启动页
 */
public class ExampleSplashActivity extends SplashActivity {

	@Override
	public void onSplashFinish() {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}
}
