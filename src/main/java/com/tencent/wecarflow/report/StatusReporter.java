/*
 * Stateless pass-through: both static methods forward their arguments unchanged to
 * DeviceShadowHelper and add no checks or threading.
 */
package com.tencent.wecarflow.report;

import com.tencent.wecarflow.bean.BaseMediaBean;

/**
 * The start-up code's name for the device-shadow reports of {@link DeviceShadowHelper}.
 */
public class StatusReporter {
    public static void report(String domain, BaseMediaBean media, String status) {
        DeviceShadowHelper.reportPlayState(domain, media, status);
    }

    public static void reportVersions(String domain, String ttsVersion, String taaHttpVersion) {
        DeviceShadowHelper.reportSdkVersions(domain, ttsVersion, taaHttpVersion);
    }
}
