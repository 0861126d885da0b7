/*
 * Turns a PALConfig into a connection to a platform service and forwards queries to that
 * connection. On the first init, the config is stored and a log config file sets the cloud log
 * level and the per-module trace depths. A worker-thread task then picks the adaptation mode,
 * creates either the older ServiceManager or IPCServiceManager, gives it the listeners queued so
 * far and starts it. Listener registration also runs on the worker thread: listeners are queued
 * while no manager exists and passed straight to the manager afterwards. Queries check
 * isServiceConnected first. destroy resets the manager, the queue and the config so that init can
 * run again.
 */
package com.tencent.tai.pal.client;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tai.pal.INoProguardClass;
import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.client.cs.ServiceManager;
import com.tencent.tai.pal.error.ErrorCodes;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ipc.IPCServiceManager;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.ThreadUtils;
import com.tencent.tai.pal.util.TraceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 负责管理对服务端的连接，并提供获取功能接口实例、平台支持信息、版本信息及当前适配模式等的API。
 */
public final class PALServiceManager implements INoProguardClass {

    private static final String TAG = "PAL_SDK.PALServiceManager";
    //旧版服务端的服务Action
    private static final String ACTION_OLD_SERVICE = "com.tencent.tai.pal.PALCore";
    //新版IPC服务端的服务Action
    private static final String ACTION_IPC_SERVICE = "com.tencent.tai.pal.IPC.SERVICE";

    /**
     * 适配类型未知
     */
    public static final int ADAPTATION_TYPE_UNKNOWN = -1;

    /**
     * 默认适配模式
     */
    public static final int ADAPTATION_TYPE_DEFAULT = 0;

    /**
     * 远端适配模式，即SDK通过方案厂商的PAL-Server和汽车操作系统进行交互。
     */
    public static final int ADAPTATION_TYPE_REMOTE = 1;

    /**
     * 本地适配模式，即SDK集成方案厂商的适配功能并直接和汽车操作系统进行交互。
     */
    public static final int ADAPTATION_TYPE_LOCAL = 2;

    //新版IPC服务端的默认包名
    private static final String DEFAULT_PLATFORM_PACKAGE_NAME = "com.tencent.tai.pal.server.app";
    //旧版服务端的包名
    private static final String OLD_PLATFORM_PACKAGE_NAME = "com.tencent.tai.pal.platform.app";

    /**
     * 客户端与服务端连接出现未知错误
     */
    public static final int ERROR_UNKNOWN = -1;
    /**
     * SDK版本与远端服务不匹配导致SDK无法正常工作
     */
    public static final int ERROR_REMOTE_VERSION_NOT_MATCH = 1;
    /**
     * 服务端内部错误
     */
    public static final int ERROR_REMOTE_INNER_ERROR = 2;
    /**
     * 服务端绑定抛出异常
     */
    public static final int ERROR_BIND_SERVICE_EXCEPTION = 3;
    /**
     * 服务端绑定失败
     */
    public static final int ERROR_BIND_SERVICE_FAILURE = 4;

    /**
     * 服务管理接口，该接口用于通知客户端和服务端的连接情况。
     */
    public interface ManagerStateListener extends INoProguardInterface {
        /**
         * 该接口通知连接好服务端和获取当前服务支持情况的信息。
         *
         * @param info 包含了服务支持情况等信息。
         */
        void onConnected(PlatformSupportInfo info);

        /**
         * 该接口用于通知和远端服务的连接断开。
         */
        void onDisconnected();

        /*
         * 该接口用于通知远端服务出现错误
         *
         * @param errorCode 标识服务端出现错误的错误码
         */
        void onError(int errorCode);
    }

    /**
     * 标识SDK的适配模式
     */
    public enum AdaptationMode implements INoProguardClass {
        /**
         * 适配模式未知
         */
        ADAPTATION_TYPE_UNKNOWN,
        /**
         * 默认适配模式
         */
        ADAPTATION_TYPE_DEFAULT,
        /**
         * 远端适配模式，即SDK通过方案厂商的PAL-Server和汽车操作系统进行交互。
         */
        ADAPTATION_TYPE_REMOTE,
        /**
         * 本地适配模式，即SDK集成方案厂商的适配功能并直接和汽车操作系统进行交互。
         */
        ADAPTATION_TYPE_LOCAL,
        /**
         * 旧版服务适配模式
         */
        ADAPTATION_TYPE_OLD,
    }

