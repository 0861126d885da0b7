// Stand-in for the RFix hot-patch SDK's log facade: lines go to the sink set by setLogImpl, or to
// android.util.Log when none is set.
package com.tencent.rfix.loader.log;

import android.util.Log;

public class RFixLog {
    private static volatile IRFixLog impl;

    public static void setLogImpl(IRFixLog logImpl) {
        impl = logImpl;
    }

    public static void v(String tag, String msg) {
        IRFixLog log = impl;
        if (log != null) {
            log.v(tag, msg);
        } else {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        IRFixLog log = impl;
        if (log != null) {
            log.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        IRFixLog log = impl;
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        IRFixLog log = impl;
        if (log != null) {
            log.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        IRFixLog log = impl;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        v(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void d(String tag, String msg, Throwable tr) {
        d(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg, Throwable tr) {
        i(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg, Throwable tr) {
        IRFixLog log = impl;
        if (log != null) {
            log.w(tag, msg, tr);
        } else {
            Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        IRFixLog log = impl;
        if (log != null) {
            log.e(tag, msg, tr);
        } else {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
