/*
 * Routes per-module, per-function log calls through level filters into the Log writer, and keeps
 * all related configuration in process-wide static state. getLog caches one instance per
 * "module.function" key. Each instance's d/i/w/e/v calls the shared static log method. That method
 * drops a message below its module or module.function threshold, formats it with build, and hands
 * it to Log.log. init must run once before the per-module setters: it opens the MMKV store,
 * restores persisted thresholds, starts the periodic flush and, in the main process, the
 * expired-file checker.
 */
package com.tencent.taeslog;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按模块和功能输出日志，提供日志等级控制、logcat开关、文件大小及保留时长设置，
 * 支持通过JSON格式更新log配置，控制动作信息统计与上报。
 */

public class TaesLog {


    /**
     * The levels are compared numerically by the filter in log and used as indexes into LEVEL, so
     * their order from 0 to 5 matters.
     */
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int FATAL = 5;

    /**
     * These are MMKV keys for the persisted set of module names and the set of module.function
     * keys that have custom levels; each level itself is stored under its own module or key name.
     */
    private static final String FUNCTION_SET = "funtion_set";
    private static final String MODULE_SET = "module_set";
    /**
     * Indexed by level value, so getLevelString throws ArrayIndexOutOfBoundsException for any
     * level outside 0..5.
     */
    private static final String[] LEVEL = {"Verbose", "Debug", "Info", "Warn", "Error", "Fatal"};
    private static final String TAG = "TaesLog";
    /**
     * Starting value of maxAliveTime; it is passed to Log in init and to the checker until
     * setMaxAliveTime replaces it.
     */
    private static final long DEFAULT_MAX_ALIVE_TIME = 259200L;
    //是否已经初始化
    private static volatile boolean sInit = false;
    //缓存的实例
    private static Map<String, TaesLog> sInstances = new ConcurrentHashMap<>();
    //log日志调整级别的保存值
    private static Map<String, Integer> sModuleFunctionLevel = new ConcurrentHashMap<>();
    //记录log统计信息的实现实例
    private static Statistics sStatisticsImp = new DisableStatisticsImp();
    //触发log上报，压缩上传服务器的功能
    private static UploadLogUtil sUploadLogUtil = new UploadLogUtil();

    /**
     * Multi-process MMKV store, opened only in init; the module and function setLogLevel overloads
     * write through it and through the two sets, so calling them before init throws
     * NullPointerException.
     */
    private static MMKV kvStore;
    //TaesLog自身使用的日志实例
    private static TaesLog log;

    static {
        // Both this getLog call and UploadLogUtil's field initializer, reached through
        // sUploadLogUtil above, run during class initialization, so sInstances must stay declared
        // before them or getLog would see a null map.
        log = getLog("TaesLog", "Log");
    }

    /**
     * Assigned only in init from kvStore, then mutated by setLogLevel and written back whole on
     * every change.
     */
    private static Set<String> sModuleSet;
    private static Set<String> sFunctionSet;
    /**
     * Kept statically so that values set before init, or before the checker exists, still reach
     * the checker when initChecker builds it.
     */
    private static long maxAliveTime = DEFAULT_MAX_ALIVE_TIME;
    private static int maxLogDirSize = 300;

    /**
     * Built at most once, in initChecker, and only in the main app process; setters forward to it
     * when it exists and otherwise only update the static fields.
     */
    private static ExpiredFileChecker checker = null;
    private static IClearFileStrategy mStrategy;
    /**
     * Fixed per instance; the instance is shared by every caller that asks getLog for the same
     * pair.
     */
    private String module;
    private String function;

    /**
     * Instances come only from getLog, which keeps one per module.function key.
     */
    private TaesLog(String module, String function) {
        this.module = module;
        this.function = function;
    }

