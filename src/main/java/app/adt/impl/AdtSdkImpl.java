/*
 * Implements the SDK. Channel and config entries are collected first; then init, under one lock,
 * stores the application context, registers the activity tracker and passes the indexed config
 * array and scanned method signatures to X.d, whose boolean result becomes the initialized flag.
 * init refuses a null context or a non-main process. stop uses the same lock and checks, but
 * queues its teardown on TaskExecutor, so it returns true before X.c runs and the tracker is
 * unregistered.
 */
package app.adt.impl;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.adt.AdtSdk;
import app.adt.thread.ActivityTracker;
import app.adt.thread.TaskExecutor;
import app.adt.util.AppContextHolder;
import app.adt.util.ProcessUtil;
import app.reflect.sig.MethodSignatureCollector;
import app.report.ReportBase;
import app.report.ReportManager;
import app.adt.thread.ThreadMarker;

import com.tencent.qimei.codez.jni.X;
import com.tencent.qimei.codez.shell.UserInfoType;

import java.util.HashMap;
import java.util.Map;

/**
 * adt实现
 */
public class AdtSdkImpl implements AdtSdk {
    /* 是否已初始化 */
    public boolean initialized = false;
    /* 渠道号 */
    public String channel;
    /* 配置项 */
    public final Map<String, String> config = new HashMap<>();
    /* 同步锁 */
    public final Object lock = new Object();
    /* Activity生命周期监听 */
    public final ActivityTracker lifecycleTracker = new ActivityTracker();
    /* 上下文 */
    public Context context = null;

    @Override
    public boolean init(Context context) {
        synchronized (lock) {
            // A repeated call returns true without redoing setup; a failed earlier call leaves
            // initialized false, so init can be retried.
            if (initialized) {
                return true;
            }

            // 设置参数
            config.put(UserInfoType.TYPE_SDK_VERSION.toString(), getVersion());
            // 配置上报
            ReportManager reportManager = ReportManager.getInstance();
            // The report manager gets this same map rather than a copy, so later putConfig entries
            // reach it too.
            reportManager.params = config;
            reportManager.url = null;
            // 检查上下文
            if (context == null) {
                Log.e("adt", "context is null!");
                return false;
            }
            // Prefers the application context; the cast to Application further down relies on this
            // object being an Application.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;

            // 非主进程不初始化
            if (!ProcessUtil.isMainProcess(this.context)) {
                Log.e("adt", "service process!");
                return false;
            }
            // 保存上下文
            AppContextHolder instance;
            synchronized (AppContextHolder.class) {
                instance = AppContextHolder.instance;
            }
            instance.appContext = this.context;
            X.b(this.context, channel);

            // 注册生命周期监听
            ((Application) this.context).registerActivityLifecycleCallbacks(lifecycleTracker);
            // 准备参数
            String[] array = this.toInfoArray();
            // Method signatures found in ReportBase and ThreadMarker are collected and passed to
            // X.d as an Object array, alongside the config values.
            MethodSignatureCollector collector = new MethodSignatureCollector();
            collector.scan(ReportBase.class);
            collector.scan(ThreadMarker.class);
            return initialized = X.d(this.context, null, 0, array, collector.signatures.toArray());
        }
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public AdtSdk putConfig(String key, String value) {
        config.put(key, value);
        return this;
    }

    @Override
    public boolean stop() {
        synchronized (lock) {
            if (!initialized) {
                Log.e("adt", "uninitialized!");
                return false;
            }
            if (context == null) {
                Log.e("adt", "context is null!");
                return false;
            }
            if (!ProcessUtil.isMainProcess(context)) {
                Log.e("adt", "service process!");
                return false;
            }
            // The teardown runs on a pool thread after this lock is released, and the Runnable
            // reads the context field when it runs, not when it is queued.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    X.c(Build.VERSION.SDK_INT);
                    if (context != null) {
                        ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleTracker);
                    }
                }
            });
            return true;
        }
    }

    /**
     * Maps each config key, parsed as a decimal integer, to an array slot: key "3" with value "x"
     * gives array[3] = "x", and unset slots stay null. A non-numeric key makes parseInt throw
     * NumberFormatException out of init.
     */
    public final String[] toInfoArray() {
        int valueMax = UserInfoType.MAX_TYPE_SIZE.value();
        String[] array = new String[valueMax];
        for (Map.Entry<String, String> entry : config.entrySet()) {
            int index = Integer.parseInt(entry.getKey());
            // Keys at or above MAX_TYPE_SIZE are dropped; a negative key would throw
            // ArrayIndexOutOfBoundsException instead.
            if (index >= valueMax) {
                continue;
            }
            array[index] = entry.getValue();
        }
        return array;
    }

    @Override
    public String getVersion() {
        return "1.0.10.1";
    }
}
