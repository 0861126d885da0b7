// Stand-in for the TAA access layer's context holder: keeps the application context.
package com.tencent.lib.taacc;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext() != null ? value.getApplicationContext() : value;
    }
}
