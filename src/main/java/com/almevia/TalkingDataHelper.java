package com.almevia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stands in for the game analytics SDK (named in the README): keeps and logs the channel, account, server and level it is given, and the
 * activity's resume/pause.
 */
public class TalkingDataHelper {
    private static final String TAG = "TalkingDataHelper";
    public static String sChannel;
    public static String sAccount;
    public static String sGameServer;
    public static int sLevel;

    public static void init(Context context, String channel) {
        sChannel = channel;
        Log.d(TAG, "init channel=" + channel);
    }

    public static void setAccount(String account) {
        sAccount = account;
        Log.d(TAG, "account=" + account);
    }

    public static void setGameServer(String gameServer) {
        sGameServer = gameServer;
        Log.d(TAG, "gameServer=" + gameServer);
    }

    public static void setLevel(int level) {
        sLevel = level;
        Log.d(TAG, "level=" + level);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }
}
