/*
 * Implements Logger2 by forwarding debug and error calls, tag and message unchanged, to LogUtils
 * with an extra argument of 1.
 */
package app.log;

import com.tencent.wecarflow.utils.LogUtils;

import taes.log.Logger2;

public class LogcatLogger implements Logger2 {
    @Override
    public void debug(String tag, String msg) {
        LogUtils.debug(tag, msg, 1);
    }

    @Override
    public void error(String tag, String msg) {
        LogUtils.error(tag, msg, 1);
    }
}
