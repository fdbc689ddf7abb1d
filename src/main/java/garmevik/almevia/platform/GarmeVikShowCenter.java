/*
 * Each show reloads the float url from GarmeVikPlatform's user info into the WebView. The host
 * activity must pass its onActivityResult here for a page's file picker to get an answer. Any
 * dismissal, by the close button or otherwise, brings back the float button for this activity.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The user centre: the logged-in user's float_url page in a dialog (layout garmevik_dialog).
 * Closing it shows the float button again. A file chooser of the page is answered through
 * onActivityResult with request code 88888.
 */
public class GarmeVikShowCenter extends Dialog {
	static final int REQUEST_FILE = 88888;
	private final Activity mActivity;
	private WebView mWebView;
	private ValueCallback<Uri[]> mFileCallback;

	public GarmeVikShowCenter(Activity activity) {
		super(activity, GarmeVikRESFinder.getId(activity, "style", "garmevik_ui_doalog"));
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_dialog"));
		mWebView = (WebView) findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_dialog_web"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
				// Returning true means the picker is handled here, so the held callback must be
				// answered later, even with null, as onActivityResult does; only the latest
				// callback is kept.
				mFileCallback = callback;
				mActivity.startActivityForResult(params.createIntent(), REQUEST_FILE);
				return true;
			}
		});
		findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_btnClose")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				GarmeVikFloatView.getInstance(mActivity).display();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// The dialog is shown before the load because onCreate, which runs on the first show, sets
		// mWebView.
		mWebView.loadUrl(GarmeVikPlatform.getInstance().mUserInfo.getFloatUrl());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FILE && mFileCallback != null) {
			// parseResult turns a cancelled pick into null, which still ends the page's request;
			// clearing the callback afterwards means a stray result with the same code is ignored.
			mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			mFileCallback = null;
		}
	}
}
