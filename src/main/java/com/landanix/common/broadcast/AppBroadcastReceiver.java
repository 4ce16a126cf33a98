/*
 * Callback for AppBroadcast; the Intent is null when sent through sendBroadcast(id).
 */
package com.landanix.common.broadcast;

import android.content.Intent;

public interface AppBroadcastReceiver {
    public void onReceive(int receiverId, Intent intent);
}
