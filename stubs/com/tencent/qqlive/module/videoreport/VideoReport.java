// Stand-in for the DT VideoReport SDK's entry point (com.tencent.qqlive.module.videoreport).
// The real SDK tags views with element/page ids and parameters and sends exposure and click
// reports. This stand-in is a plain one: it keeps nothing and sends nothing.
package com.tencent.qqlive.module.videoreport;

import android.app.Application;

import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;

import java.util.Map;

public class VideoReport {
    public static void startWithComponent(Application application, DTReportComponent component) {
    }

    public static void setPublicParam(String key, Object value) {
    }

    public static void setElementId(Object element, String elementId) {
    }

    public static void setElementParams(Object element, Map<String, ?> params) {
    }

    public static void setElementExposePolicy(Object element, ExposurePolicy policy) {
    }

    public static void setElementClickPolicy(Object element, ClickPolicy policy) {
    }

    public static void setPageId(Object page, String pageId) {
    }

    public static void setPageParams(Object page, PageParams params) {
    }

    public static void pageLogicDestroy(Object page) {
    }

    public static void reportEvent(String eventName, Map<String, ?> params) {
    }

    public static void reportEvent(String eventName, Object element, Map<String, ?> params) {
    }
}
