/*
 * Sends POST bodies on a background thread and passes the response text to a callback. doPost
 * first fills the cached user-agent string on the calling thread, then starts a new thread that
 * writes params as UTF-8. On HTTP 200 it reads the whole body and calls onSuccess. Any other
 * status only shows a toast, and an exception shows a toast and calls onError. In each of these
 * cases the finally block dismisses and clears the static sDialog.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GarmeVikHttpRequest {
	private static Dialog sDialog;
	private static String sUserAgent = null;

	public static void doPost(final Activity activity, final String url, final String params, final GarmeVikRequestCallback callback) {
		// Runs on the caller's thread before the worker starts, since it constructs a WebView from
		// the given context.
		getUserAgent(activity);
		new Thread() {
			@Override
			public void run() {
				try {
					URL requestUrl = new URL(url);
					GarmeVikPlatformLogger.doLogger("Http请求链接：" + requestUrl);
					HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(params.getBytes("UTF-8"));

					// getResponseCode sends the request and blocks until the status line arrives.
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						String jsonString = changeInputStream(conn.getInputStream(), "UTF-8");
						GarmeVikPlatformLogger.doLogger("Http请求得到的数据：" + jsonString);
						callback.onSuccess(jsonString);
					} else {
						// On a non-200 status the callback receives neither onSuccess nor onError.
						GarmeVikPlatformHelper.showToast(activity, String.format("Error http code:%d", responseCode));
					}
				} catch (Exception e) {
					e.printStackTrace();
					GarmeVikPlatformHelper.showToast(activity, "网络连接失败，请检查你的网络!");
					callback.onError(String.format("%s", e.getMessage()));
				} finally {
					// Reached after success, failure or a non-200 status, so a dialog tied to the
					// request is closed once either way.
					if (sDialog != null) {
						sDialog.dismiss();
					}
					sDialog = null;
				}
			}
		}.start();
	}

	/**
	 * Collects the whole stream in 1024-byte chunks until read returns -1, then decodes all bytes
	 * at once, so multi-byte UTF-8 characters split across chunks still decode correctly.
	 */
	private static String changeInputStream(InputStream inputStream, String encode) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		String result = "";
		while ((len = inputStream.read(data)) != -1) {
			outputStream.write(data, 0, len);
		}
		result = new String(outputStream.toByteArray(), encode);
		inputStream.close();
		return result;
	}

	private static String getUserAgent(Context context) {
		// The user agent is computed once per process, and later calls return the cached string.
		if (sUserAgent == null) {
			WebView webview = new WebView(context);
			webview.layout(0, 0, 0, 0);
			WebSettings settings = webview.getSettings();
			sUserAgent = settings.getUserAgentString();
		}
		return sUserAgent;
	}
}
