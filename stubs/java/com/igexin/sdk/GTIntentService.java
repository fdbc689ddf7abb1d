// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService: the service an app extends to receive
// push events; here only the client id, passed by PushManager as an extra and handed to onReceiveClientId.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {
    static final String EXTRA_CLIENT_ID = "gt_client_id";

    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_CLIENT_ID) != null) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
