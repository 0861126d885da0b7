/*
 * Static helpers that configure QAPM performance monitoring and MttTraceEvent tracing. init runs
 * initTrace and then the initQAPM overload that takes an enable flag, reading overrides from
 * "apm_config.json". Each initQAPM overload merges caller values with optional config-file
 * overrides, stores the debug and enable flags in static fields, and, if enabled, sets QAPM
 * properties and begins the "SCENE_ALL" scene. The scene and trace helpers read those static
 * flags. Because sQAPMEnable starts true, scene monitors call QAPM even before initQAPM runs,
 * while trace calls do nothing until initTrace succeeds on a non-x86 device.
 */
package com.tencent.taes.util;

import android.app.Application;
import android.os.Build;

import com.tencent.mtt.MttTraceEvent;
import com.tencent.qapmsdk.QAPM;
import com.tencent.qapmsdk.base.listener.IAnrConfigListener;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import java.io.File;

public class APMUtils {
    /**
     * Throws so the class is used only through its static members.
     */
    private APMUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Bit masks combined with OR; the debug set adds HTTP, leak inspection, WebView, JS error and
     * DB IO monitoring on top of the release set.
     */
    private static final int debugMonitorMode = QAPM.ModeLooper | QAPM.ModeDropFrame | QAPM.ModeCrash
            | QAPM.ModeANR | QAPM.ModeHTTP | QAPM.ModeLeakInspector | QAPM.ModeWebView
            | QAPM.ModeJsError | QAPM.ModeDBIO | QAPM.ModeResource;
    private static final int releaseMonitorMode = QAPM.ModeLooper | QAPM.ModeResource | QAPM.ModeDropFrame
            | QAPM.ModeCrash | QAPM.ModeANR;

    /**
     * Levels ordered from 0 (off) to 5 (verbose); LOG_LEVEL starts at ERROR.
     */
    public final static int LEVEL_OFF = 0;
    public final static int ERROR = 1;
    public final static int WARN = 2;
    public final static int INFO = 3;
    public final static int DEBUG = 4;
    public final static int VERBOSE = 5;
    public static int LOG_LEVEL = ERROR;

    /**
     * Written by both initQAPM overloads; read by the begin and end monitor helpers.
     */
    private static boolean sQAPMDebug = false;
    private static boolean sQAPMEnable = true;
    /**
     * Set to true only by initTrace on non-x86 devices and never reset; every trace helper checks
     * it first.
     */
    private static boolean smttTraceEnable = false;
    private static boolean smttTraceDebug = false;

    private static final String CONFIG_KEY_QAPMENABLE = "qapmEnable";
    private static final String CONFIG_KEY_QAPMAPPIDMODE = "qapmAppIdMode";
    private static final String CONFIG_KEY_QAPMAPPIDVALUE = "qapmAppIdValue";
    private static final String CONFIG_KEY_QAPMUSERIDMODE = "qapmUserIdMode";
    private static final String CONFIG_KEY_QAPMUSERIDVALUE = "qapmUserIdValue";
    private static final String CONFIG_KEY_QAPMDEBUGMODE = "qapmDebugMode";
    private static final String CONFIG_KEY_QAPMDEBUGVALUE = "qapmDebugValue";
    private static final String CONFIG_KEY_QAPMMONITORMODE = "qapmMonitorMode";
    private static final String CONFIG_KEY_QAPMDEBUGMONITOR = "qapmDebugMonitor";
    private static final String CONFIG_KEY_QAPMRELEASEMONITOR = "qapmReleaseMonitor";

