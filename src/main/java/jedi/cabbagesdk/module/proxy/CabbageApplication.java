/*
 * Extends the platform application so that, after the parent's startup, it reads TT_APP_NAME and
 * TT_APP_ID from the manifest meta-data and initializes TeaAgent with them and a fixed channel.
 */
package jedi.cabbagesdk.module.proxy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import garmevik.almevia.platform.GarmeVikApplication;

public class CabbageApplication extends GarmeVikApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationInfo appInfo = null;
        try {
            appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both keys must be present in the manifest meta-data, and TT_APP_ID must be a decimal
        // integer because it goes through Integer.parseInt.
        String tt_appname = String.valueOf(appInfo.metaData.get("TT_APP_NAME"));
        String tt_appid = String.valueOf(appInfo.metaData.get("TT_APP_ID"));

        TeaAgent.init(TeaConfigBuilder.create(getApplicationContext())
            .setAid(Integer.parseInt(tt_appid))
            .setAppName(tt_appname)
            .setChannel("示例")
            .createTeaConfig());
    }
}
