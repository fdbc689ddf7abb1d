package com.getui.push;

import android.content.Context;
import android.util.Log;

import com.almevia.MyPlatform;
import com.igexin.sdk.GTIntentService;

/**
 * Receives the push SDK's events; the client id becomes the game's push device id.
 */
public class CustomIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("CustomIntentService", "onReceiveClientId " + clientid);
        MyPlatform.setDeviceID(clientid);
    }
}