    private static void autoFlush() {
        // The subscription is made from the background handler thread. Observable.interval emits
        // on RxJava's computation scheduler by default, so flush runs there every 20 seconds.
        // autoFlush is called only from init's guarded block.
        ThreadUtils.runOnBackThread(new Runnable() {
            @Override
            public void run() {
                //定时flush缓存中的日志
                Observable.interval(20L, TimeUnit.SECONDS).subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        flush();
                    }
                });
            }
        });
    }

    /**
     * 对输入的内容进行日志格式化
     *
     * @param module   模块
     * @param function 功能
     * @param tag      标签
     * @param message  日志内容
     * @param tr       异常情况
     * @return 格式化后的日志内容
     */
    private static String build(String module, String function, String tag, String message, Throwable tr) {
        // Example: module "Nav", function "Route", tag "Tts", message "ok" gives
        // "[Nav.Route.Tts]ok". With a throwable, it appends the class name and message, then one
        // "\n\tat frame" line per stack element of that throwable only; causes are not walked.
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(module).append(".").append(function).append(".").append(tag).append("]");
        sb.append(message);
        if (tr != null) {
            sb.append("\n").append(tr.getClass().getName()).append(": ").append(tr.getMessage());
            StackTraceElement[] stackTraceElements = tr.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                sb.append("\n\tat ").append(stackTraceElement.toString());
            }
        }
        return sb.toString();
    }

    /**
     * flush缓存中的日志内容到文件中
     */
    public static void flush() {
        Log.flush();
    }

    /**
     * 获取log文件的绝对路径
     *
     * @return log文件绝对路径
     */
    public static String getAbsolutePath() {
        // Read-back methods like this one log their result at ERROR through the library's own
        // TaesLog.Log instance.
        String absolutePath = Log.getAbsolutePath();
        log.e(TAG, "getAbsolutePath: " + absolutePath);
        return absolutePath;
    }

    private static String getLevelString(int level) {
        // The caller must pass 0..5; there is no range check.
        return LEVEL[level];
    }

    /**
     * 按模块和功能获取缓存的日志实例，不存在时创建
     *
     * @param module   模块
     * @param function 功能
     * @return 日志实例
     */
    public static TaesLog getLog(String module, String function) {
        // TextUtils.isEmpty also treats null as empty, so a null module or function throws too.
        if (TextUtils.isEmpty(module)) {
            throw new RuntimeException("module could not be empty");
        }
        if (TextUtils.isEmpty(function)) {
            throw new RuntimeException("function could not be empty");
        }
        // The key uses the same "module.function" format as function-level thresholds in log. A
        // repeated call with the same pair returns the cached instance.
        String key = module + "." + function;
        TaesLog logDetail = sInstances.get(key);
        if (logDetail == null) {
            logDetail = new TaesLog(module, function);
            sInstances.put(key, logDetail);
        }
        return logDetail;
    }

    public static int getLogLevel() {
        int logLevel = Log.getLogLevel();
        // If Log reports a level outside 0..5, getLevelString throws here.
        log.e(TAG, "getLogLevel: " + getLevelString(logLevel));
        return logLevel;
    }

    /**
     * 获取module的log日志级别
     *
     * @param module 模块
     */
    public static int getLogLevel(String module) {
        int logLevel = Log.getLogLevel(module);
        log.e(TAG, "getLogLevel: " + module + " " + getLevelString(logLevel));
        return logLevel;
    }

    /**
     * 获取log文件的根路径
     *
     * @return log文件根路径
     */
    public static String getRootPath() {
        String rootPath = Log.getRootPath();
        log.e(TAG, "getRootPath: " + rootPath);
        return rootPath;
    }

    public static Statistics getStatistics() {
        return sStatisticsImp;
    }

    public static void init(Context context, String rootPath) {
        // Cleanup of expired files is on by default.
        init(context, rootPath, true);
    }

    public static void init(Context context, String rootPath, boolean autoClean) {
        // Only the first call takes effect; later calls, even with a different rootPath, do
        // nothing.
        if (!sInit) {
            // Ensures Log always gets a directory path ending in a slash, e.g. "/sdcard/logs"
            // becomes "/sdcard/logs/".
            if (!rootPath.endsWith("/")) {
                rootPath += "/";
            }
            Log.init(context, rootPath);
            Log.setMaxAliveTime(maxAliveTime);
            TaesLogAppInfoHelper.init(context);
            // MULTI_PROCESS_MODE lets every process of the app read the levels another process
            // persisted.
            kvStore = MMKV.mmkvWithID("TaesLog", MMKV.MULTI_PROCESS_MODE);
            sModuleSet = kvStore.decodeStringSet(MODULE_SET, new HashSet<>());
            sFunctionSet = kvStore.decodeStringSet(FUNCTION_SET, new HashSet<>());
            // Restores each persisted threshold into the in-memory map that log consults; a name
            // listed in the set but with no stored int falls back to ERROR.
            for (String key : sModuleSet) {
                int level = kvStore.decodeInt(key, ERROR);
                sModuleFunctionLevel.put(key, level);
                log.e(TAG, "init module level:" + level);
            }
            for (String key : sFunctionSet) {
                int level = kvStore.decodeInt(key, ERROR);
                sModuleFunctionLevel.put(key, level);
                log.e(TAG, "init function level:" + level);
            }

            autoFlush();

            // The checker reads getRootPath, so it can only be started after Log.init above.
            if (autoClean) {
                initChecker();
            }

            log.e(TAG, "init:" + rootPath);
            // Set only after every step succeeds, so an exception above leaves the library
            // uninitialized.
            sInit = true;
        }
    }

    private static void initChecker() {
        // Starts cleanup only in the main process, so several processes sharing a root path don't
        // each run a checker.
        if (TaesLogAppInfoHelper.isMainAppProcess() && checker == null) {
            // Picks up whatever maxAliveTime, strategy and maxLogDirSize were set before init.
            checker = new ExpiredFileChecker(getRootPath(), maxAliveTime, mStrategy);
            checker.setMaxLogDirSize(maxLogDirSize);
            checker.start();
        }
    }

    /**
     * 是否启用了Logcat Log
     *
     * @return 是否启用了Logcat Log
     */
    public static boolean isLogcatEnable() {
        boolean logcatEnable = Log.isLogcatEnable();
        log.e(TAG, "isLogcatEnable: " + logcatEnable);
        return logcatEnable;
    }

    /**
     * 是否启用module的Logcat Log
     *
     * @param module 模块
     * @return 是否启用了模块的Logcat Log
     */
    public static boolean isLogcatEnable(String module) {
        boolean logcatEnable = Log.isLogcatEnable(module);
        log.e(TAG, "isLogcatEnable: " + module + " " + logcatEnable);
        return logcatEnable;
    }

    private static void log(int level, String module, String function, String tag, String message, Throwable tr) {
        // Both thresholds must pass, and the module threshold wins even when the function
        // threshold is lower. Example: "Nav" at WARN(3) and "Nav.Route" at DEBUG(1); a DEBUG(1)
        // call from Nav.Route stops at the first check because 1 < 3. A level of exactly the
        // threshold is kept.
        Integer integer = sModuleFunctionLevel.get(module);
        if (integer != null && level < integer) {
            return;
        }
        integer = sModuleFunctionLevel.get(module + "." + function);
        if (integer != null && level < integer) {
            return;
        }
        String logMsg = build(module, function, tag, message, tr);
        // Statistics count a line only when Log reports it accepted the message.
        boolean result = Log.log(level, logMsg);
        if (result) {
            sStatisticsImp.addStatisticsInfo(module, function, tag, logMsg);
        }
    }

    public static void setClearFileStrategy(IClearFileStrategy strategy) {
        // A running checker switches strategy now; the stored value is used if initChecker creates
        // the checker later.
        if (checker != null) {
            checker.setClearFileStrategy(strategy);
        }
        TaesLog.mStrategy = strategy;
    }

    /**
     * 设置log日志的断言级别
     *
     * @param level 日志断言级别
     */
    public static void setLogLevel(int level) {
        Log.setLogLevel(level);
        log.e(TAG, "setLogLevel: " + getLevelString(level));
    }

    /**
     * 设置module的log日志的断言级别
     *
     * @param module 模块名称
     * @param level  日志断言级别
     */
    public static void setLogLevel(String module, int level) {
        // Rewrites the whole module set, then stores the level under the module name itself so
        // init can restore it.
        sModuleSet.add(module);
        sModuleFunctionLevel.put(module, level);
        kvStore.encode(MODULE_SET, sModuleSet);
        kvStore.encode(module, level);
        log.e(TAG, "setLogLevel: " + module + " " + getLevelString(level));
    }

    /**
     * 设置指定模块和功能的Log日志断言级别
     *
     * @param module   模块名
     * @param function 功能
     * @param level    断言级别
     */
    public static void setLogLevel(String module, String function, int level) {
        // The same key format that log looks up for its second threshold.
        String key = module + "." + function;
        sFunctionSet.add(key);
        sModuleFunctionLevel.put(key, level);
        kvStore.encode(FUNCTION_SET, sFunctionSet);
        kvStore.encode(key, level);
        log.e(TAG, "setLogLevel: " + key + " " + getLevelString(level));
    }

    /**
     * enable/disable logcat Log
     *
     * @param logcatEnable 是否启用Logcat Log，true-启用，false-禁用
     */
    public static void setLogcatEnable(boolean logcatEnable) {
        log.e(TAG, "setLogcatEnable: " + logcatEnable);
        Log.setLogcatEnable(logcatEnable);
    }

    /**
     * 设置logcat hooker对象
     *
     * @param logHooker logcat hooker对象
     */
    public static void setLogcatHooker(ILogHooker logHooker) {
        Log.setLogHooker(logHooker);
    }

    /**
     * 设置文件最大存在时间
     *
     * @param millis 最大存在时间
     */
    public static void setMaxAliveTime(long millis) {
        // The value is also stored so a checker created later by init uses it.
        Log.setMaxAliveTime(millis);
        TaesLog.maxAliveTime = millis;
        if (checker != null) {
            checker.setExpiredTime(millis);
        }
        log.e(TAG, "setMaxAliveTime: " + millis);
    }

    /**
     * 设置单个日志文件的最大大小
     *
     * @param bytes 允许的文件最大字节数
     */
    public static void setMaxFileSize(long bytes) {
        Log.setMaxFileSize(bytes);
        log.e(TAG, "setMaxFileSize: " + bytes);
    }

    /**
     * 设置日志最大存存size
     *
     * @param maxLogDirSize 最大size
     */
    public static void setMaxLogDirSize(int maxLogDirSize) {
        // Same pattern as setMaxAliveTime: update the live checker if any, and keep the value for
        // one built later.
        if (checker != null) {
            checker.setMaxLogDirSize(maxLogDirSize);
        }
        TaesLog.maxLogDirSize = maxLogDirSize;
    }

    /**
     * 设置okhttp client
     *
     * @param okHttpClient okhttp client
     */
    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        RetrofitFactory.getInstance().setOkHttpClient(okHttpClient);
        log.e(TAG, "setOkHttpClient");
    }

    public static void setTestEnv(boolean test) {
        // The flag goes to both the statistics implementation and the uploader.
        sStatisticsImp.setTest(test);
        sUploadLogUtil.setTest(test);
    }

    /**
     * 外部通过JSON的格式修改log配置
     *
     * @param jsonStr json格式信息
     * @throws JSONException
     */
    public static void updateConfig(String jsonStr) throws JSONException {
        log.e(TAG, "updateConfig:" + jsonStr);
        // Expected shape:
        // {"config":[{"process":"p","module":"Nav","function":"Route","level":3,"lines":1000}]}. A
        // missing "config" array throws JSONException. Items are applied in order, so a bad value
        // throws after earlier items have already taken effect.
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray config = jsonObject.getJSONArray("config");
        for (int a = 0; a < config.length(); a++) {
            JSONObject item = config.getJSONObject(a);
            // An item with "process" applies only in the process whose name matches; an item
            // without it applies everywhere.
            if (item.has("process")) {
                String process = item.getString("process");
                if (!TextUtils.equals(TaesLogAppInfoHelper.getProcessName(), process)) {
                    continue;
                }
            }
            if (item.has("logcat")) {
                boolean enable = item.getBoolean("logcat");
                setLogcatEnable(enable);
            }
            if (item.has("maxAliveTime")) {
                long time = item.getLong("maxAliveTime");
                setMaxAliveTime(time);
            }
            if (item.has("maxFileSize")) {
                long size = item.getLong("maxFileSize");
                setMaxFileSize(size);
            }
            if (item.has("statisticsPeriod")) {
                long statisticsPeriod = item.getLong("statisticsPeriod");
                // Any period of zero or below turns statistics off rather than being rejected.
                if (statisticsPeriod > 0) {
                    getStatistics().open(statisticsPeriod);
                } else {
                    getStatistics().close();
                }
            }
            if (item.has("uploadPeriod")) {
                long uploadPeriod = item.getLong("uploadPeriod");
                if (uploadPeriod > 0) {
                    getStatistics().startUpload(uploadPeriod);
                } else {
                    getStatistics().stopUpload();
                }
            }
            // optString returns an empty string for an absent key, which selects the global
            // branch; there, "lines" and "bytes" are ignored.
            String module = item.optString("module");
            if (TextUtils.isEmpty(module)) {
                if (item.has("level")) {
                    int level = item.getInt("level");
                    setLogLevel(level);
                }
            } else {
                String function = item.optString("function");
                // A module alone sets module-wide values. Module plus function sets values for
                // that module.function pair.
                if (TextUtils.isEmpty(function)) {
                    if (item.has("level")) {
                        int level = item.getInt("level");
                        setLogLevel(module, level);
                    }
                    if (item.has("lines")) {
                        long lines = item.getLong("lines");
                        getStatistics().setLinesThreshold(module, lines);
                    }
                    if (item.has("bytes")) {
                        long bytes = item.getLong("bytes");
                        getStatistics().setBytesThreshold(module, bytes);
                    }
                } else {
                    if (item.has("level")) {
                        int level = item.getInt("level");
                        setLogLevel(module, function, level);
                    }
                    if (item.has("lines")) {
                        long lines = item.getLong("lines");
                        getStatistics().setLinesThreshold(module, function, lines);
                    }
                    if (item.has("bytes")) {
                        long bytes = item.getLong("bytes");
                        getStatistics().setBytesThreshold(module, function, bytes);
                    }
                }
            }
        }
    }

    /**
     * 触发log上报任务
     *
     * @param context 上下文
     * @param config  上报参数
     */
    public static void upload(Context context, UploadConfig config) {
        sUploadLogUtil.upload(context, config);
    }

    public void d(String tag, String message) {
        // Each level method passes its own instance's module and function into the shared static
        // log.
        log(DEBUG, module, function, tag, message, null);
    }

    public void e(String tag, String message) {
        log(ERROR, module, function, tag, message, null);
    }

    /**
     * 日志等级为Error，并且会有异常信息在后面
     *
     * @param tag     标签
     * @param message 日志信息
     * @param tr      异常
     */
    public void e(String tag, String message, Throwable tr) {
        log(ERROR, module, function, tag, message, tr);
    }

    public void i(String tag, String message) {
        log(INFO, module, function, tag, message, null);
    }

    public void v(String tag, String message) {
        log(VERBOSE, module, function, tag, message, null);
    }

    public void w(String tag, String message) {
        log(WARN, module, function, tag, message, null);
    }
}