    /**
     * Relative path under the app's files directory; when that file is missing, initLogConfig
     * reads the same relative path from assets.
     */
    private static final String LOG_CONFIG_FILE_PATH = "cfg/";
    private static final String LOG_CONFIG_FILE_NAME = "pal_log_config.json";
    /**
     * Top-level keys read by initLogConfig; each one carries an int trace depth for one module.
     */
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_POWER = "traceDepthPower";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_VEHICLE_BASIC_INFO = "traceDepthVehicleBasicInfo";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_VEHICLE_RICH_INFO = "traceDepthVehicleRichInfo";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_AUDIO = "traceDepthAudio";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_INPUT = "traceDepthInput";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_BLUETOOTH = "traceDepthBluetooth";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_TELEPHONE = "traceDepthTelephone";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_SCREEN = "traceDepthScreen";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_NETWORK = "traceDepthNetwork";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_INS = "traceDepthIns";
    private static final String LOG_CONFIG_KEY_TRACE_DEPTH_EXTENSIBLE = "traceDepthExtensible";
    private static final String LOG_CONFIG_KEY_CLOUD_LOG_LEVEL = "cloudLogLevel";
    /**
     * Assigned only inside init's worker task and cleared by destroy. While it is null, listener
     * calls go into sListenerToRegister and every query reports not connected.
     */
    private static volatile IServiceManager sServiceManager;
    /**
     * Only the first non-null config passed to init is kept until destroy; later init calls still
     * register their listener and cloud log but do not replace this config or restart the connection.
     */
    private static volatile PALConfig mConfig;
    /**
     * Listeners registered before sServiceManager exists. init's worker task hands them over in
     * insertion order and then empties the list.
     */
    private static final List<ManagerStateListener> sListenerToRegister = new ArrayList();

    /**
     * Only static members are used; no instance is created.
     */
    private PALServiceManager() {

    }

    /**
     * Clears queued listeners before tearing down the service manager. mConfig is cleared, so a
     * later init call builds a new connection.
     */
    static void destroy() {
        // Queued listeners are dropped here, not handed to any manager.
        sListenerToRegister.clear();
        if (null != sServiceManager) {
            sServiceManager.destroy();
            sServiceManager = null;
        }
        mConfig = null;
    }

    /**
     * 查询当前的适配模式
     *
     * @return 参考 {@link com.tencent.tai.pal.client.PALServiceManager.AdaptationMode 获取支持的适配模式}
     */
    public static AdaptationMode getCurrentAdaptationMode() {
        // Throws NullPointerException if called before any init or after destroy, because mConfig
        // is null then.
        AdaptationMode mode = mConfig.mAdaptationMode;
        Log.d(TAG, "getCurrentAdaptationMode:" + mode);
        return mode;
    }

    /**
     * 查询当前服务端的类型
     *
     * <p>请调用{@linkplain PALServiceManager#getCurrentAdaptationMode} 替代之</p>
     *
     * @return 固定返回 {@link #ADAPTATION_TYPE_REMOTE}
     */
    public static int getCurrentAdaptationType() throws IllegalStateException {
        // Returns the constant without reading mConfig or the connection, so in practice it never
        // throws.
        return ADAPTATION_TYPE_REMOTE;
    }

    /**
     * 查询当前服务端的包名
     *
     * @return 服务端的包名
     * @throws IllegalStateException 当前和服务端的连接没有建立将会抛出该异常
     */
    public static String getCurrentAdaptationPackageName() throws IllegalStateException {
        // sServiceManager is null until init's worker task runs. The error code is reported before
        // the exception is thrown.
        if (!isServiceConnected()) {
            ErrorCodes.CLIENT_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR.reportErrorCode();
            throw new IllegalStateException("PALServiceManager : service NOT connected.");
        }
        return sServiceManager.getCurrentAdaptationPackageName();
    }

    /**
     * 查询本地PAL-SDK的版本号
     *
     * @return 当前SDK的版本号(本地版本信息)
     */
    public static VersionInfo getLocalVerison() {
        return VersionInfo.getLocalVersion();
    }

