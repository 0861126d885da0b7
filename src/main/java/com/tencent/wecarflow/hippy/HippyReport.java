/*
 * Reports JS bundle hot-upgrade progress through EventProxy. setInfo stores the message, package
 * version, bundle info and extra info in static fields. reportEnd and report then attach those
 * fields to every event until setInfo is called again. reportBegin sends only a fixed "begin"
 * message.
 */
package com.tencent.wecarflow.hippy;

import android.text.TextUtils;

import com.tencent.wecarflow.report.EventProxy;

import java.util.HashMap;
import java.util.Map;

public class HippyReport {
    /**
     * Shared by all callers; null or empty values are sent as empty strings.
     */
    public static String message, pkgVersion, bundleInfo, extraInfo;
    public static void reportBegin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("message", "begin");
        EventProxy.postEvent("jsbundle_hotupgrade_begin", params);
    }

    public static void setInfo(String message, String pkgVersion, String bundleInfo, String extra) {
        HippyReport.message = message;
        HippyReport.pkgVersion = pkgVersion;
        HippyReport.bundleInfo = bundleInfo;
        HippyReport.extraInfo = extra;
    }

    /**
     * The type is normalised the same way as the stored fields; the event name is always
     * "jsbundle_hotupgrade_end".
     */
    public static void reportEnd(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", TextUtils.isEmpty(type) ? "" : type);
        params.put("message", TextUtils.isEmpty(message) ? "" : message);
        params.put("pkg_version", TextUtils.isEmpty(pkgVersion) ? "" : pkgVersion);
        params.put("bundle_info", TextUtils.isEmpty(bundleInfo) ? "" : bundleInfo);
        params.put("extra_info", TextUtils.isEmpty(extraInfo) ? "" : extraInfo);
        EventProxy.postEvent("jsbundle_hotupgrade_end", params);
    }

    /**
     * An empty eventId sends nothing.
     */
    public static void report(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("message", TextUtils.isEmpty(message) ? "" : message);
        params.put("pkg_version", TextUtils.isEmpty(pkgVersion) ? "" : pkgVersion);
        params.put("bundle_info", TextUtils.isEmpty(bundleInfo) ? "" : bundleInfo);
        params.put("extra_info", TextUtils.isEmpty(extraInfo) ? "" : extraInfo);
        EventProxy.postEvent(eventId, params);
    }
}
