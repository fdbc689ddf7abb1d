/*
 * Loads the pay URL passed in the intent and exposes this activity to the page's script. Both the
 * script's payResult and any call to finish go through report. The reported flag lets only the
 * first of them reach CabbageSDK.doCpPayCallback, so the game receives exactly one pay result per
 * page.
 */
package jedi.cabbagesdk.module.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageResFinder;

/**
 * 聚合支付页面（switch_pay_url）。页面通过 JS 接口 CabbagePay.payResult(code, msg) 回报结果；
 * 没有结果就关闭时回报失败。
 */
public class CabbageWebView extends Activity {

	private static final int PAY_CANCEL = -2;

	private boolean reported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CabbageResFinder.getId(this, "layout", "cbg_activity_webview"));
		WebView webView = (WebView) findViewById(CabbageResFinder.getId(this, "id", "cbg_web_view"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(this, "CabbagePay");
		String url = getIntent().getStringExtra("url");
		CabbageLog.debug("JEDI_XCC", "switch_pay_url :" + url);
		webView.loadUrl(url);
	}

	@JavascriptInterface
	public void payResult(int code, String msg) {
		// The page's script calls this on a WebView background thread, so finish is posted to the
		// UI thread. Reporting first makes finish's own cancel report, code -2, a no-op.
		report(code, msg);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	/**
	 * Synchronized because the script thread and the UI thread can both arrive here.
	 */
	private synchronized void report(int code, String msg) {
		if (!reported) {
			reported = true;
			CabbageSDK.getsInst().doCpPayCallback(code, msg);
		}
	}

	@Override
	public void finish() {
		report(PAY_CANCEL, "支付取消");
		super.finish();
	}
}
