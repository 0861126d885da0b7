/*
 * Parses a sample string into TraceStackSample objects. The string is split into records on '#',
 * and each record is split on '%' into exactly five fields: timestamp, CPU time, real time, used
 * memory and stack text. A record with a different field count is skipped silently. A record with
 * a number that fails to parse is logged and skipped. A null input returns null, not an empty
 * list.
 */
package com.tencent.rmonitor.base.thread.trace;

import com.tencent.rmonitor.common.logger.Logger;

import java.util.ArrayList;

public class StackInfoParser {

    static ArrayList<TraceStackSample> parse(String stack) {
        // 采样数据
        if (stack != null) {
            ArrayList<TraceStackSample> TraceStackSamples = new ArrayList<TraceStackSample>();
            String[] traceStackSamplesStr = stack.split("#");
            for (String traceStackSampleStr : traceStackSamplesStr) {
                // String.split drops trailing empty strings, so "1%2%3%4%", whose stack text is
                // empty, yields four fields and is skipped. Stack text cannot itself contain '%'
                // or '#'.
                String[] keyValueStrArray = traceStackSampleStr.split("%");

                if (keyValueStrArray != null && keyValueStrArray.length == 5) {
                    try {
                        TraceStackSample TraceStackSample = new TraceStackSample();
                        // 时间戳
                        String tempStr = keyValueStrArray[0];
                        TraceStackSample.timestamp = Long.parseLong(tempStr);
                        // 已用Cpu时间
                        tempStr = keyValueStrArray[1];
                        TraceStackSample.cpuTime = Long.parseLong(tempStr);
                        // 消耗真实时间
                        tempStr = keyValueStrArray[2];
                        TraceStackSample.realTime = Long.parseLong(tempStr);
                        // 当前已使用的内存
                        tempStr = keyValueStrArray[3];
                        TraceStackSample.usedMemory = Long.parseLong(tempStr);
                        // 堆栈信息
                        TraceStackSample.stack = keyValueStrArray[4];

                        // The sample is added only after all four numbers parse, so a partly
                        // filled sample never reaches the list.
                        TraceStackSamples.add(TraceStackSample);
                    } catch (Throwable throwable) {
                        Logger.INSTANCE.exception("RMonitor_TStackInfoParser", throwable);
                    }
                }
            }

            return TraceStackSamples;
        }


        return null;
    }

}
