/*
 * Sets up crash reporting and a performance monitor for the app, and lets broadcasts from senders
 * holding the DUMP permission request diagnostic dumps. init keeps the context, registers the
 * command receiver (which also computes the first dump directory), then starts crash reporting and
 * monitoring; flags read from configuration.json can turn each of the last two off. The receiver
 * routes each comma-separated type to a handle*Cmd method. That method creates its dumper on first
 * use and, if the dumper's c() allows it, posts a write into the shared dump directory to one
 * lazily created handler. All state is static and shared by every caller in the process.
 */
package com.tencent.wecarflow;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.base.config.data.f_2;
import com.tencent.rmonitor.c.c.a;
import com.tencent.rmonitor.fd.dump.e.b_2;
import com.tencent.rmonitor.fd.dump.e.c_2;
import com.tencent.rmonitor.fd.dump.e.d_2;
import com.tencent.rmonitor.fd.dump.e.e_2;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.util.PackageUtils;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;
import java.util.Arrays;

public class RMonitorHelper {

    /**
     * Created on the first dump request and reused, so every dump task goes through the same
     * queue.
     */
    private static Handler handler;
    private static Context appContext;
    /**
     * Per-process directory that dump files go into; the receiver registration sets it to a
     * default and a "setpath" broadcast replaces it.
     */
    private static String dumpPath;
    /**
     * Each dumper is created on the first "dump" command of its kind and reused for later
     * commands.
     */
    private static e_2 threadDumper;
    private static c_2 fdDumper;
    private static d_2 fdStackDumper;
    private static b_2 hprofDumper;
    /**
     * Volatile so a started monitor is seen from any thread; once true, startMonitors does
     * nothing.
     */
    private static volatile boolean monitorStarted;

    /**
     * A null or empty path falls back to the default directory under the external cache.
     */
    static void setDumpPathFromCmd(String dumpPathFromCmd) {
        updateDumpPath(dumpPathFromCmd);
    }

    /**
     * Only "dump" (any case) acts; a null or other cmd is just logged. The file path is built
     * inside the task, so it uses whatever dumpPath holds when the task runs, not when the command
     * arrived.
     */
    public static void handleFdListCmd(String cmd) {
        if ("dump".equalsIgnoreCase(cmd)) {
            if (fdDumper == null) {
                fdDumper = new c_2();
            }
            if (fdDumper.c()) {
                LogUtils.info("RMonitorHelper", "dump_fd  =======>>>>> start");
                runOnHandlerThread(() -> fdDumper.a(dumpPath + "/fd.json"));
            }
        } else {
            LogUtils.info("RMonitorHelper", "handleFdListCmd, not support cmd: " + cmd);
        }
    }

    /**
     * Works like handleFdListCmd but writes fd_stacks.json with its own dumper.
     */
    public static void handleFdStackCmd(String cmd) {
        if ("dump".equalsIgnoreCase(cmd)) {
            if (fdStackDumper == null) {
                fdStackDumper = new d_2();
            }
            if (fdStackDumper.c()) {
                LogUtils.info("RMonitorHelper", "dump_fdstack  =======>>>>> start");
                runOnHandlerThread(() -> fdStackDumper.a(dumpPath + "/fd_stacks.json"));
            }
        } else {
            LogUtils.info("RMonitorHelper", "handleFdStackCmd, not support cmd: " + cmd);
        }
    }

    /**
     * Works like handleFdListCmd but writes heap.hprof with its own dumper.
     */
    public static void handleHprofCmd(String cmd) {
        if ("dump".equalsIgnoreCase(cmd)) {
            if (hprofDumper == null) {
                hprofDumper = new b_2();
            }
            if (hprofDumper.c()) {
                LogUtils.info("RMonitorHelper", "dump_hprof  =======>>>>> start");
                runOnHandlerThread(() -> hprofDumper.a(dumpPath + "/heap.hprof"));
            }
        } else {
            LogUtils.info("RMonitorHelper", "handleHprofCmd, not support cmd: " + cmd);
        }
    }

    public static void handleOpenglCmd(String cmd) {
        if (!PackageUtils.isMainAppProcess(appContext)) {
        }
    }

    /**
     * Works like handleFdListCmd but writes threads.json with its own dumper.
     */
    public static void handleThreadListCmd(String cmd) {
        if ("dump".equalsIgnoreCase(cmd)) {
            if (threadDumper == null) {
                threadDumper = new e_2();
            }
            if (threadDumper.c()) {
                LogUtils.info("RMonitorHelper", "dump_threads  =======>>>>> start");
                runOnHandlerThread(() -> threadDumper.a(dumpPath + "/threads.json"));
            }
        } else {
            LogUtils.info("RMonitorHelper", "handleThreadListCmd, not support cmd: " + cmd);
        }
    }

