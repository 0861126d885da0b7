/*
 * Gates and sends business events: calls before notifyInited are queued, later ones must pass
 * accept and are then merged with the common report fields and handed to BeaconReport2. The filter
 * fields are volatile and read once into locals in accept, so a config swap during a check never
 * mixes old and new values.
 */
package com.tencent.taes.bizreport;

import com.tencent.cloudlog.event.open.BeaconReport2;
import com.tencent.taes.remote.impl.bizeventreport.BizEventConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Receives the business events of the apps: events that arrive before the config is loaded wait,
 * then each one is filtered by its kind (network requests by NetReqReporter, business events by
 * the event code blacklist and sample rate) and sent with the common report fields.
 */
public class BizEventReporter {
    /**
     * Stays false until set, and until then accept drops every event, network ones included.
     */
    public volatile boolean enabled;
    public volatile String[] eventCodeBlacklist = new String[0];
    public volatile Map<String, Integer> eventCodeSampleRate = new HashMap<>();

    /**
     * Each queued entry is {params, eventCode, type} in arrival order, guarded by this.
     */
    private final List<Object[]> pending = new ArrayList<>();
    private boolean inited;
    private final Random random = new Random();

    private static class LazyHolder {
        private static final BizEventReporter INSTANCE = new BizEventReporter();
    }

    public static BizEventReporter getInstance() {
        return LazyHolder.INSTANCE;
    }

    private BizEventReporter() {
    }

    @SuppressWarnings("unchecked")
    public void notifyInited() {
        List<Object[]> waiting;
        // Marks inited and empties the queue under the lock, then replays outside it, so new calls
        // stop queueing and reporting never holds the lock; an event from another thread may go
        // out before the replayed ones.
        synchronized (this) {
            inited = true;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        // Replayed events pass the same filters, judged by the config current at replay, not at
        // arrival.
        for (Object[] event : waiting) {
            reportEvent((Map<String, String>) event[0], (String) event[1], (Integer) event[2]);
        }
    }

    public void reportEvent(Map<String, String> params, String eventCode, int type) {
        synchronized (this) {
            if (!inited) {
                // type is boxed to Integer here and unboxed again in notifyInited.
                pending.add(new Object[]{params, eventCode, type});
                return;
            }
        }
        if (!accept(params, eventCode, type)) {
            return;
        }
        // Common fields go in first, so an event's own params override a common field of the same
        // name, and eventCode and type then override both.
        Map<String, String> values = ReportCommonParams.toMap();
        if (params != null) {
            values.putAll(params);
        }
        values.put("eventCode", eventCode);
        values.put("type", String.valueOf(type));
        // a field not known yet (e.g. no signed-in user's id) is left out: the event's protobuf map takes no null
        values.values().removeIf(java.util.Objects::isNull);
        BeaconReport2.getInstance().reportEvent(values);
    }

    boolean accept(Map<String, String> params, String eventCode, int type) {
        if (!enabled) {
            return false;
        }
        // Network events are judged only by NetReqReporter; the event code blacklist and rates
        // below never apply to them.
        if (type == BizEventConstants.TYPE_NET_SUCCESS || type == BizEventConstants.TYPE_NET_FAIL) {
            return NetReqReporter.getInstance().shouldReport(params == null ? new HashMap<>() : params,
                    type == BizEventConstants.TYPE_NET_SUCCESS);
        }
        String[] blacklist = eventCodeBlacklist;
        if (blacklist != null) {
            // Matching against the blacklist is exact and case-sensitive.
            for (String blocked : blacklist) {
                if (blocked.equals(eventCode)) {
                    return false;
                }
            }
        }
        Map<String, Integer> rates = eventCodeSampleRate;
        Integer rate = rates == null ? null : rates.get(eventCode);
        // A rate is a percentage: with 30, nextInt(100) yields 0 to 99 and 30 of those pass; 0
        // drops all, 100 keeps all, and a code with no rate is always kept.
        return rate == null || random.nextInt(100) < rate;
    }
}
