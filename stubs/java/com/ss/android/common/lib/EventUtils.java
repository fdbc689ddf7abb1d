// Stand-in for the analytics SDK's com.ss.android.common.lib.EventUtils: logs the events it is given and
// keeps the last ones in CALLS for tests.
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventUtils {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Here each event is only logged and kept in CALLS; the SDK's own EventUtils reports events to
     * its analytics service.
     */
    public static void setRegister(String method, boolean success) {
        record("register method=" + method + " success=" + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        record("purchase type=" + contentType + " name=" + contentName + " id=" + contentId + " number="
                + contentNumber + " channel=" + paymentChannel + " currency=" + currency + " success=" + success
                + " amount=" + currencyAmount);
    }

    private static void record(String call) {
        Log.i("EventUtils", call);
        synchronized (CALLS) {
            CALLS.add(call);
            if (CALLS.size() > 20) {
                CALLS.remove(0);
            }
        }
    }
}