    /**
     * appContext must be set first because registerCmdReceiver and updateDumpPath read it. The
     * receiver is registered even when crash reporting or monitoring is turned off by
     * configuration.
     */
    public static void init(Context paramaContext, String qua, String guid, boolean isBetaOrDebug) {
        LogUtils.info("RMonitorHelper", "init isPerf=" + isBetaOrDebug);
        appContext = paramaContext;

        registerCmdReceiver();
        initBugly(qua, guid);
        startMonitors(qua, guid, isBetaOrDebug);
    }

    /**
     * Crash reporting is on by default when configuration.json is absent. It is skipped if any
     * blacklist entry matches the build model, ignoring case; for example, the entry "ABC" blocks
     * the model "abc".
     */
    private static void initBugly(String qua, String guid) {
        boolean buglyEnable = true;
        String buildModel = CommonParams.getBuildModel();
        boolean isInBuglyBlackList = false;
        JsonConfig jsonConfig = ConfigManager.getInstance().getConfig("configuration.json");
        if (jsonConfig != null) {
            buglyEnable = jsonConfig.getConfig("buglyEnable", Boolean.class, Boolean.TRUE);
            String[] buglyModelBlackListConfig = jsonConfig.getConfig("buglyModelBlackList", String[].class, new String[0]);
            LogUtils.debug("RMonitorHelper", "buglyModelBlackList=" + Arrays.toString(buglyModelBlackListConfig));
            for (String strModel : buglyModelBlackListConfig) {
                if (strModel.equalsIgnoreCase(buildModel)) {
                    isInBuglyBlackList = true;
                }
            }
        }
        LogUtils.debug("RMonitorHelper", "buglyEnable=" + buglyEnable + " isInBlackList=" + isInBuglyBlackList);

        if (buglyEnable && !isInBuglyBlackList) {
            // The second argument is true only in the main app process.
            CrashReport.initCrashReport(appContext, PackageUtils.isMainAppProcess(appContext));
            // Native crash files go to the app-private "tomb" directory, which getDir creates when
            // it does not exist.
            String dir = appContext.getDir("tomb", 0).getAbsolutePath();
            CrashReport.initNativeCrashReport(appContext, dir, false);

            // 配置用户信息
            CrashReport.setUserId(appContext, qua);
            CrashReport.setDeviceModel(appContext, buildModel);
            if (!TextUtils.isEmpty(guid)) {
                CrashReport.setDeviceId(appContext, guid);
            }

            CrashReport.putUserData(appContext, "abi", Build.CPU_ABI);
            CrashReport.putUserData(appContext, "model", buildModel);
        }
    }

