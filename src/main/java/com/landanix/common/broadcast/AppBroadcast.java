package com.landanix.common.broadcast;

import android.content.Intent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局广播接收器<br>
 */
public class AppBroadcast {

    /**
     * Receivers are held by SoftReference, so one that is no longer strongly referenced elsewhere
     * may be collected and then silently skipped when broadcasting.
     */
    private static ConcurrentHashMap<Integer, ArrayList<SoftReference<AppBroadcastReceiver>>> receiversById = new ConcurrentHashMap<Integer, ArrayList<SoftReference<AppBroadcastReceiver>>>();

    public static void registerReceiver(int id, AppBroadcastReceiver receiver) {
        ArrayList<SoftReference<AppBroadcastReceiver>> keys = receiversById.get(id);
        if (keys == null) {
            keys = new ArrayList<SoftReference<AppBroadcastReceiver>>();
        }

        SoftReference<AppBroadcastReceiver> keyRef = new SoftReference<AppBroadcastReceiver>(receiver);
        // Already in the list, we check object address
        boolean registered = false;
        // Duplicates are detected by identity, so the same receiver registered twice under one id
        // is stored once and called once per broadcast.
        for (SoftReference<AppBroadcastReceiver> existingRef : keys) {
            if (existingRef.get() == receiver) {
                registered = true;
                break;
            }
        }
        if (!registered) {
            keys.add(keyRef);            // Add to the list
            // The put is needed only for a newly created list; for an existing list it stores the
            // same instance again.
            receiversById.put(id, keys); // Update the list
        }
    }


    public static void unregisterReceiver(int id, AppBroadcastReceiver receiver) {
        ArrayList<SoftReference<AppBroadcastReceiver>> keys = receiversById.get(id);
        if (keys == null) {
            return;
        }

        // We have to crawl the collection to remove values...
        for (int i = 0; i < keys.size(); i++) {
            // A collected receiver yields null here and never matches, so its empty reference
            // stays in the list.
            AppBroadcastReceiver nextActivityCallback = keys.get(i)
                    .get();

            if (nextActivityCallback == receiver) {
                keys.remove(i);
                return;
            }
        }
    }

    /**
     * Drops every receiver registered under this id.
     */
    public static void unregisterReceiver(int id) {
        receiversById.remove(id);
    }

    public static void sendBroadcast(int id, Intent intent) {
        ArrayList<SoftReference<AppBroadcastReceiver>> receiverRefs = receiversById.get(id);

        if (receiverRefs != null) {
            // Receivers are called in registration order on the calling thread, from a copy of the
            // list, so one that unregisters while it is called does not shift the others.
            receiverRefs = new ArrayList<SoftReference<AppBroadcastReceiver>>(receiverRefs);
            for (int i = 0; i < receiverRefs.size(); i++) {
                AppBroadcastReceiver nextActivityCallback = receiverRefs.get(i).get();

                if (nextActivityCallback != null) {
                    nextActivityCallback.onReceive(id, intent);
                }
            }
        }

    }

    /**
     * Receivers get a null intent from this overload.
     */
    public static void sendBroadcast(int id) {
        sendBroadcast(id, null);
    }

}
