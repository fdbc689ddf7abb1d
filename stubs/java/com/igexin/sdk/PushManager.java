// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: starts the app's push service and hands a
// client id for this install (a UUID kept in SharedPreferences) to the registered intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private Context mContext;
    private Class<? extends GTIntentService> mIntentService;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        mContext = context.getApplicationContext();
        mContext.startService(new Intent(mContext, serviceClass));
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        mContext = context.getApplicationContext();
        mIntentService = intentServiceClass;
        deliverClientId();
    }

    private void deliverClientId() {
        if (mIntentService == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            // This stub makes a random client id locally and keeps it, with no network call; the
            // Getui SDK gets its client id by registering with its servers.
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        Log.d("PushManager", "client id " + cid);
        mContext.startService(new Intent(mContext, mIntentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, cid));
    }
}
