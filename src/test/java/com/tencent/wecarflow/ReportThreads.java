/*
 * Finds the live HandlerThread named ReportThread among all threads of the JVM and idles its
 * looper, so the tasks queued there run before the call returns.
 */
package com.tencent.wecarflow;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

/**
 * The app's report thread outlives a test. What a test queued there must run before the test ends, while the
 * app is still up: run after the sandbox's reset, it fails and the thread dies for the next tests of the sandbox.
 */
public final class ReportThreads {
    private ReportThreads() {
    }

    public static void drain() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by name and liveness, so other threads are left alone; with no such thread
            // the call does nothing.
            if (thread instanceof HandlerThread && "ReportThread".equals(thread.getName()) && thread.isAlive()) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }
}
