/*
 * Shows the agreement page in a WebView with a loading dialog, and closes the screen if the page
 * does not finish within a timeout. onCreate starts the load and shows the dialog. The
 * WebViewClient restarts a Timer at every page start, and onPageFinished dismisses the dialog and
 * cancels that timer. The timer task switches to the UI thread and, if progress is still below
 * 100, dismisses the dialog, shows a toast and finishes. onDestroy cancels any timer still
 * pending.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class GarmeVikActivityAgreement extends Activity {

    private WebView mWebView;
    private Dialog mDialog;
    /**
     * Delay in milliseconds before the first timeout check: 20000 is 20 seconds after each page
     * start.
     */
    private long mTimeout = 20000;
    private Timer mTimer = null; // 定时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikResourcesManager.getLayoutId(this, "garmevik_activity_agreement"));

        Button btnClose = (Button) GarmeVikResourcesManager.getViewTypeId(this, "jd_btnClose");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) GarmeVikResourcesManager.getViewTypeId(this, "jd_webView1");
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link the page navigates to inside this same WebView, and returns
                // true to mark the URL as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mDialog.dismiss();
                if (null != mTimer) mTimer.cancel();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Drops the previous page's timer, so a redirect or a new page gets a fresh
                // timeout window instead of stacked timers.
                if(null != mTimer){
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }

                mTimer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // 超时仍未加载完成则关闭页面
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(mWebView.getProgress() < 100){
                                    mTimer.cancel();
                                    mTimer.purge();
                                    mDialog.dismiss();
                                    GarmeVikPlatformHelper.showToast(GarmeVikActivityAgreement.this,"请求超时,请重新尝试");
                                    finish();
                                }
                            }
                        });
                    }
                };

                // The first run comes after mTimeout, then one every 1000 ms until the timer is
                // cancelled. If progress is already 100 on a run, nothing happens and the task
                // fires again a second later.
                mTimer.schedule(task, mTimeout, 1000);
            }
        });

        mWebView.loadUrl(GarmeVikPlatformConst.URL_AGREEMENT);
        // Created after loadUrl within the same onCreate call; the WebView callbacks that use
        // mDialog run later on the UI thread.
        mDialog = GarmeVikPlatformHelper.createLoadingDialog(this, "");
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout so it cannot dismiss or finish after the activity is destroyed.
        if (null != mTimer) mTimer.cancel();
        super.onDestroy();
    }
}
