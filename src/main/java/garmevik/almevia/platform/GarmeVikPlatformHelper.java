/*
 * Gathers static helpers for the platform: a non-cancelable loading dialog built from named
 * resources, toasts posted to the UI thread, device identifiers, text read from an on-screen
 * field, manifest meta-data and the current language. showToast and the identifier methods go
 * through GarmeVikPlatform.sActivity, so that activity must be set first. Resource lookups go
 * through GarmeVikResourcesManager by name.
 */
package garmevik.almevia.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

public class GarmeVikPlatformHelper {
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Resources are resolved by name at runtime, so a misspelled name yields id 0 and inflate
        // throws Resources.NotFoundException instead of failing at compile time.
        View v = inflater.inflate(GarmeVikResourcesManager.getLayoutId(context, "garmevik_loading"), null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(
                GarmeVikResourcesManager.getViewId(context, "jd_loading_dialog"));// 加载布局
        ImageView loadingImg = (ImageView) v.findViewById(GarmeVikResourcesManager.getViewId(context, "jd_loading_img"));
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context,
                GarmeVikResourcesManager.getAnimId(context, "garmevik_loading_animation"));
        // 使用ImageView显示动画
        loadingImg.startAnimation(hyperspaceJumpAnimation);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, GarmeVikResourcesManager.getStyleId(context, "jd_loading_dialog"));
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout);// 设置布局

        return loadingDialog;
    }

    /**
     * Posts through GarmeVikPlatform.sActivity, so that must be set before this is called. Because of
     * the post, this can be called off the main thread.
     */
    public static void showToast(final Context context, final String msg) {
        GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 这里是在主线程中刷新
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * 获取设备号
     */
    public static String getDeviceId() {
        // Returns the UUID built by getDeviceUUID, not the telephony device ID, so the result is
        // null whenever that method fails.
        return getDeviceUUID();
    }

    /**
     * 手机串号
     */
    public static String getImei() {
        // Goes through sActivity, so calling this before it is set throws NullPointerException;
        // the value comes straight from TelephonyManager.getDeviceId.
        TelephonyManager tm = (TelephonyManager) GarmeVikPlatform.sActivity.getBaseContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * mac地址
     */
    public static String getMac() {
        WifiManager wifi = (WifiManager) GarmeVikPlatform.sActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }


    public static String getDeviceUUID() {
        String dev = null;
        try {
            final TelephonyManager tm = (TelephonyManager) GarmeVikPlatform.sActivity.getBaseContext().getSystemService(
                    Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;

            // Concatenating with "" turns a null result into the text "null", so a missing value
            // still hashes instead of throwing.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(GarmeVikPlatform.sActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The most significant 64 bits are the Android ID hash; the least significant 64 bits
            // are the device ID hash shifted left 32 bits, OR'ed with the SIM serial hash widened
            // to long. The same three inputs therefore always give the same UUID.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            dev = deviceUuid.toString();
        } catch (Exception e) {

        }


        // Any exception, such as a SecurityException for a missing permission or an unset
        // sActivity, is swallowed and leaves dev null, so callers must handle a null result.
        return dev;
    }


    public static String getEditText(Context context, String tag) {
        // getViewTypeId casts the context to Activity and this line casts the view to EditText, so
        // the field must exist in that activity's current layout; otherwise edt is null and
        // getText throws.
        EditText edt = (EditText) GarmeVikResourcesManager.getViewTypeId(context, tag);
        return edt.getText().toString();
    }

    public static String getMetaData(Context ctx, String key) {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo appinfo = null;
        String msg = "";
        try {
            appinfo = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appinfo.metaData;
            // Bundle.getString returns null when the key is absent or holds a non-string value
            // such as a number, and the next check turns that into "default".
            msg = metaData.getString(key);
            if (msg == null || msg.isEmpty()) {
                msg = "default";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of the app's own package falls back to the same "default" text, so a
            // value this method returns is never null or empty.
            msg = "default";
        }
        return msg;
    }

    public static String getLanguage()
    {
        // Gives only the language code of the default locale, such as "en" or "zh", without any
        // region part.
        return Locale.getDefault().getLanguage();
    }
}
