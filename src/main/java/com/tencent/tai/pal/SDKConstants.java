/*
 * Shared constants for the PAL SDK: the log tag, the key for a caller's package name, the action
 * strings that name each platform service, the broadcasts sent when the core and IPC services
 * start, a speed unit enum, the integer result codes that API calls return, and cloud log levels
 * ordered from none (0) to debug (4).
 */
package com.tencent.tai.pal;

public class SDKConstants implements INoProguardClass {
    public static final String TAG = "PAL_SDK";

    public static final String KEY_PACKAGE_NAME = "package_name";

    /**
     * Each service action string is distinct and is built from the com.tencent.tai.pal prefix plus
     * the capability name.
     */
    public static final String SERVICE_SCREEN = "com.tencent.tai.pal.SCREEN";
    public static final String SERVICE_AUDIO = "com.tencent.tai.pal.AUDIO";
    public static final String SERVICE_VEHICLE_BASIC_INFO = "com.tencent.tai.pal.VEHICLE_BASIC_INFO";
    public static final String SERVICE_VEHICLE_RICH_INFO = "com.tencent.tai.pal.VEHICLE_RICH_INFO";
    public static final String SERVICE_INS = "com.tencent.tai.pal.INS";
    public static final String SERVICE_BLUETOOTH = "com.tencent.tai.pal.BLUETOOTH";
    public static final String SERVICE_EXTENSIBLE = "com.tencent.tai.pal.EXTENSIBLE";
    public static final String SERVICE_NETWORK = "com.tencent.tai.pal.NETWORK";
    public static final String SERVICE_INPUT = "com.tencent.tai.pal.INPUT";
    public static final String SERVICE_POWER = "com.tencent.tai.pal.POWER";
    public static final String SERVICE_TELEPHONE = "com.tencent.tai.pal.TELEPHONE";

    /**
     * These are broadcast actions, which are separate from the service action strings above.
     */
    public static final String ACTION_SERVICE_CREATE_BROADCAST = "tai_pal_core_service_start_up";
    public static final String ACTION_IPC_SERVICE_CREATE_BROADCAST = "tai_pal_ipc_service_start_up";

    public enum SpeedUnit implements INoProguardClass {
        METERS_PER_SECOND,

        KILOMETERS_PER_HOUR // 千米/小时
    }

    /**
     * Results are plain ints, so callers compare against these values; 0 means not supported, not
     * success.
     */
    public interface ApiResult extends INoProguardInterface {
        int API_RESULT_NOSUPPORT = 0;
        int API_RESULT_SUCCESS = 1;
        int API_RESULT_FAIL = 2;
        int API_RESULT_OUTOFRANGE = 3;
        int API_RESULT_ALREADY = 4;
    }

    /**
     * 四级通道日志级别：不输出
     */
    public static final int CLOUD_LOG_LEVEL_NONE = 0;
    /**
     * 四级通道日志级别：error 级别
     */
    public static final int CLOUD_LOG_LEVEL_ERROR = 1;
    /**
     * 四级通道日志级别：warn 级别
     */
    public static final int CLOUD_LOG_LEVEL_WARN = 2;
    /**
     * 四级通道日志级别：info 级别
     */
    public static final int CLOUD_LOG_LEVEL_INFO = 3;
    /**
     * 四级通道日志级别：debug 级别
     */
    public static final int CLOUD_LOG_LEVEL_DEBUG = 4;

}
