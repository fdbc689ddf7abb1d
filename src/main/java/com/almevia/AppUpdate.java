/*
 * Checks for and installs an app update for the host Activity. callUpdate stores the request. For
 * type "app" or "apk", a worker thread reads the download size and network kind, then asks on the
 * UI thread whether to update; on yes, the package is downloaded into the app's files directory
 * behind a progress dialog and handed to the installer. Any other type shows one dialog that opens
 * the URL with ACTION_VIEW and finishes the Activity. Every step reads the fields that callUpdate
 * writes, so they must be set before the worker or dialogs run.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpdate{

private Activity mActivity;
/**
 * Appended to getFilesDir(), so the package lives at game.apk in the app's private files
 * directory; each download truncates and rewrites it.
 */
private static final String sFileName = "/game.apk";

private static final String sDownloadContent = "请稍候，正在努力下载中...";
/**
 * The two arguments are the size text from getAppSize and the network text from getWifiState, for
 * example "5.00MB" and "wifi".
 */
private static final String sContent = "新版本大小:%s，当前为%s环境，是否更新？";
private static final String sContent1 = "点击确定前往下载更新";
private static final String sDownloadFailTitle = "下载失败";

private static final String sDownloadFailContent = "请检查你的网络~";
private static final String sDownloadTitle = "下载新版本";
private static final String sTitle = "发现新版本";
private static final String sNoText = "取消";
private static final String sYesText = "确定";
private String mUrl;
private String mType;
private ProgressDialog mProgressBar;
private MyCallback mCallback;
/**
 * Above zero, the cancel button of the update prompt finishes the Activity and ends the process;
 * zero or less lets the user carry on.
 */
private int mForceUpdate;
private String mDesc;

public AppUpdate(Activity activity) {
mActivity = activity;
mProgressBar = null;
// Relaxes StrictMode for the thread that builds this object, so network or disk calls made on that
// thread raise no policy violation.
if (Build.VERSION.SDK_INT > 9) {
StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
.permitAll().build();
StrictMode.setThreadPolicy(policy);
}
}

/**
 * type must be non-null because equals is called on it. The earlier download is deleted before
 * anything else. callback is told "cancel" when the user declines the app/apk prompt.
 */
public void callUpdate(String url, String type, String desc, int forceUpdate, MyCallback callback) {
delDownloadFile();
mUrl = url;
mDesc = desc;
mForceUpdate = forceUpdate;
mCallback = callback;
mType = type;
if (mType.equals("app") || mType.equals("apk")) {
// Runs on a worker because downLoadApp opens a network connection before the prompt can appear.
new Thread() {
@Override
public void run() {
downLoadApp();
};
}.start();
} else {
// Other types skip the size check: confirming opens mUrl in a viewer and finishes the Activity,
// and mCallback is never called.
showAlert(sTitle, sContent1,  sYesText, new MyCallback() {

@Override
public void onCallback(String value) {
openUrl(mUrl);
mActivity.finish();
}
});
}
}

private void openUrl(String address) {
Intent i = new Intent(Intent.ACTION_VIEW);
i.setData(Uri.parse(address));
mActivity.startActivity(i);
}

private void downLoadApp() {
// The size is read before the dialog, so the prompt waits for the server; on any failure it reads
// "unknown".
String appSize = getAppSize(mUrl);
String netInfo = getWifiState(mActivity);
String title = sTitle;
String msg = String.format(sContent, appSize, netInfo);

// The first callback runs on cancel and the second on confirm, both from click handlers on the UI
// thread.
showAlertYesNo(title, msg, sNoText, sYesText, new MyCallback() {

@Override
public void onCallback(String value) {
// 取消更新
if (mCallback != null) mCallback.onCallback("cancel");
}
}, new MyCallback() {

@Override
public void onCallback(String value) {
downloadFile();
}
});
}

private String getWifiState(Activity activity) {
ConnectivityManager conManager = (ConnectivityManager) activity
.getSystemService(Context.CONNECTIVITY_SERVICE);

NetworkInfo network = conManager.getActiveNetworkInfo();
if (network == null) {
return "no";
}
// Any connected type other than Wi-Fi is reported as "2G/3G".
if (network.getType() == ConnectivityManager.TYPE_WIFI) {
return "wifi";
}
return "2G/3G";
}

public void delDownloadFile() {
String sFilePath = getFilePath();
File file = new File(sFilePath);
if (file.exists()) {
file.delete();
}
}

