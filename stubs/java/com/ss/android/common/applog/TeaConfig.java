// Stand-in for the analytics SDK's com.ss.android.common.applog.TeaConfig: the settings TeaConfigBuilder makes.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    final Context context;
    final int aid;
    final String appName;
    final String channel;

    TeaConfig(Context context, int aid, String appName, String channel) {
        this.context = context;
        this.aid = aid;
        this.appName = appName;
        this.channel = channel;
    }
}
