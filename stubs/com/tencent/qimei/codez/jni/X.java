// Stand-in for the Qimei device-id SDK's native bridge (obfuscated name kept: the real name can't
// be told from the code). No native library is loaded here: nothing is started or stopped, and
// start-up (d) answers false.
package com.tencent.qimei.codez.jni;

import android.content.Context;

public class X {
    /** The last error message the app hands over. */
    public static String b;

    public static void b(Context context, String channel) {
    }

    public static boolean d(Context context, Object reserved, int flags, String[] infos, Object[] signatures) {
        return false;
    }

    public static void c(int sdkInt) {
    }

    public static void e(boolean enable) {
    }

    public static void f() {
    }
}
