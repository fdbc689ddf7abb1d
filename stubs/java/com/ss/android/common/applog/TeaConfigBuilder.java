// Stand-in for the analytics SDK's com.ss.android.common.applog.TeaConfigBuilder: collects the app id, name
// and channel into a TeaConfig.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private final Context mContext;
    private int mAid;
    private String mAppName;
    private String mChannel;

    private TeaConfigBuilder(Context context) {
        mContext = context;
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder(context);
    }

    public TeaConfigBuilder setAid(int aid) {
        mAid = aid;
        return this;
    }

    public TeaConfigBuilder setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(mContext, mAid, mAppName, mChannel);
    }
}
