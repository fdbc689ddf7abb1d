// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: only UnitySendMessage, which logs each
// message (tag "Unity") and keeps the last ones in MESSAGES ({object, method, message}) for tests.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", "UnitySendMessage " + obj + ":" + method + " " + msg);
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{obj, method, msg});
            if (MESSAGES.size() > 20) {
                MESSAGES.remove(0);
            }
        }
    }
}