private String getAppSize(String url) {
try {
URL downLoadUrl = new URL(url);
HttpURLConnection httpConnection = (HttpURLConnection) downLoadUrl
.openConnection();
// getContentLength makes the connection; it returns -1 when the server sends no length.
int fileLengthBytes = httpConnection.getContentLength();
httpConnection.disconnect();
// Picks the largest unit not above the value: 1536 bytes gives "1.50KB", and 5242880 gives
// "5.00MB".
if (fileLengthBytes < 0) {
return "unknown";
} else if (fileLengthBytes < 1024) {
return String.valueOf(fileLengthBytes) + "B";
} else if (fileLengthBytes < 1024 * 1024) {
return String.format("%.2fKB", fileLengthBytes / 1024.0);
} else if (fileLengthBytes < 1024 * 1024 * 1024) {
return String.format("%.2fMB", fileLengthBytes / (1024 * 1024.0));
}
return String.format("%.2fGB", fileLengthBytes / (1024 * 1024 * 1024.0));
} catch (MalformedURLException e) {
// A malformed URL also shows an error dialog; other I/O errors are only logged. Both paths end at
// "unknown".
showAlert("Error", e.getMessage(), "OK", null);
} catch (IOException e) {
e.printStackTrace();
}
return "unknown";
}

private void showAlertYesNo(final String title, final String msg, final String noText,
final String yesText, final MyCallback noCallback, final MyCallback yesCallback) {
mActivity.runOnUiThread(new Runnable() {
@Override
public void run() {
new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
.setTitle(title)
.setMessage(msg)
.setPositiveButton(noText, new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int whichButton) {
noCallback.onCallback(null);
// On a forced update, declining finishes the Activity and then ends the whole process with
// System.exit(0).
if (mForceUpdate > 0) {
mActivity.finish();
System.exit(0);
}
}
})
.setNegativeButton(yesText, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {
yesCallback.onCallback(null);
}
}).create().show();
}
});
}

private void showAlert(final String title, final String msg, final String noText, final MyCallback callback) {
mActivity.runOnUiThread(new Runnable() {
@Override
public void run() {
new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
.setTitle(title)
.setMessage(msg)
.setPositiveButton(noText, new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int whichButton) {
// The callback is optional; with null the button only dismisses.
if (callback != null)
callback.onCallback(null);
}
}).create().show();
}
});
}

private void showProgressBar() {
// Only the first call builds and shows the dialog; later calls leave the existing one as it is.
if (mProgressBar == null) {
mProgressBar = new ProgressDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
mProgressBar.setTitle(sDownloadTitle);
mProgressBar.setMessage(sDownloadContent);
mProgressBar.setIndeterminate(false);
mProgressBar.setCancelable(false);
mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
mProgressBar.show();
}
}

private void hideProgressBar() {
// mProgressBar must already exist from showProgressBar.
mProgressBar.cancel();
}

private String getFilePath() {
return mActivity.getFilesDir().getAbsolutePath() + sFileName;
}

private void downloadFile() {
// The dialog is shown here on the calling UI thread, and the transfer runs on a new thread.
showProgressBar();
new Thread() {
public void run() {
HttpClient client = new DefaultHttpClient();

HttpGet get = new HttpGet(mUrl);

HttpResponse response;
try {
response = client.execute(get);

HttpEntity entity = response.getEntity();
long length = entity.getContentLength();
InputStream is = entity.getContent();
FileOutputStream fileOutputStream = null;

int count = 0;
if (is != null) {
String sFilePath = getFilePath();
File file = new File(sFilePath);
fileOutputStream = new FileOutputStream(file);

// Progress is counted in bytes: the maximum is the reported length, and each read adds its byte
// count.
mProgressBar.setMax((int) length);
// Labels are in MiB: with a length of 2097152, after 1048576 bytes the label reads "1.00M/2.00M".
float all = (float) length / (1024 * 1024f);
byte[] buf = new byte[2048];
int ch;
while ((ch = is.read(buf)) != -1) {
fileOutputStream.write(buf, 0, ch);
mProgressBar.incrementProgressBy(ch);
count += ch;
float percent = (float) count / (1024 * 1024f);
mProgressBar.setProgressNumberFormat(String.format(
"%.2fM/%.2fM", percent, all));
}
}
fileOutputStream.flush();
if (fileOutputStream != null) {
fileOutputStream.close();
}

// A full body leaves count equal to length. A stream that ends short gets the failure alert
// instead of an install, while a reported length of -1 always passes.
if (count >= length) {
update();
} else {
mProgressBar.cancel();
showAlert(sDownloadFailTitle, sDownloadFailContent, "确定", null);
}

} catch (ClientProtocolException e) {
e.printStackTrace();
mProgressBar.cancel();
showAlert(sDownloadFailTitle, sDownloadFailContent, "确定", null);
} catch (IOException e) {
e.printStackTrace();
mProgressBar.cancel();
showAlert(sDownloadFailTitle, sDownloadFailContent, "确定", null);
}

}
}.start();
}

private void update() {
mActivity.runOnUiThread(new Runnable() {
@Override
public void run() {

try {
// Mode 644 makes the private file readable by other processes, so the installer started next can
// open it.
String command = "chmod 644 " + getFilePath();
Runtime runtime = Runtime.getRuntime();
runtime.exec(command);

Intent intent = new Intent(Intent.ACTION_VIEW);
// The package-archive MIME type routes the file to the system installer. Any exception here is
// only logged.
intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
"application/vnd.android.package-archive");
mActivity.startActivity(intent);
mProgressBar.cancel();
mActivity.finish();
} catch (Exception e) {
e.printStackTrace();
}
}
});

}

}
