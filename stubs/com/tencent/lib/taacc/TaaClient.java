// Stand-in for the TAA network access-layer client (com.tencent.lib.taacc, a native library). No
// access layer runs here: settings are taken, the version is unknown (empty) and no error code
// has a message beyond its number.
package com.tencent.lib.taacc;

import java.util.HashMap;
import java.util.Map;

public class TaaClient {
    private static final TaaClient CLIENT = new TaaClient();

    private final Map<String, String> parameters = new HashMap<>();
    private String scheme;
    private String host;

    public static TaaClient gClient() {
        return CLIENT;
    }

    public static void gSetWorkDir(String workDir) {
    }

    public static void gSetLogPath(String logPath, int logLevel, boolean logcat) {
    }

    public static void gInitialize() {
    }

    public static String gGetVersion() {
        return "";
    }

    public static String getErrMessage(int status) {
        return "taa status " + status;
    }

    public synchronized void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public synchronized void setHost(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }
}