    private static void registerCmdReceiver() {
        // Computes the default dump path before the receiver can deliver any command that uses it.
        updateDumpPath(null);

        // Only senders holding DUMP (the adb shell, the system) may set the dump path or ask for dumps.
        appContext.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String type = intent.getStringExtra("type");
                String cmd = intent.getStringExtra("cmd");
                String procs  = intent.getStringExtra("proc");
                // "setpath" is handled before the process filter, so every process with this
                // receiver updates its own path. Each process adds its own name suffix.
                if ("setpath".equals(type)) {
                    setDumpPathFromCmd(intent.getStringExtra("path"));
                    return;
                }

                // "proc" lists full process names separated by commas, compared exactly. For
                // example, "com.app,com.app:svc" matches both of those processes. An empty or
                // missing proc lets every process handle the command.
                if (!TextUtils.isEmpty(procs)) {
                    boolean isMatchProcessName = false;
                    String[] procNames = procs.split(",");
                    for (String name : procNames) {
                        if (PackageUtils.getProcessName(appContext).equals(name)) {
                            isMatchProcessName = true;
                            break;
                        }
                    }
                    if (!isMatchProcessName) {
                        return;
                    }
                }

                LogUtils.info("RMonitorHelper", "onReceive start: action = " + action + ", type = " + type + ", cmd = " + cmd);
                if (TextUtils.isEmpty(type)) {
                    return;
                }

                // The one cmd applies to every listed type. With type="fdlist,hprof" and
                // cmd="dump", both dumps are queued in that order on the same handler.
                String[] types = type.split(",");
                for (String item : types) {
                    if ("opengl".equals(item)) {
                        // Opengl监控：命令
                        handleOpenglCmd(cmd);
                    } else if ("natmem".equals(item) || "pthread".equals(item)) {
                        // natmem、pthread 命令不处理
                    } else if ("fdlist".equals(item)) {
                        // Fd列表监控：命令
                        handleFdListCmd(cmd);
                    } else if ("threadlist".equals(item)) {
                        // 线程列表监控：命令
                        handleThreadListCmd(cmd);
                    } else if ("fdstack".equals(item)) {
                        // FD+Stack监控：命令
                        handleFdStackCmd(cmd);
                    } else if ("hprof".equals(item)) {
                        // Hprof dump监控：命令
                        handleHprofCmd(cmd);
                    } else {
                        // 未知命令，不处理
                    }
                }
            }
        }, new IntentFilter("ACTION_WECAR_APM"), Manifest.permission.DUMP, null);
    }

    /**
     * Monitoring defaults to on unless configuration.json sets rmonitorEnable to false.
     */
    private static void startMonitors(String qua, String guid, boolean isBetaOrDebug) {
        boolean rmonitorEnable = true;
        JsonConfig jsonConfig = ConfigManager.getInstance().getConfig("configuration.json");
        if (jsonConfig != null) {
            rmonitorEnable = jsonConfig.getConfig("rmonitorEnable", Boolean.class, Boolean.TRUE);
        }

        LogUtils.debug("RMonitorHelper", "startMonitors mIsRMonitorStarted = " + monitorStarted + " rmonitorEnable = " + rmonitorEnable);
        // Properties are set and monitors started at most once per process, after which
        // monitorStarted stays true.
        if (!monitorStarted && rmonitorEnable) {
            RMonitor.setProperty(107, appContext);
            RMonitor.setProperty(104, Integer.valueOf(com.tencent.rmonitor.b_2.c));
            RMonitor.setProperty(100, "YOUR_RMONITOR_APP_KEY");
            RMonitor.setProperty(101, "YOUR_RMONITOR_APP_ID");
            RMonitor.setProperty(102, qua);
            RMonitor.setProperty(110, "v7");
            RMonitor.setProperty(106, guid);

            // 设置采样规则
            RMonitor.addProperty(200,
                    new com.tencent.rmonitor.base.config.d_2() {

                        // Sets the global sampling rate to 1.0 for every build.
                        @Override
                        public void a(
                                @NonNull com.tencent.rmonitor.base.config.data.e_2 globalConfig) {
                            final float samplingRate = 1.0F;
                            globalConfig.b = samplingRate;
                        }

                        @Override
                        public boolean b() {
                            return false;
                        }

                        // On beta or debug builds, each config's g_3 is set to 1.0. A config whose
                        // b equals 102 also gets h set to 0.2.
                        @Override
                        public void c(@NonNull f_2 config) {
                            if (isBetaOrDebug) {
                                config.g_3 = 1.0F;
                            }

                            if (config.b == 102 && isBetaOrDebug) {
                                config.h = 0.2f;
                            }
                        }
                    });

            // Processes other than the main one start from an empty mask, so they only get the bit
            // added for beta or debug builds. A beta main process gets 68 | 0x100000 = 1048644; a
            // release non-main process gets 0.
            int monitor = 0;
            if (PackageUtils.isMainAppProcess(appContext)) {
                // 这些监控只在主进程开启
                monitor = 68;
            }
            if (isBetaOrDebug) {
                monitor |= 0x100000;
            }

            // 启动
            RMonitor.startMonitors(monitor);

            monitorStarted = true;
        }
    }

    /**
     * Only the part after the colon of a "pkg:name" process name is kept: "com.app:remote" becomes
     * "remote". A name with no colon or with several colons is used whole. Both "/sdcard/d/" and
     * "/sdcard/d" give "/sdcard/d/remote". The directory is created if it is missing.
     */
    private static void updateDumpPath(String dumpPathFromCmd) {
        String processName = PackageUtils.getProcessName(appContext);
        String[] names = processName.split(":");
        if (names.length == 2) {
            processName = names[1];
        }

        if (TextUtils.isEmpty(dumpPathFromCmd)) {
            dumpPath = appContext.getExternalCacheDir() + "/rmonitor/" + processName;
        } else {
            if (dumpPathFromCmd.endsWith("/")) {
                dumpPath = dumpPathFromCmd + processName;
            } else {
                dumpPath = dumpPathFromCmd  + "/"+ processName;
            }
        }
        LogUtils.info("RMonitorHelper", "dumpPath = " + dumpPath);

        File dumpDir = new File(dumpPath);
        if (!dumpDir.exists()) {
            dumpDir.mkdirs();
        }
    }

    /**
     * All dump tasks are posted to one handler, so they run one at a time in the order the
     * commands arrived, on the looper passed to the Handler.
     */
    private static void runOnHandlerThread(Runnable task) {
        if (handler == null) {
            handler = new Handler(a.k());
        }
        handler.post(task);
    }
}
