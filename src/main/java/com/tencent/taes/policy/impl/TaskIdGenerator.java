/*
 * Hands out task ids from one process-wide atomic counter, restarting at 1 once the int counter
 * runs past Integer.MAX_VALUE.
 */
package com.tencent.taes.policy.impl;

import java.util.concurrent.atomic.AtomicInteger;

/** Task ids of policy requests: 1, 2, 3 ... shared by all policy services, never 0. */
public final class TaskIdGenerator {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private TaskIdGenerator() {
    }

    public static int next() {
        int id = NEXT.getAndIncrement();
        // After overflow getAndIncrement yields negatives, so this call returns 1 and sets the
        // next to 2; 0 and negatives are never returned.
        if (id <= 0) {
            NEXT.set(2);
            return 1;
        }
        return id;
    }
}
