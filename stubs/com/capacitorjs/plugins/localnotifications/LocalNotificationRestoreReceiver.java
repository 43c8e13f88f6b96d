// Stand-in for the local-notifications plugin's LocalNotificationRestoreReceiver: nothing of the plugin
// is rebuilt; onReceive records the intent it received in received (in order, thread-safe).
package com.capacitorjs.plugins.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalNotificationRestoreReceiver extends BroadcastReceiver {
    public static final List<Intent> received = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) { received.add(intent); }
}
