// Stand-in for the analytics SDK's com.ss.android.common.applog.TeaAgent: logs what it is given and keeps
// the last calls in CALLS for tests.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Here the settings are only logged and kept; the SDK's own init starts its analytics
     * reporting.
     */
    public static void init(TeaConfig config) {
        record("init aid=" + config.aid + " appName=" + config.appName + " channel=" + config.channel);
    }

    public static void onResume(Context context) {
        record("onResume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        record("onPause " + (context == null ? null : context.getClass().getSimpleName()));
    }

    static void record(String call) {
        Log.i("TeaAgent", call);
        synchronized (CALLS) {
            CALLS.add(call);
            if (CALLS.size() > 20) {
                CALLS.remove(0);
            }
        }
    }
}
