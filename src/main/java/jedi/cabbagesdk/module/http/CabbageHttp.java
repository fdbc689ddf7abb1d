/*
 * Sends HTTP requests off the main thread and reports the parsed outcome through a
 * CabbageSDKCallback. sendPost and sendGet each create a new one-shot AsyncTask; doInBackground
 * opens the connection, writes a form-encoded body unless the style selects GET, and keeps the
 * reply body only for a 200 response. onPostExecute then reads code and msg from the JSON reply
 * and calls the callback with a success payload for code 0 and a failure payload otherwise,
 * including a code -1 failure when there was no usable reply.
 */
package jedi.cabbagesdk.module.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageHttp {

	/**
	 * No style is set here, so requestStyle stays 0 and doInBackground takes the POST branch with
	 * params as the body.
	 */
	public void sendPost(String url, List<CabbageKVP> params, CabbageSDKCallback callback) {
		HttpRequestMethod httpRequestMethod = new HttpRequestMethod(params, callback);
		httpRequestMethod.execute(url);
	}
	
	/**
	 * Only a style equal to CabbageConf.requestGet skips the POST branch; params is appended to
	 * the URL after ? without further encoding.
	 */
	public void sendGet(String url, String params, int style, CabbageSDKCallback callback){
		HttpRequestMethod httpRequestMethod = new HttpRequestMethod(callback, style);
		String geturl = url + "?" + params;
		httpRequestMethod.execute(geturl);
	}

	private class HttpRequestMethod extends AsyncTask<String, Integer, String> {

		private List<CabbageKVP> params;
		private CabbageSDKCallback callback;
		private int resultCode = 200;
		private int requestStyle = 0;

		public HttpRequestMethod(List<CabbageKVP> params, CabbageSDKCallback callback) {
			this.params = params;
			this.callback = callback; 
		}

		public HttpRequestMethod(CabbageSDKCallback callback, int style) {
			this.callback = callback; 
			this.requestStyle = style;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String result = null;
			HttpURLConnection urlConnection = null;
			InputStream is = null;
			try {
				URL u = new URL(url[0]);
				CabbageLog.debug("JEDI_XCC", "url =" + u);
				
				urlConnection = (HttpURLConnection) u.openConnection();

				if (requestStyle != CabbageConf.requestGet) {
					// 设置是否向HttpURLConnection输出
					urlConnection.setDoOutput(true);
					// 不使用缓存
					urlConnection.setUseCaches(false);
					
					urlConnection.setRequestProperty("Content-type",
							"application/json");
										
					urlConnection.setRequestMethod("POST");
					// The body is dataFormat's name=value pairs joined by &, already URL-encoded,
					// written before connect() is called.
					byte[] data = dataFormat(params, "UTF-8").getBytes();
					// 写入数据
					urlConnection.getOutputStream().write(data);
				}				

				urlConnection.setConnectTimeout(CabbageConf.MAX_HTTP_CONNECTION_TIME);
				urlConnection.setReadTimeout(CabbageConf.MAX_HTTP_CONNECTION_TIME);
				// 连接
				urlConnection.connect();
				// 得到响应码
				resultCode = urlConnection.getResponseCode();

				// Any other status, or any exception above, leaves result null, which
				// onPostExecute reports as the code -1 failure.
				if (resultCode == HttpURLConnection.HTTP_OK) {
					is = urlConnection.getInputStream();
					result = CabbageUtil.inputStreamToString(is);
				}
				
				requestStyle = 0;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				CabbageLog.debug("HttpResponseResule:" + result);				
				JSONObject resultJson = new JSONObject();
				
				try {
					
					// A body that is not JSON or lacks code or msg throws here; result is then set
					// to null so the generic failure below runs instead.
					int resultCode = new JSONObject(result).getInt("code");
					String msg = new JSONObject(result).getString("msg");
					
					if(result != null && resultCode == 0){
						// Success passes the whole raw reply as content alongside result 0,
						// leaving the caller to parse it again.
						resultJson.put("result", 0);
						resultJson.put("content", result);
						callback.onResult("HTTP_REQUEST_SUCCESS", resultJson);
					}else{

						resultJson.put("code", resultCode);
						resultJson.put("msg", msg);
						callback.onResult(" HTTP_REQUEST_FAIL", resultJson);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					result = null;
				}
			}

			if (result == null) {
				Map<String, Object> failMap = new HashMap<String, Object>();
				failMap.put("code", -1);
				failMap.put("msg", "请求失败");
				callback.onResult(" HTTP_REQUEST_FAIL", new JSONObject(failMap));
			}
		}

	}

	/**
	 * Http请求参数格式化
	 * 
	 * @param parameters
	 *            请求List参数
	 * @param encoding
	 *            编码
	 * @return 格式化后的请求参数
	 */
	public static String dataFormat(List<? extends CabbageKVP> parameters, String encoding) {
		StringBuilder result = new StringBuilder();

		// For [(a, "x y"), (b, null)] this yields a=x+y&b=: names and values are URL-encoded and a
		// null value becomes empty.
		for (CabbageKVP parameter : parameters) {
			String encodedName = encode(parameter.getKeyName(), encoding);
			String value = parameter.getKeyValue();
			String encodedValue = value != null ? encode(value, encoding) : "";
			
			if (result.length() > 0) {
				result.append("&");
			}
			
			result.append(encodedName);
			result.append("=");
			result.append(encodedValue);
		}

		CabbageLog.debug("JEDI_XCC", "HttpRequest Data format :" + result.toString());

		return result.toString();
	}

	private static String encode(String content, String encoding) {
		try {
			// A null encoding falls back to ISO-8859-1; an unsupported one is rethrown unchecked
			// as IllegalArgumentException.
			return URLEncoder.encode(content, encoding != null ? encoding : "ISO-8859-1");
		} catch (UnsupportedEncodingException problem) {
			throw new IllegalArgumentException(problem);
		}

	}

}
