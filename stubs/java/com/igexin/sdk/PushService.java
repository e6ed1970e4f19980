// Stand-in for the Getui push SDK's PushService: the SDK's own service that an app subclasses and
// passes to PushManager.initialize. Here nothing runs in it; PushManager does the work.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
