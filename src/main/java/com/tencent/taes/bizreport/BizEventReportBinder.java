/*
 * Exposes event reporting to other processes through the IBizEventReporter stub and forwards each
 * call to the shared BizEventReporter.
 */
package com.tencent.taes.bizreport;

import com.tencent.cloudlog.event.open.BeaconReport2;
import com.tencent.taes.remote.api.bizreport.IBizEventReporter;
import com.tencent.taes.util.ContextHolder;

import java.util.Map;

/**
 * The "BizReport" component's binder (component_config.json): made by the service manager, it
 * starts the event report SDK and the report setup, and hands the apps' events to
 * BizEventReporter.
 */
public class BizEventReportBinder extends IBizEventReporter.Stub {

    public BizEventReportBinder() {
        // The SDK and the report listeners are started in the constructor, so both are ready
        // before any call reaches reportEvent.
        BeaconReport2.getInstance().init(ContextHolder.getContext(), null);
        BizReportInitHelper.getInstance().registerListeners();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void reportEvent(Map param, String eventCode, int type) {
        // The raw map goes on unchecked; BizEventReporter queues it until its config is loaded.
        BizEventReporter.getInstance().reportEvent(param, eventCode, type);
    }
}