    /**
     * Enablement comes from the qapmEnable parameter; when the config file is present, its
     * qapmEnable key overrides it.
     */
    public static void initQAPM(Application application, String appId, String channelID, String version, String userId, boolean qapmDebug, boolean qapmEnable, String qapmFileName) {
        com.tencent.taes.util.Log.d("APM_QAPM", "init");

        /* 默认值 */
        String appIdValue = appId;
        String userIdValue = userId;
        boolean isQAPMDebug = qapmDebug;
        boolean isQAPMEnable = qapmEnable;
        int debugMonitor = debugMonitorMode; // debug 默认模式
        int releaseMonitor = releaseMonitorMode; // release 默认模式

        // The config file is looked up only when a name is given; with no file, every caller value
        // and default mask is kept.
        ConfigInfo info = null;
        if (qapmFileName != null) {
            info = ConfigManager.getInstance().getConfigInfo(application, qapmFileName);
        }
        if (info != null) {
            // A missing qapmEnable key falls back to the caller's qapmEnable.
            isQAPMEnable = info.getBoolean(CONFIG_KEY_QAPMENABLE, qapmEnable);
            // Each value is overridden only when its mode key reads "specific"; any other value,
            // including the "default" used when the key is missing, keeps the caller's value.
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMAPPIDMODE, "default"))) {
                appIdValue = info.getString(CONFIG_KEY_QAPMAPPIDVALUE, "YOUR_QAPM_APP_ID");
            }
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMUSERIDMODE, "default"))) {
                userIdValue = info.getString(CONFIG_KEY_QAPMUSERIDVALUE, "testerId");
            }
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMDEBUGMODE, "default"))) {
                // When the debug mode is "specific" but the value key is missing, debug becomes
                // false whatever qapmDebug was.
                isQAPMDebug = info.getBoolean(CONFIG_KEY_QAPMDEBUGVALUE, false);
            }
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMMONITORMODE, "default"))) {
                // Both masks are replaced together, and a missing key falls back to the class
                // default mask, not to a caller value.
                debugMonitor = info.getInt(CONFIG_KEY_QAPMDEBUGMONITOR, debugMonitorMode);
                releaseMonitor = info.getInt(CONFIG_KEY_QAPMRELEASEMONITOR, releaseMonitorMode);
            }
        }
        // The static flags are stored even when monitoring is disabled, so the later begin and end
        // helpers become no-ops after a disabled init.
        sQAPMDebug = isQAPMDebug;
        sQAPMEnable = isQAPMEnable;

        /* 查询机型等级 */
        Log.i("APM_QAPM", "device level: " + DeviceInfoUtils.getLevel(application));

        com.tencent.taes.util.Log.d("APM_QAPM", "initQAPM, qapmEnable:" + isQAPMEnable);

        // All properties are set before beginScene at the end starts the overall scene.
        if (isQAPMEnable) {
            // 初始化 QAPM
            QAPM.setProperty(109, application);
            QAPM.setProperty(101, appIdValue);
            QAPM.setProperty(103, channelID);
            QAPM.setProperty(104, version);
            QAPM.setProperty(102, userIdValue);
            // The listener returns the constant 8 on every call.
            QAPM.setProperty(117, new IAnrConfigListener() {
                @Override
                public int getAnrThreshold() {
                    android.util.Log.d("APM_QAPM", "getAnrThreshold");
                    return 8;
                }
            });
            // In debug the debug mask is used and the debug level is set; otherwise the release
            // mask is used. With no config and qapmDebug false, mode is
            // Looper|Resource|DropFrame|Crash|ANR.
            int mode = debugMonitor;
            if (isQAPMDebug) {
                QAPM.setProperty(105, QAPM.LevelDebug);
            } else {
                mode = releaseMonitor;
            }
            com.tencent.taes.util.Log.d("APM_QAPM", "initQAPM, appId:" + appIdValue + ", userId:" + userIdValue + ", monitorMode:" + mode);
            QAPM.beginScene("SCENE_ALL", mode);
        }
    }


    /**
     * Same steps as the overload above, except that enablement defaults to true (also when the
     * config lacks qapmEnable) and a device id is passed to QAPM first; init does not call this
     * overload.
     */
    public static void initQAPM(Application application, String appId, String channelID, String version, String userId, String deviceid, boolean qapmDebug, String qapmFileName) {
        com.tencent.taes.util.Log.d("APM_QAPM", "init");

        /* 默认值 */
        String appIdValue = appId;
        String userIdValue = userId;
        boolean isQAPMDebug = qapmDebug;
        boolean isQAPMEnable = true;
        int debugMonitor = debugMonitorMode; // debug 默认模式
        int releaseMonitor = releaseMonitorMode; // release 默认模式

        ConfigInfo info = null;
        if (qapmFileName != null) {
            info = ConfigManager.getInstance().getConfigInfo(application, qapmFileName);
        }
        if (info != null) {
            isQAPMEnable = info.getBoolean(CONFIG_KEY_QAPMENABLE, true);
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMAPPIDMODE, "default"))) {
                appIdValue = info.getString(CONFIG_KEY_QAPMAPPIDVALUE, "YOUR_QAPM_APP_ID");
            }
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMUSERIDMODE, "default"))) {
                userIdValue = info.getString(CONFIG_KEY_QAPMUSERIDVALUE, "testerId");
            }
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMDEBUGMODE, "default"))) {
                isQAPMDebug = info.getBoolean(CONFIG_KEY_QAPMDEBUGVALUE, false);
            }
            if ("specific".equals(info.getString(CONFIG_KEY_QAPMMONITORMODE, "default"))) {
                debugMonitor = info.getInt(CONFIG_KEY_QAPMDEBUGMONITOR, debugMonitorMode);
                releaseMonitor = info.getInt(CONFIG_KEY_QAPMRELEASEMONITOR, releaseMonitorMode);
            }
        }
        sQAPMDebug = isQAPMDebug;
        sQAPMEnable = isQAPMEnable;

        /* 查询机型等级 */
        Log.i("APM_QAPM", "device level: " + DeviceInfoUtils.getLevel(application));

        com.tencent.taes.util.Log.d("APM_QAPM", "initQAPM, qapmEnable:" + isQAPMEnable);

        if (isQAPMEnable) {
            //初始化设备id
            if (!"null".equals(deviceid)) {
                QAPM.setProperty(108, deviceid);
            }
            // 初始化 QAPM
            QAPM.setProperty(109, application);
            QAPM.setProperty(101, appIdValue);
            QAPM.setProperty(103, channelID);
            QAPM.setProperty(104, version);
            QAPM.setProperty(102, userIdValue);
            android.util.Log.e("APM_QAPM", "PropertyAnrConfigListener");
            QAPM.setProperty(117, new IAnrConfigListener() {
                @Override
                public int getAnrThreshold() {
                    android.util.Log.e("APM_QAPM", "getAnrThreshold");
                    return 8;
                }
            });
            int mode = debugMonitor;
            if (isQAPMDebug) {
                QAPM.setProperty(105, QAPM.LevelDebug);
            } else {
                mode = releaseMonitor;
            }
            com.tencent.taes.util.Log.d("APM_QAPM", "initQAPM, appId:" + appIdValue + ", userId:" + userIdValue + ", monitorMode:" + mode + ", deviceid:" + deviceid);
            QAPM.beginScene("SCENE_ALL", mode);
        }
    }

    /**
     * Tracing is initialised before QAPM, and the config file name is fixed.
     */
    public static void init(Application application, String appId, String channelID, String version, String userId, boolean qapmDebug, boolean qapmEnable) {
        // 初始化trace
        initTrace(application);
        // 初始化QAPM
        initQAPM(application, appId, channelID, version, userId, qapmDebug, qapmEnable, "apm_config.json");
    }

    /**
     * The scene name joins the three parts with dots, so ("nav", "search", "poisearch") gives
     * "nav.search.poisearch"; endResourceMonitor must get the same three strings to close the same
     * scene.
     */
    public static void beginResourceMonitor(String type, String module, String event) {
        if (sQAPMEnable) {
            if (sQAPMDebug) {
                com.tencent.taes.util.Log.d("APM_QAPM", "ResourceMonitor begin: Scene: " + type + "." + module + "." + event);
            }
            QAPM.beginScene(type + "." + module + "." + event, QAPM.ModeResource);
        }
    }

    public static void endResourceMonitor(String type, String module, String event) {
        if (sQAPMEnable) {
            if (sQAPMDebug) {
                com.tencent.taes.util.Log.d("APM_QAPM", "ResourceMonitor end: Scene: " + type + "." + module + "." + event);
            }
            QAPM.endScene(type + "." + module + "." + event, QAPM.ModeResource);
        }
    }

    /**
     * The FPS monitor use {@link QAPM#ModeDropFrame},
     * use this to monitor the fps in UI scrolling or Animation
     */
    public static void beginDropFrameMonitor(String type, String module, String event) {
        if (sQAPMEnable) {
            if (sQAPMDebug) {
                com.tencent.taes.util.Log.d("APM_QAPM", "DropFrameMonitor begin: Scene: " + type + "." + module + "." + event);
            }
            // Named the same way as the resource scenes, but under the drop-frame mode, so a
            // matching endDropFrameMonitor call is needed.
            QAPM.beginScene(type + "." + module + "." + event, QAPM.ModeDropFrame);
        }
    }

    public static void endDropFrameMonitor(String type, String module, String event) {
        if (sQAPMEnable) {
            if (sQAPMDebug) {
                com.tencent.taes.util.Log.d("APM_QAPM", "DropFrameMonitor end: Scene: " + type + "." + module + "." + event);
            }
            QAPM.endScene(type + "." + module + "." + event, QAPM.ModeDropFrame);
        }
    }


    /**
     * MttTrace: 设置trace事件
     */

    private static String getCurrentNativeLibraryDir(Application context) {
        String dir;
        // Chooses the path by API level: from Gingerbread on, the platform's nativeLibraryDir;
        // above Donut but below Gingerbread, dataDir + "/lib"; otherwise the files dir's parent +
        // "/lib".
        int sdk_version = Build.VERSION.SDK_INT;
        com.tencent.taes.util.Log.d("APM_MttTrace", "sdk_version: " + sdk_version);
        if (sdk_version >= Build.VERSION_CODES.GINGERBREAD) {// Gingerbread
            dir = context.getApplicationInfo().nativeLibraryDir;
        } else if (sdk_version > Build.VERSION_CODES.DONUT) {
            dir = context.getApplicationInfo().dataDir + "/lib";
        } else {
            dir = context.getFilesDir().getParentFile().getPath() + "/lib";
        }
        com.tencent.taes.util.Log.d("APM_MttTrace", "nativeLibraryDir: " + dir);

        return dir;
    }

    public static void initTrace(Application application) {
        Log.d("APM_MttTrace", "initTrace");
        //初始化trace
        if (!isX86CPU()) {
            //清除trace设备中存储数据
            if (PackageUtils.isMainAppProcess(application)) {
                File file = new File("/sdcard/mtt_tracing.data");
                // delete also returns false when the file does not exist, so the failure message
                // may just mean there was nothing to delete.
                Log.d("APM_MttTrace", file.delete() ? "mtt_tracing.data 删除成功" : "mtt_tracing.data 删除失败");
            }
            MttTraceEvent.init(getCurrentNativeLibraryDir(application));
            MttTraceEvent.setTraceEnableFlag(true);
            // Set only after MttTraceEvent.init and the enable flag, so the helpers never call
            // into an uninitialised tracer.
            smttTraceEnable = true;
        }
    }

    public static void startTrace() {
        if (smttTraceEnable) {
            Log.d("APM_MttTrace", "startTrace");
            MttTraceEvent.startTrace();
        }
    }

    public static void stopTrace() {
        if (smttTraceEnable) {
            Log.d("APM_MttTrace", "stopTrace");
            MttTraceEvent.stopTrace();
        }
    }

    /**
     * 请先启动trace采集，然后再使用这个接口
     */
    public static void beginTrace() {
        if (smttTraceEnable) {
            // The no-argument begin pairs with the no-argument endTrace; the named form pairs with
            // endTrace given the same name.
            MttTraceEvent.begin(64);
        }
    }

    /**
     * 请先启动trace采集，然后再使用这个接口
     */
    public static void beginTrace(String name) {
        if (smttTraceEnable) {
            MttTraceEvent.begin(2, name);
        }
    }

    /**
     * 请先启动trace采集，然后再使用这个接口
     */
    public static void endTrace() {
        if (smttTraceEnable) {
            MttTraceEvent.end(64);
        }
    }

    /**
     * 请先启动trace采集，然后再使用这个接口
     */
    public static void endTrace(String name) {
        if (smttTraceEnable) {
            MttTraceEvent.end(2, name);
        }
    }

    /**
     * 是否intel x86的cpu
     *
     * @return true/false
     */
    private static boolean isX86CPU() {
        // Reads the ABI through reflection on SystemProperties; any reflection failure is logged
        // and treated as not x86, so tracing is still initialised.
        String cpuAbi = null;
        try {
            Class<?> sysProps = Class.forName("android.os.SystemProperties");
            cpuAbi = (String) sysProps.getMethod("get", String.class, String.class)
                    .invoke(sysProps, "ro.product.cpu.abi", "");
        } catch (Exception e) {
            com.tencent.taes.util.Log.e("APM_MttTrace", e.getMessage());
            return false;
        }
        if (cpuAbi == null) {
            return false;
        }
        // A substring match, so values such as "x86_64" also count as x86, while an empty ABI does
        // not.
        if (cpuAbi.contains(("x86"))) {
            return true;
        }
        return false;
    }
}
