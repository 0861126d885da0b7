/*
 * Adapts the RDelivery AbsLog callbacks onto RFixLog. Each override switches on the incoming level
 * and calls the RFixLog method of the same level: one override passes only tag and message, the
 * other also passes a throwable. The class holds no fields, so calls share no state.
 */
package com.tencent.rfix.lib.config;

import com.tencent.rdelivery.dependency.AbsLog;
import com.tencent.rfix.loader.log.RFixLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Forwards RDelivery log output to RFixLog at the matching level.
public class RFixLogBridge extends AbsLog {

    /**
     * Tag and message pass through unchanged. A level without a matching case falls out of the
     * switch and logs nothing.
     */
    @Override
    public void b(@Nullable String tag, @NotNull Level level, @Nullable String msg) {
        switch (level) {
            case VERBOSE:
                RFixLog.v(tag, msg);
                break;
            case DEBUG:
                RFixLog.d(tag, msg);
                break;
            case INFO:
                RFixLog.i(tag, msg);
                break;
            case WARN:
                RFixLog.w(tag, msg);
                break;
            case ERROR:
                RFixLog.e(tag, msg);
                break;
        }
    }

    /**
     * Same level mapping as the two-argument override, but hands the throwable to each RFixLog
     * call as a third argument.
     */
    @Override
    public void c(@Nullable String tag, @NotNull Level level, @Nullable String msg,
                  @Nullable Throwable throwable) {
        switch (level) {
            case VERBOSE:
                RFixLog.v(tag, msg, throwable);
                break;
            case DEBUG:
                RFixLog.d(tag, msg, throwable);
                break;
            case INFO:
                RFixLog.i(tag, msg, throwable);
                break;
            case WARN:
                RFixLog.w(tag, msg, throwable);
                break;
            case ERROR:
                RFixLog.e(tag, msg, throwable);
                break;
        }
    }
}
