package jedi.cabbagesdk.module;

import android.app.Activity;
import android.content.Intent;

/**
 * SDK托管Activity生命周期的事件接口，SDK模块需要实现此接口
 */
public interface SDKActivityLifecycle {

	/**
	 * Callback when the activity is started, see {@link Activity#onStart}.
	 * 
	 * @param activity
	 *            The started activity.
	 */
	public void onStart(Activity activity);

	/**
	 * Callback when the activity is stopped, see {@link Activity#onStop}.
	 * 
	 * @param activity
	 *            The stopped activity.
	 */
	public void onStop(Activity activity);

	/**
	 * Callback when the activity is created, see {@link Activity#onCreate}.
	 * 
	 * @param activity
	 *            The created activity.
	 */
	public void onCreate(Activity activity);

	/**
	 * Callback when the activity is destroyed, see {@link Activity#onDestroy}.
	 * 
	 * @param activity
	 *            The destroyed activity.
	 */
	public void onDestroy(Activity activity);

	/**
	 * Callback when the activity is resumed, see {@link Activity#onResume}.
	 * 
	 * @param activity
	 *            The activity being resumed.
	 */
	public void onResume(Activity activity);

	/**
	 * Callback when the activity is paused, see {@link Activity#onPause}.
	 * 
	 * @param activity
	 *            The paused activity.
	 */
	public void onPause(Activity activity);

	/**
	 * Callback when the activity is restarted, see {@link Activity#onRestart}.
	 * 
	 * @param activity
	 *            The restarted activity.
	 */
	public void onRestart(Activity activity);

	/**
	 * Activity收到新的Intent时调用，见{@link Activity#onNewIntent}。
	 * 
	 * @param intent 启动Activity的Intent，携带数据值
	 */
	public void onNewIntent(Intent intent);

	/**
	 * Callback when an activity returns a result, see
	 * {@link Activity#onActivityResult}.
	 * 
	 * @param requestCode
	 *            The requestCode passed along with the intent.
	 * @param resultCode
	 *            The return code.
	 * @param data
	 *            The Intent's data.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
