// Stand-in for the RMonitor performance-monitor SDK's process name helper (com.tencent.rmonitor). The name comes from
// Application.getProcessName() (API 28+), else from /proc/self/cmdline; the context may be null.
package com.tencent.rmonitor.helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ProcessUtil {
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < Math.max(length, 0) && buffer[end] != 0) {
                end++;
            }
            if (end > 0) {
                return new String(buffer, 0, end, StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
            // fall through to the package name
        }
        return context != null ? context.getPackageName() : "";
    }
}
