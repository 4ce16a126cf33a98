/*
 * Hands out unique broadcast ids from a shared counter, the first constant getting 1.
 */
package com.landanix.common.broadcast;

import java.util.concurrent.atomic.AtomicInteger;

public class AppBroadcastConst {
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * 测试广播
     */
    public static final int BROADCAST_TEST = idCounter.incrementAndGet();
}
