// Stand-in for the RDelivery SDK's log sink base (com.tencent.rdelivery.dependency.AbsLog), as
// the app's bridge extends it: b = log, c = log with throwable.
package com.tencent.rdelivery.dependency;

public abstract class AbsLog {
    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public abstract void b(String tag, Level level, String msg);

    public abstract void c(String tag, Level level, String msg, Throwable throwable);
}
