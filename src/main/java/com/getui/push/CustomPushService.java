package com.getui.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push service, started by the push SDK (PushManager.initialize).
 */
public class CustomPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
