/*
 * Fetches product and user configuration through AccountManager for the app name and version given
 * to init. init stores the context, name, version and listener, registers one receiver and starts
 * a first preload. After that, a network reconnection reloads the configuration no more than once
 * per ten-minute quiet period. A config-changed broadcast is passed on to the listener. Every
 * public method returns early with a log until init has set a context. unInit unregisters the
 * receiver once.
 */
package com.tencent.wecarbase.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wecarbase.ConfigCallback;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.NetworkUtils;

import java.util.Date;

/**
 * TAI config manager
 *
 */

public class TAIConfigManager {
    private static final String TAG = TAIConfigManager.class.getSimpleName();
    /**
     * Logged when a method is called before init has stored a context.
     */
    public static final String CONTEXT_NOT_INIT = "context is null, not inited ";
    public static final String PRODUCT_CFG_KEY_lastMileNav = "lastMileNav";
    public static final String PRODUCT_CFG_KEY_crowdSourcing = "crowdSourcing";
    public static final String USER_CFG_KEY_lastMileNav = "lastMileNav";
    public static final String ACTION_TAI_CONFIG_CHANGED = "action_tai_config_changed";
    /**
     * Value passed to the callback when the app name or version is missing.
     */
    public static final int ERROR_TAI_CONFIG = -1;
    private Context mContext;
    private String mAppName;
    private String mAppVer;
    /**
     * Time in milliseconds of the last connectivity broadcast that arrived while a network was
     * available; 0 until the first such broadcast.
     */
    private long mLastNetworkChangedAction;
    private ITAIConfigChangedListener mConfigChangedListener;
    /**
     * Guards unInit so the receiver is only unregistered when it was registered.
     */
    private boolean mReceiverRegistered;

    public interface ITAIConfigChangedListener {
        void onTAIConfigChangedEvent();
    }
    private TAIConfigManager() {
    }

    /**
     * get singleton class instance
     */
    public final static TAIConfigManager getInstance() {
        // The holder class is loaded on the first call, and JVM class initialization creates
        // INSTANCE exactly once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * singleton holder
     *
     */
    private static class SingletonHolder {
        private static final TAIConfigManager INSTANCE = new TAIConfigManager();
    }

    /**
     * init configManager
     *
     * @param context
     * @param appName
     */
    public void init(Context context, String appName, String appVer, ITAIConfigChangedListener listener) {
        // A non-null mContext is what every other method checks to decide whether init has run.
        mContext = context;
        mAppName = appName;
        mAppVer = appVer;
        mConfigChangedListener = listener;
        // 监听网络事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_TAI_CONFIG_CHANGED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // One receiver handles both actions; onReceive tells them apart by intent action.
        mContext.registerReceiver(mNetworkReceiver, filter);
        mReceiverRegistered = true;

        // 首次预加载配置
        LogUtils.d(TAG, "init preLoadConfig");
        preLoadConfig();
    }

    /**
     * uninit configManager, unregister the receiver
     */
    public void unInit() {
        try {
            if (mReceiverRegistered) {
                // The registered flag is cleared after unregistering, so a second unInit skips
                // unregistering again; init after unInit registers the same receiver again.
                mContext.unregisterReceiver(mNetworkReceiver);
                mReceiverRegistered = false;
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, "unInit error:" + exception.getMessage());
        }
    }

    /**
     * pre load product and user config
     */
    protected void preLoadConfig() {
        LogUtils.d(TAG, "enter preLoadConfig");
        // A null key and a null callback send the requests without anyone receiving the results.
        getProductConfigByKey(null, null);
        getUserConfigByKey(null, null);
    }

    /**
     * get product config by key
     *
     * @param key      product config key
     * @param callback the callback when return value by server
     */
    public void getProductConfigByKey(String key, final ConfigCallback callback) {
        if (mContext == null) {
            LogUtils.fe(TAG, CONTEXT_NOT_INIT);
            return;
        }

        // Only product config needs the app name and version; user config calls go straight to
        // AccountManager.
        if (TextUtils.isEmpty(mAppName) || TextUtils.isEmpty(mAppVer)) {
            LogUtils.fe(TAG, "appname or appver is null");

            if (callback != null) {
                try {
                    // The callback receives ERROR_TAI_CONFIG so the caller is not left waiting for
                    // a result.
                    callback.onResult(ERROR_TAI_CONFIG);
                } catch (RemoteException exception) {
                    LogUtils.fe(TAG, "getProductConfigByKey, error: " + exception.toString());
                }
            }
            return;
        }

        AccountManager.getInstance().getProductConfigByKey(mAppName, mAppVer, key, callback);
    }

    /**
     * get user config by key
     *
     * @param key      user config key
     * @param callback the callback when return value by server
     */
    public void getUserConfigByKey(String key, final ConfigCallback callback) {
        if (mContext == null) {
            LogUtils.fe(TAG, CONTEXT_NOT_INIT);
            return;
        }

        AccountManager.getInstance().getUserConfigByKey(key, callback);
    }

    /**
     * set user config by key and value
     *
     * @param key      user config key
     * @param callback the callback when return value by server
     * @param value    user config value
     */
    public void setUserConfig(String key, String value, final ConfigCallback callback) {
        if (mContext == null) {
            LogUtils.fe(TAG, CONTEXT_NOT_INIT);
            return;
        }

        AccountManager.getInstance().setUserConfig(key, value, callback);
    }

    // 自定义BroadcastReceiver监听网络变化
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果是网络状态改变的广播
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                LogUtils.d(TAG, "receive CONNECTIVITY_ACTION preLoadConfig");

                // Broadcasts that arrive while no network is available are ignored and do not move
                // the timestamp.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    Date now = new Date(System.currentTimeMillis());
                    // Example: first broadcast at 0 min finds mLastNetworkChangedAction == 0 and
                    // only stores the time; one 5 min later has interval 300000 ≤ 600000 and is
                    // skipped; one 16 min after that has 960000 > 600000 and reloads.
                    long interval = now.getTime() - mLastNetworkChangedAction;

                    // 过滤短时间（10 *  60 * 1000 毫秒）网络变化带来的频繁触发
                    if (mLastNetworkChangedAction != 0 && interval > 10 *  60 * 1000) {
                        mLastNetworkChangedAction = now.getTime();
                        preLoadConfig();
                    } else {
                        LogUtils.d(TAG, "network event time is too short, interval: " + interval);
                        // The timestamp is refreshed even when the reload is skipped, so a steady
                        // run of changes keeps postponing the reload.
                        mLastNetworkChangedAction = now.getTime();
                    }
                }
            } else if (ACTION_TAI_CONFIG_CHANGED.equals(action)) {
                LogUtils.d(TAG, "receive ACTION_TAI_CONFIG_CHANGED onTAIConfigChangedEvent");
                if (mConfigChangedListener != null) {
                    // The broadcast only relays to the listener given to init; nothing is reloaded
                    // here.
                    mConfigChangedListener.onTAIConfigChangedEvent();
                }
            }
        }
    };
}
