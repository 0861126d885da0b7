/*
 * Formats a message with String.format when arguments are given, then logs it at info level under
 * the caller's tag.
 */
package app.logging;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * Formatted log of the app SDK's report helpers, written through the app's log.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String tag, String format, Object... args) {
        // With null or no arguments the format is logged verbatim, so a lone "%" is only parsed
        // when arguments are passed.
        LogUtils.info(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
