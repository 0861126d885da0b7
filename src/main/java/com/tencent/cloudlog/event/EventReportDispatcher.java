package com.tencent.cloudlog.event;

import androidx.annotation.NonNull;

import com.tencent.cloudlog.base.net.ResponseError;
import com.tencent.cloudlog.base.net.callback.ResponseCallback;
import com.tencent.cloudlog.core.util.ReportLog;
import com.tencent.cloudlog.report.ReportProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the reported events (at most maxDbCount, the oldest go first) and sends them through the
 * report proxy: when maxUploadNum have gathered (each one at once when no batch size is set),
 * every polling interval, and on flush. A failed send keeps the events for the next one.
 */
public class EventReportDispatcher implements EventDispatcher2 {
    private final int maxDbCount;
    private final int maxUploadNum;
    private final long pollingTime;
    private final List<EventBeanData.EventBean> pending = new ArrayList<>();
    private volatile ScheduledExecutorService worker;

    public EventReportDispatcher(int maxDbCount, int maxUploadNum, long pollingTime) {
        this.maxDbCount = maxDbCount;
        this.maxUploadNum = maxUploadNum;
        this.pollingTime = pollingTime;
    }

    @Override
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "cloudlog-event-dispatch");
            thread.setDaemon(true);
            return thread;
        });
        if (pollingTime > 0) {
            worker.scheduleWithFixedDelay(this::flush, pollingTime, pollingTime, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void stop() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    @Override
    public boolean post(Runnable event) {
        ScheduledExecutorService current = worker;
        if (current == null) {
            return false;
        }
        try {
            current.execute(event);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    @Override
    public void flush() {
        final List<EventBeanData.EventBean> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (EventBeanData.EventBean bean : batch) {
            Map<String, String> record = new HashMap<>(bean.getEventValueMap());
            record.put("eventResult", String.valueOf(bean.getEventResult()));
            records.add(record);
        }
        ReportProxy.send(records, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                ReportLog.info("EventReportDispatcher", "sent " + batch.size() + " events");
            }

            @Override
            public void onError(ResponseError error) {
                ReportLog.error("send events failed: " + error);
                synchronized (pending) {
                    pending.addAll(0, batch);
                    trim();
                }
            }
        });
    }

    @Override
    public void addEvent(@NonNull EventBeanData.EventBean eventData) {
        boolean full;
        synchronized (pending) {
            pending.add(eventData);
            trim();
            full = maxUploadNum <= 0 || pending.size() >= maxUploadNum;
        }
        if (full) {
            post(this::flush);
        }
    }

    private void trim() {
        while (maxDbCount > 0 && pending.size() > maxDbCount) {
            pending.remove(0);
        }
    }
}