    /**
     * 查询当前平台提供服务的支持情况
     *
     * <p>该数据体现了当前平台可以为哪些功能提供支持。</p>
     *
     * @return 当前平台所支持服务的详细信息
     * @throws IllegalStateException 当前和服务端的连接没有建立将会抛出该异常
     */
    public static PlatformSupportInfo getPlatformSupportInfo() throws IllegalStateException {

        if (!isServiceConnected()) {
            ErrorCodes.CLIENT_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR.reportErrorCode();
            throw new IllegalStateException("PALServiceManager : service NOT connected.");
        }

        // Delegates to the active manager; getService uses this result to decide whether a feature
        // is supported.
        return sServiceManager.getPlatformSupportInfo();
    }

    /**
     * 查询当前远端PAL-Server的版本号
     *
     * @return 当前远端PAL-Server版本号
     * @throws IllegalStateException 当前和服务端的连接没有建立将会抛出该异常
     */
    public static VersionInfo getRemoteVersion() throws IllegalStateException {
        if (!isServiceConnected()) {
            ErrorCodes.CLIENT_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR.reportErrorCode();
            throw new IllegalStateException("PALServiceManager : service NOT connected.");
        }
        // The value comes from VersionInfo, which setRemoteVersion fills, not from
        // sServiceManager. The connection check only gates access to it.
        return VersionInfo.getRemoteVersion();
    }

    /**
     * 根据功能接口的类获取对应的功能接口对象
     *
     * @param clzz 功能接口对应的类对象
     * @param <T>  范型声明，其具体类型和参数<code>clzz</code>一致
     * @return 对应的功能接口实例
     * @throws IllegalStateException        当前和远端的连接未建立，将会抛出该异常
     * @throws FeatureNotSupportedException 当前平台不支持该功能，将会抛出该异常
     */
    public static <T> T getService(Class<T> clzz) throws IllegalArgumentException,
            IllegalStateException, FeatureNotSupportedException {
        // Checked before the support lookup so that an unconnected client gets
        // IllegalStateException, not FeatureNotSupportedException.
        if (!isServiceConnected()) {
            ErrorCodes.CLIENT_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR.reportErrorCode();
            throw new IllegalStateException("PALServiceManager : service NOT connected.");
        }
        // getPlatformSupportInfo repeats the connection check, then SupportUtils decides. For
        // example, asking for PALVehicleRichInfoManager.class on a platform without that feature
        // throws FeatureNotSupportedException naming that class.
        if (SupportUtils.isServiceSupported(getPlatformSupportInfo(), clzz)) {
            return sServiceManager.getService(clzz);
        } else {
            Log.i(TAG, "PALServiceManager : getService " + ErrorCodes.CLIENT_FEATURE_NOT_SUPPORTED_ERROR.getMessage());
            throw new FeatureNotSupportedException("service Not supported:" + clzz.getName());
        }
    }

    /**
     * 初始化SDK并设置描述连接状态的回调接口
     *
     * @param context  客户端的上下文
     * @param listener 管理ManagerStateListener状态的回调接口
     */
    public static void init(Context context, ManagerStateListener listener) throws RuntimeException {
        // No mode is given, so build uses the remote default unless pal_config.json names a
        // recognized mode.
        init(new PALConfig.Builder(context).listener(listener).build());
    }

    /**
     * 初始化SDK并设置描述连接状态的回调接口，并根据{@link AdaptationMode}的标识，指定连接远端的服务类型
     *
     * @param context  客户端的上下文
     * @param listener {@link com.tencent.tai.pal.client.PALServiceManager.ManagerStateListener ManagerStateListener}
     *                 管理ManagerStateListener状态的回调接口
     * @param mode     适配模式 {@link com.tencent.tai.pal.client.PALServiceManager.AdaptationMode AdaptationMode} 客户端的适配模式
     */
    public static void init(Context context, ManagerStateListener listener, AdaptationMode mode) throws RuntimeException {
        // build still overrides this explicit mode when pal_config.json holds a recognized mode
        // name.
        init(new PALConfig.Builder(context).listener(listener).mode(mode).build());
    }

    /**
     * 初始化SDK并设置打印日志的接口
     *
     * @param context  客户端的上下文
     * @param listener 管理ManagerStateListener状态的回调接口
     * @param iPALCloudLog 打印日志的接口
     */
    public static void init(Context context, ManagerStateListener listener, IPALCloudLog iPALCloudLog)
            throws RuntimeException {
        // The cloud log is installed by init(PALConfig) before that method writes its own log
        // lines.
        init(new PALConfig.Builder(context).listener(listener).cloudLog(iPALCloudLog).build());
    }

