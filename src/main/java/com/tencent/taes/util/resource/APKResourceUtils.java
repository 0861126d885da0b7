/*
 * Loads the resources of a separately installed resource APK through a reflective AssetManager,
 * then asks the vehicle platform service for a channel to pick an asset directory before it
 * reports readiness. The result, success or an error message, is cached and pushed to registered
 * listeners, and listeners that register later get the cached result at once. During early boot,
 * each process can hold the report back for a delay set in boot_config.json. An interrupt
 * broadcast cuts that wait short, and the main process then relays the interrupt to its
 * sub-processes for a limited time. initResources must run before the asset readers return data.
 */
package com.tencent.taes.util.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class APKResourceUtils {

    public static final String B_PACKAGENAME = "com.tencent.wecarresource";
    private static final String TAG = "APKResourceUtils";
    private Context mContext;
    private Resources mResources;

    /**
     * Main-looper handler, so the delayed dispatch and the sub-process relay loop both run on the
     * main thread.
     */
    private Handler mHander;

    private ApkFileUtils mApkFileUtils;
    private ApkConfig mApkConfig;
    /**
     * Set true by every dispatch, whether or not a channel was found; isReady and the replay to
     * late listeners read it.
     */
    private Boolean mHasGetPalChannel = false;
    /**
     * The last dispatched result, kept so that listeners registering afterwards get the same
     * answer.
     */
    private boolean mDispatchSuccess;
    private String mDispatchErrMsg;
    private List<OnAPKResourceListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean mProcessInit;
    /**
     * While true, the channel lookup keeps retrying and cancelDelay does nothing.
     */
    private boolean mIsNeedRestoreInstall;

    /**
     * Latched by the first accepted cancelDelay; after that, later delays dispatch at once and
     * later cancels return early.
     */
    private boolean mHasInterrupted;

    /**
     * The pending delayed dispatch, or null when none is waiting; cancelDelay reposts it so it
     * runs immediately.
     */
    private Runnable mDelayLoadRunnable;

    //倒计时被中断时，主进程需持续发出广播通知本应用的其他子进程，使其也提前结束倒计时
    private long mInterruptStartTime;
    /**
     * With a 20 s timeout and a 1 s interval, one interrupt sends about 20 relay broadcasts.
     */
    private long SUB_PROCESS_BROADCAST_TIMEOUT = 20 * 1000;
    private long SUB_PROCESS_BROADCAST_INTERVAL = 1000;
    //主进程周期性地发送广播给子进程，直到超时
    private Runnable mSubProcessBroadcastRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(ApkDelayBroadcastRecevier.ACTION_SUB_PROCESS);
            // Limiting the broadcast to this app's package keeps the relay inside its own
            // processes.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
            // Reschedules only while under the timeout counted from mInterruptStartTime; e.g. at
            // 19.5 s one more send is queued, and at 20.1 s the loop stops.
            if (SystemClock.elapsedRealtime() - mInterruptStartTime < SUB_PROCESS_BROADCAST_TIMEOUT) {
                mHander.postDelayed(mSubProcessBroadcastRunnable, SUB_PROCESS_BROADCAST_INTERVAL);
            }
        }
    };

    private APKResourceUtils() {
        mHander = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder class is initialised on the first call, which gives one lazily created instance
     * per process.
     */
    public static APKResourceUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns false only for a null context; a missing APK still returns true and reaches
     * listeners as an error through the delay check. After a successful load, readiness waits for
     * the PAL connection and the channel lookup that initAssetDir starts.
     */
    public boolean initResources(Context context, String packageName) {
        Log.i(TAG, "initResources packageName=" + packageName);
        if (context == null) {
            return false;
        }
        mContext = context;
        // An empty name falls back to the default resource package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = B_PACKAGENAME;
        }
        boolean ret = loadResource(packageName);
        if (ret) {
            // Order matters: ApkFileUtils needs mResources before ApkConfig loads through it, and
            // the config must be loaded before getPalChannel asks it for the asset dir.
            mApkFileUtils = new ApkFileUtils(mContext, packageName);
            mApkFileUtils.setResources(mResources);
            mApkConfig = new ApkConfig(mApkFileUtils);
            mApkConfig.load();
            initAssetDir();
            Log.i(TAG, "APK version=" + mApkConfig.getVersion() + ", updateDate=" + mApkConfig.getUpdateDate());
            String compileVersion = mApkFileUtils.getProperty("compileVersion", "");
            Log.e(TAG, "compileVersion:" + compileVersion);
        } else { //没有安装apk
            checkNeedDelayCallback(false, "APK NOT FOUND");
        }
        return true;
    }

    /**
     * Builds a Resources over the APK file by calling the hidden addAssetPath through reflection,
     * reusing this app's display metrics and configuration so lookups match the current device.
     * Any failure is logged and leaves mResources unchanged.
     */
    private boolean loadResource(String packageName) {
        try {
            String apkPath = getApkPath(packageName);
            Log.i(TAG, "loadResource getApkPath:" + apkPath);
            if (apkPath == null) {
                Log.i(TAG, "loadResource error for getApkPath=null");
                return false;
            }
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, apkPath);
            final Resources currentResource = ContextHolder.getContext().getResources();
            mResources = new Resources(assetManager, currentResource.getDisplayMetrics(), currentResource.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "initResources exception:" + e.getMessage());
        }
        return mResources != null;
    }

    /**
     * 返回指定包的apk文件路径，未安装时返回null
     */
    private String getApkPath(String appName) {
        String apkPath = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(appName, 0);
            apkPath = applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getApkPath=" + apkPath);
        return apkPath;
    }

    /**
     * Waits for the PAL service; the listener removes itself on the first connect, so the channel
     * lookup starts once, while disconnects and errors are only logged.
     */
    private void initAssetDir() {
        PALServiceManager.registerManagerStateListener(new PALServiceManager.ManagerStateListener() {
            @Override
            public void onConnected(PlatformSupportInfo info) {
                Log.i(TAG, "PAL onConnected");
                PALServiceManager.unregisterManagerStateListener(this);
                getPalChannel();
            }

            @Override
            public void onDisconnected() {
                Log.i(TAG, "PAL onDisconnected");
            }

            @Override
            public void onError(int what) {
                Log.i(TAG, "PAL onError:" + what);
            }
        });
    }

    /**
     * If the platform lacks getChannel, readiness is reported as success with no asset dir set.
     * Otherwise it polls every 1000 ms on the UI task runner until restore-install mode is off and
     * either the channel is non-empty or the config marks the channel optional.
     */
    private void getPalChannel() {
        PlatformSupportInfo info = PALServiceManager.getPlatformSupportInfo();
        if (!info.vehicleBasicInfo_supported || !info.vehicleBasicInfo_getChannel_supported) {
            Log.e(TAG, "illegal pal adaptation. getChannel() not supported");
            checkNeedDelayCallback(true, null);
            return;
        }

        String channel = null;
        try {
            channel = PALServiceManager.getService(PALVehicleBasicInfoManager.class).getChannel();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getChannel error:" + e.getMessage());
        }

        Log.i(TAG, "getChannel:" + channel);
        //走apk恢复安装流程时，暂时获取不到channel，暂不返回
        if (!mIsNeedRestoreInstall && (!TextUtils.isEmpty(channel) || mApkConfig.isChannelOptional())) {
            // When the channel is optional, channel may be null or empty here, and ApkConfig
            // decides the directory for that case.
            String assetDir = mApkConfig.getAssetDir(channel);
            Log.i(TAG, "assetDir:" + assetDir);
            mApkFileUtils.setAssetDir(assetDir);
            checkNeedDelayCallback(true, null);
        } else {
            ThreadPool.runUITaskDelay(new Runnable() {
                @Override
                public void run() {
                    getPalChannel();
                }
            }, 1000);
        }
    }

    /**
     * Each reader returns null (copyFile returns false) until initResources has loaded the APK;
     * the actual reading is delegated to ApkFileUtils.
     */
    public String readAssetsForString(String path) {
        if (mApkFileUtils == null) {
            Log.i(TAG, "readAssetsForString error for mApkFileUtils is null");
            return null;
        }
        return mApkFileUtils.readString(path);
    }

    public InputStream readAssetsForStream(String path) {
        if (mApkFileUtils == null) {
            Log.i(TAG, "readAssetsForStream error for mApkFileUtils is null");
            return null;
        }
        return mApkFileUtils.readStream(path);
    }

    public byte[] readAssetsForBytes(String path) {
        if (mApkFileUtils == null) {
            Log.i(TAG, "readAssetsForBytes error for mApkFileUtils is null");
            return null;
        }
        return mApkFileUtils.readBytes(path);
    }

    /**
     * Null when no APK has been loaded.
     */
    public String getAssetDir() {
        if (mApkFileUtils == null) {
            return null;
        }
        return mApkFileUtils.getAssetDir();
    }

    public boolean copyFile(String apkFilePath, String dstFilePath) {
        if (mApkFileUtils == null) {
            Log.i(TAG, "copyFile error for mApkFileUtils is null");
            return false;
        }
        return mApkFileUtils.copyFile(apkFilePath, dstFilePath);
    }

    /**
     * A listener that registers after the ready callback is answered at once with the result of
     * that dispatch.
     */
    public void registerAPKReourceListener(OnAPKResourceListener listener) {
        // Null listeners and ones already registered are ignored, so the list never holds a
        // listener twice.
        if (listener == null || mListenerList.contains(listener)) {
            return;
        }
        mListenerList.add(listener);
        if (mHasGetPalChannel) {
            if (mDispatchSuccess) {
                listener.onSuccess();
            } else {
                listener.onError(mDispatchErrMsg);
            }
        }
    }

    /**
     * Removing a listener leaves the cached result in place, so registering it again replays that
     * result.
     */
    public void unregisterAPKReourceListener(OnAPKResourceListener listener) {
        if (listener == null) {
            return;
        }
        mListenerList.remove(listener);
    }

    /**
     * True once any result has been dispatched, failures included; the callbacks tell success from
     * error.
     */
    public boolean isReady() {
        return mHasGetPalChannel;
    }

    public boolean getProcessInit() {
        return mProcessInit;
    }

    public void setProcessInit(boolean processInit) {
        mProcessInit = processInit;
    }


    public Resources getResources() {
        return mResources;
    }

    public void setIsNeedRestoreInstall(boolean isNeedRestoreInstall) {
        mIsNeedRestoreInstall = isNeedRestoreInstall;
    }

    /**
     * Caches the result before notifying: a listener that registers during the loop misses the
     * list snapshot but is answered by replay, and CopyOnWriteArrayList lets listeners unregister
     * inside callbacks.
     */
    private void dispatchMessage(boolean bSuccess, String errMsg) {
        Log.i(TAG, "dispatchMessage bSuccess:" + bSuccess + " errMsg:" + errMsg);
        mDispatchSuccess = bSuccess;
        mDispatchErrMsg = errMsg;
        mHasGetPalChannel = true;
        for (OnAPKResourceListener listener : mListenerList) {
            if (bSuccess) {
                listener.onSuccess();
            } else {
                listener.onError(errMsg);
            }
        }
    }

    /**
     * 以下为开机阶段按进程配置延时回调的相关处理
     */

    private void checkNeedDelayCallback(boolean bSuccess, String errMsg) {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(mContext, "boot_config.json");
        if (null == configInfo) {
            dispatchMessage(bSuccess, errMsg);
            return;
        }
        String processName = PackageUtils.getProcessName(mContext);
        final long bootTime = getBootTime();
        // A missing bootTimeOut reads as 0, so any uptime of 1 s or more skips the delay.
        long bootTimeOut = configInfo.getInt("bootTimeOut", 0);
        Log.e(TAG, "bootTime:" + bootTime + "  bootTimeOut:" + bootTimeOut);
        int delayTime = 0;
        if (bootTime > bootTimeOut) { //则不需要 delay 机制
            dispatchMessage(bSuccess, errMsg);
            return;
        }
        if (configInfo != null) {
            delayTime = configInfo.getInt(processName, 0);
        }
        Log.e(TAG, processName + " delayTime:" + delayTime);
        if (delayTime > 0 && !mHasInterrupted) {
            mDelayLoadRunnable = new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(bSuccess, errMsg);
                    // Cleared after running so that a later cancelDelay has nothing to repost.
                    mDelayLoadRunnable = null;
                }
            };
            // The receiver is registered before the post, so a relay that arrives during the wait
            // can cut it short.
            registerDelayInterruptRecevier();
            mHander.postDelayed(mDelayLoadRunnable, delayTime * 1000);
        } else {
            dispatchMessage(bSuccess, errMsg);
        }

    }

    /**
     * Only sub-processes listen for the relay, because the main process is the one that sends it.
     */
    private void registerDelayInterruptRecevier() {
        if (!PackageUtils.isMainAppProcess(mContext)) {
            Log.e(TAG, "registerRecevier");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ApkDelayBroadcastRecevier.ACTION_SUB_PROCESS);
            mContext.registerReceiver(new ApkDelayBroadcastRecevier(), intentFilter);
        }
    }

    /**
     * Ends the boot delay early at most once per process, and never in restore-install mode. A
     * pending dispatch is removed and reposted to run now, the main process starts the relay loop,
     * and a receiver passed in (the sub-process one) is unregistered.
     */
    public void cancelDelay(BroadcastReceiver recevier) {
        Log.e(TAG, "cancelDelay");
        if (mIsNeedRestoreInstall) {
            return;
        }
        if (mHasInterrupted) {
            return;
        }
        mHasInterrupted = true;
        if (mDelayLoadRunnable != null) {
            //首先取消同步加载延时执行线程
            mHander.removeCallbacks(mDelayLoadRunnable);
            //马上提前执行一遍
            mHander.post(mDelayLoadRunnable);
        }
        if (PackageUtils.isMainAppProcess(mContext)) {
            mInterruptStartTime = SystemClock.elapsedRealtime();
            mHander.post(mSubProcessBroadcastRunnable);
        }
        if (recevier != null) {
            mContext.unregisterReceiver(recevier);
        }
    }

    /**
     * Whole seconds since boot, deep sleep included, compared against bootTimeOut.
     */
    private long getBootTime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * Returns "Not Installed" when no APK was loaded and "channel not Match" while the asset dir
     * is empty. Otherwise it returns the APK's compileVersion property, which defaults to empty.
     */
    public String getVersion() {
        String compileVersion = "Not Installed";
        if (mApkFileUtils != null) {
            //需要判断到apk是否安装或者是否匹配上Channel
            if (TextUtils.isEmpty(mApkFileUtils.getAssetDir())) {
                compileVersion = "channel not Match";
            } else {
                compileVersion = mApkFileUtils.getProperty("compileVersion", "");
            }
        }
        Log.e(TAG, "compileVersion:" + compileVersion);
        return compileVersion;
    }

    private static class InstanceHolder {
        private static final APKResourceUtils instance = new APKResourceUtils();
    }
}
