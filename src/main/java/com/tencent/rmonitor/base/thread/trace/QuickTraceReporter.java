/*
 * Turns quick-trace failures, start notices and timing statistics into Atta events. Every public
 * method posts its work to WorkerThread, so building and sending the event happens there and not
 * on the caller's thread. Each event goes through sendEvent, which passes it to addEvent. Init
 * errors are also recorded as a RAFT distribution. reportTimeEvent first reduces a sample list to
 * averages and counts, then sends them as one event.
 */
package com.tencent.rmonitor.base.thread.trace;

import com.tencent.raft.measure.RAFTMeasure;
import com.tencent.rmonitor.base.measure.RaftMeasureConfig;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.worker.WorkerThread;
import com.tencent.rmonitor.sla.AttaEventReporter;

import java.util.ArrayList;

public class QuickTraceReporter {

    static void reportCreateError() {
        WorkerThread.Companion.post(new Runnable() {
            @Override
            public void run() {
                sendEvent("QuickTraceErrorEvent", "create_error");
            }
        });

    }

    static void reportThreadIdError() {
        WorkerThread.Companion.post(new Runnable() {
            @Override
            public void run() {
                sendEvent("QuickTraceErrorEvent", "thread_id_error");
            }
        });

    }

    static void reportInitError(final int code) {
        WorkerThread.Companion.post(new Runnable() {
            @Override
            public void run() {
                // The code is captured as a final parameter so the posted runnable can read it
                // later.
                RAFTMeasure.reportDistribution(
                        BaseInfo.app,
                        RaftMeasureConfig.Companion.getComInfo(),
                        "trace_init_code",
                        code,
                        100
                );

                sendEvent("QuickTraceErrorEvent", "init_error", String.valueOf(code));
            }
        });

    }

    private static void sendEvent(String eventName, String... params) {
        com.tencent.rmonitor.sla.AttaEvent event = new com.tencent.rmonitor.sla.AttaEvent(eventName);
        event.addParams(params);
        AttaEventReporter.Companion.getInstance().addEvent(event, true);
    }

    static void reportPrettyMethodError(final String methodBean) {
        WorkerThread.Companion.post(new Runnable() {
            @Override
            public void run() {
                sendEvent("QuickTraceErrorEvent", "pretty_method_error", methodBean);
            }
        });

    }

    static void reportStartEvent() {
        WorkerThread.Companion.post(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the worker runs the task, not when reportStartEvent
                // was called.
                sendEvent("QuickTraceStartEvent", String.valueOf(System.currentTimeMillis()));
            }
        });

    }

    static void reportTimeEvent(final ArrayList<TraceStackSample> samples, final long samplingTime) {
        WorkerThread.Companion.post(new Runnable() {
            @Override
            public void run() {
                // A null list sends nothing; an empty list also sends nothing, because effectNum
                // stays 0.
                if (samples != null) {
                    int effectNum = 0;
                    long totalRealCpuTime = 0;
                    long totalUserCpuTime = 0;
                    long totalHeap = 0;
                    int gcTimes = 0;
                    long totalCostTime = 0;
                    long preTimePoint = 0;
                    for (TraceStackSample sample : samples) {
                        // Cpu时间,如果为0说明采样点时间异常
                        if (sample.realTime > 0 || sample.cpuTime > 0) {
                            totalRealCpuTime += sample.realTime;
                            totalUserCpuTime += sample.cpuTime;

                            // The first valid sample has no predecessor, so gaps are only summed
                            // from the second valid sample on.
                            if (effectNum > 0) {
                                // The gap is previous minus current timestamp, so it is positive
                                // only when timestamps descend. For valid timestamps 300, 200 and
                                // 100 the sum is 100 + 100 = 200. The average sent later is 200 /
                                // 3 = 66, because the divisor is effectNum and not the number of
                                // gaps.
                                totalCostTime += (preTimePoint - sample.timestamp);
                            }
                            preTimePoint = sample.timestamp;
                            // 有效时间点个数
                            effectNum++;
                        }

                        // 内存heap大小
                        if (sample.usedMemory > 0) {
                            totalHeap += sample.usedMemory;
                            // gcTimes counts samples with positive usedMemory, whether or not
                            // their times are valid, and is the divisor for averageHeap.
                            gcTimes++;
                        }
                    }

                    // Samples that carry only memory data never trigger an event on their own.
                    if (effectNum > 0) {
                        // Guards against division by zero when no sample reports memory.
                        long averageHeap = gcTimes > 0 ? totalHeap / gcTimes : 0;
                        // Parameter order: average real time, average CPU time, valid count,
                        // samplingTime, average gap, gcTimes, average heap. All averages use
                        // truncating long division.
                        sendEvent("QuickTraceTimeEvent",
                                String.valueOf(totalRealCpuTime / effectNum),
                                String.valueOf(totalUserCpuTime / effectNum),
                                String.valueOf(effectNum),
                                String.valueOf(samplingTime),
                                String.valueOf(totalCostTime / effectNum),
                                String.valueOf(gcTimes),
                                String.valueOf(averageHeap)
                        );
                    }
                }
            }
        });
    }
}