    /**
     * 初始化SDK并设置描述连接状态的回调接口和打印日志的接口，并根据{@link AdaptationMode}的标识，指定连接远端的服务类型
     *
     * @param context      客户端的上下文
     * @param listener     {@link com.tencent.tai.pal.client.PALServiceManager.ManagerStateListener ManagerStateListener}
     *                     管理ManagerStateListener状态的回调接口
     * @param mode         适配模式 {@link com.tencent.tai.pal.client.PALServiceManager.AdaptationMode AdaptationMode} 客户端的适配模式
     * @param iPALCloudLog 打印日志的接口
     */
    public static void init(Context context, ManagerStateListener listener, AdaptationMode mode
            , IPALCloudLog iPALCloudLog) throws RuntimeException {
        PALConfig config = new PALConfig.Builder(context)
                .listener(listener)
                .mode(mode)
                .cloudLog(iPALCloudLog)
                .build();
        init(config);
    }

    /**
     * 初始化
     * 等价于
     * {@link PALServiceManager#init(Context, ManagerStateListener)}
     * {@link PALServiceManager#init(Context, ManagerStateListener, AdaptationMode)}
     * {@link PALServiceManager#init(Context, ManagerStateListener, IPALCloudLog)}
     * {@link PALServiceManager#init(Context, ManagerStateListener, AdaptationMode, IPALCloudLog)}
     *
     * @param config 初始化配置
     * @throws IllegalArgumentException config为null时抛出
     */
    public static void init(PALConfig config) {
        // Rejected before any listener or log is registered.
        if (config == null) {
            throw new IllegalArgumentException("Illegal argument config:null");
        }
        //注册listener
        registerManagerStateListener(config.getManagerStateListener());
        //打印日志的接口
        IPALCloudLog iPALCloudLog = config.getCloudLog();
        // A null log leaves any previously installed cloud log in place.
        if (iPALCloudLog != null) {
            Log.setPALCloudLog(iPALCloudLog);
        }

        Log.d(TAG, "config" + config.toString());
        if (null == mConfig) {
            mConfig = config;
            //读取配置文件，根据其内容动态设置打印等级和跟踪白名单
            initLogConfig(mConfig.getContext());
            Log.d(TAG, "mConfig " + mConfig.toString());
            /**
             * 初始化设置
             */
            ThreadUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    // If a manager already exists when this task runs, nothing more is done.
                    if (null == sServiceManager) {
                        // The mode that build produced: the remote default, an explicit mode()
                        // value, or a name read from pal_config.json.
                        AdaptationMode currentAdaptationMode = getCurrentAdaptationMode();
                        //远端模式下若新版IPC服务不存在而旧版服务存在，则切换为旧版适配模式
                        if (currentAdaptationMode.equals(AdaptationMode.ADAPTATION_TYPE_REMOTE)
                                && !isIpcServiceExits(mConfig.getContext())
                                && isOldServiceExits(mConfig.getContext())) {
                            // Example: remote mode, no package found for ACTION_IPC_SERVICE, but
                            // one found for ACTION_OLD_SERVICE, becomes ADAPTATION_TYPE_OLD. If
                            // both packages or neither are found, the mode stays remote.
                            currentAdaptationMode = AdaptationMode.ADAPTATION_TYPE_OLD;
                        }
                        // Written back into mConfig so that getCurrentAdaptationMode also reports
                        // the fallback.
                        setCurrentAdaptationMode(currentAdaptationMode);
                        // Only ADAPTATION_TYPE_OLD selects the older ServiceManager; local,
                        // default, unknown and remote all use IPCServiceManager.
                        if (getCurrentAdaptationMode().equals(AdaptationMode.ADAPTATION_TYPE_OLD)) {
                            sServiceManager = new ServiceManager();
                        } else {
                            sServiceManager = new IPCServiceManager();
                        }
                        // Queued listeners are handed to the manager before sServiceManager.init
                        // starts the connection below.
                        for (ManagerStateListener listener : sListenerToRegister) {
                            sServiceManager.registerManagerStateListener(listener);
                        }
                        // Emptied so that destroy and later unregister calls do not see listeners
                        // that now belong to the manager.
                        sListenerToRegister.clear();
                        sServiceManager.init(mConfig.getContext(), null);
                        Log.i(TAG, "init" + " config=" + mConfig + " sServiceManager=" + sServiceManager);
                    }
                }
            });
        }
    }


    /**
     * Stored in a static field of ToastUtils; init and destroy do not touch it.
     */
    public static void setToastCallback(ToastCallback callback) {
        ToastUtils.sCallback = callback;
    }

    /**
     * Looks up a package for ACTION_OLD_SERVICE, passing OLD_PLATFORM_PACKAGE_NAME.
     * TextUtils.isEmpty treats both null and "" as absent.
     */
    private static boolean isOldServiceExits(Context context) {
        String matchServicePackageName = CommonUtils.getMatchServicePackageName(context, ACTION_OLD_SERVICE, OLD_PLATFORM_PACKAGE_NAME);
        Log.i("PAL_SDK", "isOldServiceExits matchServicePackageName = " + matchServicePackageName);
        return !TextUtils.isEmpty(matchServicePackageName);
    }

    /**
     * Same lookup for ACTION_IPC_SERVICE with DEFAULT_PLATFORM_PACKAGE_NAME; a null or empty name
     * means the IPC service is absent.
     */
    private static boolean isIpcServiceExits(Context context) {
        String matchServicePackageName = CommonUtils.getMatchServicePackageName(context, ACTION_IPC_SERVICE, DEFAULT_PLATFORM_PACKAGE_NAME);
        Log.i("PAL_SDK", "isIpcServiceExits matchServicePackageName = " + matchServicePackageName);
        return !TextUtils.isEmpty(matchServicePackageName);
    }

    /**
     * 查询客户端和服务端是否已经建立了连接
     *
     * @return true 客户端已经成功连接到了服务端
     */
    public static boolean isServiceConnected() {
        // The null check comes first because the manager appears only after init's worker task. So
        // this can be false for some time after init returns.
        return null != sServiceManager && sServiceManager.isServiceConnected();
    }

    /**
     * 注册监听和服务端连接状态的回调接口，该接口可以在客户端和服务端建立连接前调用
     * <p>客户端可以通过监听回调得知当前和服务端的连接情况。</p>
     *
     * @param listener {@link com.tencent.tai.pal.client.PALServiceManager.ManagerStateListener ManagerStateListener}
     *                 管理ManagerStateListener状态的回调接口
     */
    public static void registerManagerStateListener(final ManagerStateListener listener) {
        // Decided on the worker thread: while sServiceManager is null the listener is queued for
        // init to hand over; otherwise it goes straight to the manager. Duplicates are not
        // filtered, so the same listener registered twice is queued twice.
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (sServiceManager == null) {
                    sListenerToRegister.add(listener);
                } else {
                    sServiceManager.registerManagerStateListener(listener);
                }
            }
        });
    }

    /**
     * 设置SDK的适配模式
     *
     * @param mode 适配模式 {@link com.tencent.tai.pal.client.PALServiceManager.AdaptationMode AdaptationMode} 客户端的适配模式
     */
    public static void setCurrentAdaptationMode(AdaptationMode mode) {
        // Changes only the stored mode. A manager that already exists is not replaced, so after
        // init's worker task this affects what getCurrentAdaptationMode reports, not which manager
        // is used.
        Log.d(TAG, "setCurrentAdaptationMode:" + mode);
        // Throws NullPointerException before init or after destroy, because mConfig is null then.
        mConfig.setConfigMode(mode);
    }

    /**
     * 设置打印日志的接口
     *
     * @param iPALCloudLog 打印日志的接口
     */
    public static void setPALCloudLog(IPALCloudLog iPALCloudLog) {
        Log.i(TAG, "setPALCloudLog: iPALCloudLog = " + iPALCloudLog);
        // Replaces the log sink for the whole process, the same call init makes when its config
        // carries a log.
        Log.setPALCloudLog(iPALCloudLog);
    }

    /**
     * 设置远端PAL-Server的版本号
     *
     * @param verionInfo 当前远端PAL-Server版本号
     */
    public static void setRemoteVersion(VersionInfo verionInfo) {
        // Stored in VersionInfo, where getRemoteVersion reads it back.
        VersionInfo.setRemoteVersion(verionInfo);
    }

    /**
     * 注销监听和服务端连接状态的回调接口
     *
     * @param listener {@link com.tencent.tai.pal.client.PALServiceManager.ManagerStateListener ManagerStateListener}
     *                 管理ManagerStateListener状态的回调接口
     */
    public static void unregisterManagerStateListener(final ManagerStateListener listener) {
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (sServiceManager == null) {
                    // ArrayList.remove drops only the first equal entry, so a listener queued
                    // twice stays in the queue once.
                    sListenerToRegister.remove(listener);
                } else {
                    sServiceManager.unregisterManagerStateListener(listener);
                }
            }
        });
    }

    /**
     * Settings passed into init. After build, only the mode changes: setConfigMode writes it from
     * init's worker thread while other threads read it, hence the volatile field.
     */
    public static final class PALConfig implements INoProguardClass {
        /**
         * Relative to the app's files directory; when the file is missing, the same relative path
         * is read from assets.
         */
        private static final String CONFIG_FILE_PATH = "flavor/cfg/";
        private static final String CONFIG_FILE = "pal_config.json";
        private volatile AdaptationMode mAdaptationMode;
        private Context mContext;
        private ManagerStateListener mManagerStateListener;
        private IPALCloudLog mCloudLog;

        /**
         * Instances come only from Builder.build.
         */
        private PALConfig() {
        }

        public void setConfigMode(AdaptationMode mode) {
            mAdaptationMode = mode;
        }

        public static final class Builder implements INoProguardClass {
            private Context context;
            private ManagerStateListener listener;
            //默认使用远端适配
            private AdaptationMode mMode = AdaptationMode.ADAPTATION_TYPE_REMOTE;
            /**
             * Names listed in AdaptationMode declaration order, so index i equals ordinal i; build
             * depends on this to turn the file's string into a constant. A new enum value needs a
             * matching entry here at the same position.
             */
            private final List<String> AdaptationModeList =
                    Arrays.asList("ADAPTATION_TYPE_UNKNOWN", "ADAPTATION_TYPE_DEFAULT", "ADAPTATION_TYPE_REMOTE", "ADAPTATION_TYPE_LOCAL", "ADAPTATION_TYPE_OLD");
            private IPALCloudLog mCloudLog;

            public Builder(Context context) {
                if (context == null) {
                    throw new IllegalArgumentException("illegal argument null context");
                }
                // Keeps the application context rather than the caller's context, such as an
                // activity.
                this.context = context.getApplicationContext();
            }

            public PALConfig build() {
                PALConfig config = new PALConfig();
                config.mContext = this.context;
                config.mManagerStateListener = this.listener;
                config.mCloudLog = this.mCloudLog;

                // pal_config.json is read on every build. An empty result keeps the current mMode.
                String mode = getConfigMode();
                if (!TextUtils.isEmpty(mode)) {
                    // Example: "ADAPTATION_TYPE_LOCAL" matches index 3, and the inner loop picks
                    // the constant with ordinal 3, LOCAL. An unknown string such as "LOCAL"
                    // matches nothing and leaves mMode unchanged.
                    for (int i = 0; i < AdaptationModeList.size(); i++) {
                        if (AdaptationModeList.get(i).equals(mode)) {
                            for (AdaptationMode mAdaptationMode : AdaptationMode.values()) {
                                if (mAdaptationMode.ordinal() == i) {
                                    this.mMode = mAdaptationMode;
                                    Log.i(TAG, "PALConfig.setConfigMode=" + this.mMode);
                                    break;
                                }
                            }
                        }
                    }
                }
                // mMode can be null here if mode(null) was called and the file gave no match.
                config.setConfigMode(this.mMode);
                Log.i(TAG, "PALConfig.build=" + config);
                return config;
            }

            public Builder mode(final AdaptationMode mode) {
                this.mMode = mode;
                return this;
            }

            public Builder listener(ManagerStateListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder cloudLog(IPALCloudLog log) {
                this.mCloudLog = log;
                return this;
            }

            /**
             * Prefers files/flavor/cfg/pal_config.json over the asset at the same path, then
             * passes the keys ckey, AdaptationMode and cvalue to CommonUtils.getValFromJson.
             */
            private String getConfigMode() {
                File file = new File(context.getFilesDir(), CONFIG_FILE_PATH + CONFIG_FILE);
                String configInfoStr = file.exists() ? CommonUtils.getContentFromFile(file) :
                        CommonUtils.getContentFromAssets(context, CONFIG_FILE_PATH + CONFIG_FILE);
                String mode = CommonUtils.getValFromJson(configInfoStr, "ckey", "AdaptationMode", "cvalue");
                Log.d(TAG, "getConfigMode: pal_config.json content = " + configInfoStr + ", mode = " + mode);
                return mode;
            }
        }

        public IPALCloudLog getCloudLog() {
            return mCloudLog;
        }

        public Context getContext() {
            return mContext;
        }

        public ManagerStateListener getManagerStateListener() {
            return mManagerStateListener;
        }

        /**
         * The listener is left out; super.toString adds the class name and hash code.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mode:").append(mAdaptationMode)
                    .append(",context:").append(mContext)
                    .append(",cloudLog:").append(mCloudLog)
                    .append(",").append(super.toString());
            return sb.toString();
        }
    }

    /**
     * Called from init on the caller's thread before the worker task, so log level and trace
     * depths are set before any manager is created.
     */
    private static void initLogConfig(Context context) {
        File file = new File(context.getFilesDir(), LOG_CONFIG_FILE_PATH + LOG_CONFIG_FILE_NAME);
        String configInfoStr = file.exists() ? CommonUtils.getContentFromFile(file) :
                CommonUtils.getContentFromAssets(context, LOG_CONFIG_FILE_PATH + LOG_CONFIG_FILE_NAME);
        //获取日志相关配置参数
        int cloudLogLevel = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_CLOUD_LOG_LEVEL, "");

        int tracePower = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_POWER, "");
        int traceVehicleBasicInfo = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_VEHICLE_BASIC_INFO, "");
        int traceVehicleRichInfo = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_VEHICLE_RICH_INFO, "");
        int traceAudio = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_AUDIO, "");
        int traceInput = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_INPUT, "");
        int traceBluetooth = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_BLUETOOTH, "");
        int traceTelephone = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_TELEPHONE, "");
        int traceScreen = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_SCREEN, "");
        int traceNetwork = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_NETWORK, "");
        int traceIns = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_INS, "");
        int traceExtensible = CommonUtils.getIntFromJson(configInfoStr, "", LOG_CONFIG_KEY_TRACE_DEPTH_EXTENSIBLE, "");
        Log.d(TAG, "getConfigPrintTraceWhiteList: "
                + LOG_CONFIG_KEY_TRACE_DEPTH_POWER + " = " + tracePower + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_VEHICLE_BASIC_INFO + " = " + traceVehicleBasicInfo + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_VEHICLE_RICH_INFO + " = " + traceVehicleRichInfo + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_AUDIO + " = " + traceAudio + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_INPUT + " = " + traceInput + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_BLUETOOTH + " = " + traceBluetooth + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_TELEPHONE + " = " + traceTelephone + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_SCREEN + " = " + traceScreen + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_NETWORK + " = " + traceNetwork + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_INS + " = " + traceIns + ", "
                + LOG_CONFIG_KEY_TRACE_DEPTH_EXTENSIBLE + " = " + traceExtensible + ", "
                + LOG_CONFIG_KEY_CLOUD_LOG_LEVEL + " = " + cloudLogLevel
        );

        // Each setting is applied only when the value read is zero or more. For example,
        // traceDepthAudio read as 2 calls setTraceDepthAudio(2), while -1 leaves the audio depth
        // unchanged.
        if (cloudLogLevel >= 0) {
            Log.setCloudLogLevel(cloudLogLevel);
        }
        if (tracePower >= 0) {
            TraceUtils.setTraceDepthPower(tracePower);
        }
        if (traceVehicleBasicInfo >= 0) {
            TraceUtils.setTraceDepthVehicleBasicInfo(traceVehicleBasicInfo);
        }
        if (traceVehicleRichInfo >= 0) {
            TraceUtils.setTraceDepthVehicleRichInfo(traceVehicleRichInfo);
        }
        if (traceAudio >= 0) {
            TraceUtils.setTraceDepthAudio(traceAudio);
        }
        if (traceInput >= 0) {
            TraceUtils.setTraceDepthInput(traceInput);
        }
        if (traceBluetooth >= 0) {
            TraceUtils.setTraceDepthBluetooth(traceBluetooth);
        }
        if (traceTelephone >= 0) {
            TraceUtils.setTraceDepthTelephone(traceTelephone);
        }
        if (traceScreen >= 0) {
            TraceUtils.setTraceDepthScreen(traceScreen);
        }
        if (traceNetwork >= 0) {
            TraceUtils.setTraceDepthNetwork(traceNetwork);
        }
        if (traceIns >= 0) {
            TraceUtils.setTraceDepthIns(traceIns);
        }
        if (traceExtensible >= 0) {
            TraceUtils.setTraceDepthExtensible(traceExtensible);
        }
    }
}
