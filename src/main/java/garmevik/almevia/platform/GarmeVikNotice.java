/*
 * A non-cancelable dialog wrapping one WebView. setData can be called from any thread; it shows
 * the dialog and loads the url on the UI thread. The dialog's single button dismisses it.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The notice page (layout garmevik_activity_notice) in a dialog. Type "init" is the notice of
 * api/user/first_notice; type "login" comes after a login, and closing it completes that login
 * (GarmeVikPlatform.callback2CP).
 */
public class GarmeVikNotice extends Dialog {
	private final Activity mActivity;
	private WebView mWebView;
	private String mType;

	public GarmeVikNotice(Activity activity) {
		super(activity, GarmeVikRESFinder.getId(activity, "style", "garmevik_ui_doalog"));
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(mActivity, "layout", "garmevik_activity_notice"));
		// Back and outside touches can't close it, so the button is the only way out, and for a
		// "login" notice the only path to callback2CP.
		setCancelable(false);
		mWebView = (WebView) findViewById(GarmeVikRESFinder.getId(mActivity, "id", "garmevik_notice_webview"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		findViewById(GarmeVikRESFinder.getId(mActivity, "id", "hchi_notice_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if ("login".equals(mType)) {
					GarmeVikPlatform.getInstance().callback2CP();
				}
			}
		});
	}

	public void setData(final String url, final String type) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mType = type;
				// show() comes before loadUrl because onCreate, which runs on the first show, is
				// what sets mWebView.
				show();
				mWebView.loadUrl(url);
			}
		});
	}
}
