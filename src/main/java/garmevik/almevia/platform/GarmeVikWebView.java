package garmevik.almevia.platform;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The order's pay page (the "url" extra). The page reports its result through the JavaScript
 * interface "GarmeVikPay": payResult(code, msg) goes to GarmeVikPlatform.doCpPayCallback once and
 * closes the page; closing it without a result reports PAY_UNFINISHED.
 */
public class GarmeVikWebView extends Activity {
	static final int PAY_UNFINISHED = -1;
	private boolean mReported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(this, "layout", "garmevik_activity_webview"));
		WebView webView = (WebView) findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(this, "GarmeVikPay");
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@JavascriptInterface
	public void payResult(int code, String msg) {
		report(code, msg);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		report(PAY_UNFINISHED, "支付未完成");
		super.finish();
	}

	private synchronized void report(int code, String msg) {
		if (!mReported) {
			mReported = true;
			GarmeVikPlatform.getInstance().doCpPayCallback(code, msg);
		}
	}
}
