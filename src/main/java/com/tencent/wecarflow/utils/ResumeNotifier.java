/*
 * Holds no state: the single instance only writes an info line on each call, so extra calls do no
 * harm.
 */
package com.tencent.wecarflow.utils;

/**
 * Told by the main screen each time it comes back to the foreground (after its resume work has
 * run); it records the resume in the log.
 */
public class ResumeNotifier {
    private static final ResumeNotifier INSTANCE = new ResumeNotifier();

    public static ResumeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyResumed() {
        LogUtils.info("ResumeNotifier", "main screen resumed");
    }
}
