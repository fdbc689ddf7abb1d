/*
 * Opens each platform screen (login, bind phone, password recovery, new password, real-name
 * verification, registration) by posting to the activity's UI thread. There a fresh instance is
 * created with that activity and shown. Because of the post, these package-private methods may be
 * called from any thread, and the screen appears only after the current UI-thread work finishes.
 * Each call builds a new instance, so two calls show two screens.
 */
package garmevik.almevia.platform;

import android.app.Activity;

public class GarmeVikShowUi 
{
	static void showLoginUI( final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The instance is built inside run, so its construction also happens on the UI
				// thread.
				GarmeVikActivityLogin loginDialog = new GarmeVikActivityLogin(activity);
				loginDialog.show();
			}
		});
	}
	
	static void showBindPhoneUI(final Activity activity)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				GarmeVikActivityBindPhone bindPhoneDialog = new GarmeVikActivityBindPhone(activity);
				bindPhoneDialog.show();
			}
			
		});
	}
	
	static void showFindPWDUI(final Activity activity)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				GarmeVikActivityFindPwd findPwdDialog = new GarmeVikActivityFindPwd(activity);
				findPwdDialog.show();
			}
			
		});
	}
	
	static void showNewPWDUI(final Activity activity)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				GarmeVikActivityNewPwd newPwdDialog = new GarmeVikActivityNewPwd(activity);
				newPwdDialog.show();
			}
			
		});
	}
	
	static void showRealVerifyUI(final Activity activity)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				GarmeVikActivityRealVerify realVerifyDialog = new GarmeVikActivityRealVerify(activity);
				realVerifyDialog.show();
			}
			
		});
	}
	
	static void showRegistUI(final Activity activity)
	{
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				GarmeVikActivityRegist registDialog = new GarmeVikActivityRegist(activity);
				registDialog.show();
			}
			
		});
	}
}
