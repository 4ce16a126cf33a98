/*
 * Posts runnables to a Handler that init builds on the calling thread's looper. Until init runs,
 * runnables are dropped without notice.
 */
package com.landanix.common.utils;

import android.os.Handler;

public class RunOnUiThreadUtils {

    private static Handler uiHandler;

    public static void init() {
        uiHandler = new Handler();
    }

    public static void runOnUiThread(Runnable runnable) {
        try {
            if (null != uiHandler) {
                uiHandler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
