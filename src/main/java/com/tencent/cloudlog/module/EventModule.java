/*
 * Builds and starts an event-report dispatcher from the current config at SDK init, then
 * subscribes to two messages. REPORT_EVENT has its EventData values converted to beans and queued;
 * APP_BACKGROUND makes the dispatcher flush. report can also be called directly, but only once
 * onSDKInit has run.
 */
package com.tencent.cloudlog.module;

import android.content.Context;

import com.tencent.cloudlog.core.config.ConfigManager2;
import com.tencent.cloudlog.core.dispatch.DispatchMessage;
import com.tencent.cloudlog.core.dispatch.MessageDispatcher;
import com.tencent.cloudlog.event.EventDispatcher2;
import com.tencent.cloudlog.event.EventReportDispatcher;
import com.tencent.cloudlog.event.EventBeanData;
import com.tencent.cloudlog.event.converter.EventBeanConverter;
import com.tencent.cloudlog.event.open.BeaconConfig2;
import com.tencent.cloudlog.event.open.EventData;

/**
 * The event module: turns reported events into event beans and hands them to the dispatcher that
 * sends them; takes over the events reported before it was ready.
 */
public class EventModule extends BaseModule {
    /**
     * Volatile and assigned only after start() has returned, so isInit reports true, on any
     * thread, only for a dispatcher that is already running.
     */
    private volatile EventDispatcher2 dispatcher;

    @Override
    public void onSDKInit(Context context) {
        BeaconConfig2 config = ConfigManager2.getInstance().getConfig();
        EventDispatcher2 eventDispatcher = new EventReportDispatcher(config.getMaxDbCount(),
                config.getMaxUploadNum(), config.getNormalPollingTime());
        eventDispatcher.start();
        dispatcher = eventDispatcher;
        MessageDispatcher.getInstance().subscribe(DispatchMessage.REPORT_EVENT, message -> {
            // Every value in the message's data map is scanned and values that are not EventData
            // are skipped, so one message can carry several events.
            for (Object value : message.data.values()) {
                if (value instanceof EventData) {
                    report((EventData) value);
                }
            }
        });
        // Going to the background makes the dispatcher send what it is holding.
        MessageDispatcher.getInstance().subscribe(DispatchMessage.APP_BACKGROUND, message -> eventDispatcher.flush());
    }

    public boolean isInit() {
        return dispatcher != null;
    }

    public void report(EventData eventData) {
        EventBeanData.EventBean eventBean = EventBeanConverter.toEventBean(eventData);
        // A null bean from the converter drops the event silently. The dispatcher field is only
        // set by onSDKInit, so this needs onSDKInit to have run first.
        if (eventBean != null) {
            dispatcher.addEvent(eventBean);
        }
    }
}
