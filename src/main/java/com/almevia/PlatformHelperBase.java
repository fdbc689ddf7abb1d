/*
 * The contract MyPlatform calls on a platform helper: configuration getters that return strings,
 * login and account switch answered through LoginCallback, payment through PayCallback, role
 * creation and role updates passed as JSON, the SDK exit pair, and the activity lifecycle
 * forwarded one call per callback. PlatformHelper needs init before any of the others.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * What MyPlatform asks of a platform (channel) helper: its configuration, login, pay, role reports, exit
 * and the activity's lifecycle.
 */
public abstract class PlatformHelperBase {

    public abstract void init(Activity activity);

    public abstract String getPlatformName(String params);

    public abstract String getPlatformChannel(String params);

    public abstract String getadschannel(String params);

    public abstract String getTalkingDataChannel();

    public abstract String getLogoType(String params);

    public abstract String getMainServerUrl();

    /**
     * The outcome arrives later through the callback rather than as a return value.
     */
    public abstract void doLogin(String params, LoginCallback callback);

    public abstract void doSwitchAccount(String params, LoginCallback callback);

    public abstract void doPay(String params, PayCallback callback);

    public abstract void createUinfo(JSONObject uInfo);

    public abstract void submitUinfo(JSONObject uInfo);

    /**
     * Returns a string rather than a boolean; PlatformHelper returns the game config value
     * NeedSdkExit unchanged.
     */
    public abstract String PlatformIsNeedSdkExit(String params);

    public abstract void PlatformDoSdkExit(String params);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestory(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
