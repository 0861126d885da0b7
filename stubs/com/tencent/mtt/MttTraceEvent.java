// Stand-in for the Hippy engine's native trace recorder (com.tencent.mtt.MttTraceEvent): no
// native library is loaded and no trace is recorded.
package com.tencent.mtt;

public class MttTraceEvent {
    public static void init(String nativeLibraryDir) {
    }

    public static void setTraceEnableFlag(boolean enable) {
    }

    public static void startTrace() {
    }

    public static void stopTrace() {
    }

    public static void begin(int category) {
    }

    public static void begin(int category, String name) {
    }

    public static void end(int category) {
    }

    public static void end(int category, String name) {
    }
}
