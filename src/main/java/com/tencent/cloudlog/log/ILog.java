/*
 * Interface the host app implements to receive the SDK's log lines: one method per level, plus an
 * error variant that carries a throwable.
 */
package com.tencent.cloudlog.log;

/**
 * Where the CloudLog SDK's own log lines go; the host app hands one in.
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
