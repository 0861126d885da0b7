/*
 * Singleton that lazily parses two cloud config files into cached beans and tells listeners when
 * cloud resources have initialised and when the first upgrade result is known. init registers a
 * callback with CloudResManager, starts it, fires the init listeners, and reports an immediate
 * upgrade if a cloud file is already saved on the device. onUpgrade clears both cached beans so
 * the next getter re-parses the reloaded files. Only its first call notifies the upgrade
 * listeners, pushes the Unicom CDN settings and loads event sampling; later calls just clear the
 * caches. Listeners that register after an event are called at once with the stored state.
 */
package com.tencent.configcenter;

import android.util.Log;

import com.tencent.configcenter.bean.UiConfigBean;
import com.tencent.configcenter.bean.WeCarFlowConfigBean;
import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.tools.GsonUtils;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.CdnConfigManager;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicConfigManager {
    private static final String TAG = "MusicConfigManager";
    /**
     * Copy-on-write lists let onInit and onUpgrade iterate over a snapshot, so a listener that
     * adds or removes itself during its callback does not break the loop.
     */
    private CopyOnWriteArrayList<IUpgradeListener> mUpgradeList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ICloudConfigInitListener> mInitList = new CopyOnWriteArrayList<>();

    /**
     * Becomes true once onInit has finished its loop, and is never reset.
     */
    private boolean mIsInit = false;
    /**
     * Set by the first onUpgrade call; together with mIsUpgradeSuccess it is replayed to listeners
     * that register later.
     */
    private boolean mIsUpgrade = false;
    private boolean mIsUpgradeSuccess = false;
    /**
     * Null means the file has not been parsed yet, or onUpgrade cleared the cache;
     * getMusicStatusConfigBean refills it on demand.
     */
    private WeCarFlowConfigBean mWeCarFlowConfigBean;
    private UiConfigBean mUiConfigBean;
    /**
     * Make sure each getter logs the config source only once per process, not on every call.
     */
    private boolean mLogFromWeCarFlowBean = false;
    private boolean mLogFromUiConfigBean = false;

    public static final String WECARFLOW_CFG_FILE_NAME = "wecarflow_cfg.json";
    public static final String UI_CFG_FILE_NAME = "ui_cfg.json";
    /**
     * Emits hasUpgrade on every cloud callback with code 1, including later upgrades, whereas the
     * listeners hear only the first upgrade.
     */
    public static final PublishSubject<Boolean> updatePublisher = PublishSubject.create();

    public interface IUpgradeListener {
        void onUpgradeComplete(boolean hasUpgrade);
    }

    public interface ICloudConfigInitListener {
        void onInit();
    }

    /**
     * Holder class: the JVM creates the instance on the first getInstance call and makes that
     * class initialisation thread-safe.
     */
    private static class MakeInstance {
        private static final MusicConfigManager mInstance = new MusicConfigManager();
    }

    public static MusicConfigManager getInstance() {
        return MakeInstance.mInstance;
    }

    /**
     * Runs only from the first onUpgrade, which has just cleared the cache, so the first getter
     * call re-parses the file. Each call re-enters the synchronized getter on the lock onUpgrade
     * already holds. All settings are set before startCdnFlow so the flow starts with the new
     * values.
     */
    private void updateCDNConfig() {
        //联通CDN是否开启
        boolean enable = getInstance().getMusicStatusConfigBean().isUnicomCdnEnable();
        CdnConfigManager.getInstance().setUnicomCdnEnable(enable);
        //联通CDN域名
        String cdnHost = getInstance().getMusicStatusConfigBean().getUnicomCdnHost();
        CdnConfigManager.getInstance().setUnicomCdnHost(cdnHost);
        //联通CDN验证链接
        String cdnJudge = getInstance().getMusicStatusConfigBean().getUnicomCdnJudge();
        CdnConfigManager.getInstance().setUnicomCheckUrl(cdnJudge);
        //联通CDN白名单
        List<String> whiteList =  getInstance().getMusicStatusConfigBean().getUnicomCdnWhitelist();
        CdnConfigManager.getInstance().setWhiteList(whiteList);
        //联通CDN再次验证的间隔
        long recheckInterval = getInstance().getMusicStatusConfigBean().getUnicomCdnRecheckInterval();
        CdnConfigManager.getInstance().setUnicomCdnRecheckInterval(recheckInterval);
        //联通CDN验证的最大重试次数
        long maxCheckRetryCount = getInstance().getMusicStatusConfigBean().getUnicomCdnMaxCheckRetryCount();
        CdnConfigManager.getInstance().setUnicomCdnMaxCheckRetryCount(maxCheckRetryCount);
        //联通CDN最大错误次数
        long maxErrorCount = getInstance().getMusicStatusConfigBean().getUnicomCdnMaxErrorCount();
        CdnConfigManager.getInstance().setUnicomCdnMaxErrorCount(maxErrorCount);

        //启动CDN流程
        CDNManager.getInstance().startCdnFlow();
    }

    /**
     * If init has already happened, the new listener is called at once on the caller's thread, so
     * it does not wait for an init event that has already passed.
     */
    public void addCloudResInitListener(ICloudConfigInitListener listener) {
        mInitList.add(listener);
        LogUtils.info(TAG, "addCloudResInitListener mIsInit：" + mIsInit);
        if (mIsInit) {
            listener.onInit();
        }
    }

    /**
     * A late listener receives the stored result of the first upgrade; otherwise it is called
     * later from onUpgrade.
     */
    public synchronized void addCloudResUpgradeListener(IUpgradeListener listener) {
        mUpgradeList.add(listener);
        LogUtils.info(TAG, "addCloudResUpgradeListener, mIsUpgrade = " + mIsUpgrade);
        if (mIsUpgrade) {
            listener.onUpgradeComplete(mIsUpgradeSuccess);
        }
    }

    /**
     * Never returns null. If the file is missing, fails to parse or has no music status section,
     * the exception or null is logged and a default-constructed bean is returned.
     */
    public synchronized WeCarFlowConfigBean.MusicStatusConfigBean getMusicStatusConfigBean() {
        WeCarFlowConfigBean.MusicStatusConfigBean musicStatusConfigBean = null;
        try {
            if (mWeCarFlowConfigBean == null) {
                BaseConfig weCarFlowConfig = ConfigManager.getInstance().getConfig(WECARFLOW_CFG_FILE_NAME);
                if (weCarFlowConfig != null) {
                    mWeCarFlowConfigBean = GsonUtils.fromJson(weCarFlowConfig.getConfigContentString(), WeCarFlowConfigBean.class);
                }
            }

            if (mWeCarFlowConfigBean != null) {
                musicStatusConfigBean = mWeCarFlowConfigBean.getMusicStatusConfig();
            }
        } catch (Exception e) {
            LogUtils.info(TAG, Log.getStackTraceString(e));
        }

        // The fallback bean is used only to log the source and is not stored, so the next call
        // tries to load the file again.
        WeCarFlowConfigBean weCarFlowConfigBean = mWeCarFlowConfigBean;
        if (weCarFlowConfigBean == null) {
            LogUtils.info(TAG, "getMusicStatusConfigBean, weCarFlowConfigBean is null");
            weCarFlowConfigBean = new WeCarFlowConfigBean();
        }
        if (musicStatusConfigBean == null) {
            LogUtils.info(TAG, "getMusicStatusConfigBean, musicStatusConfigBean is null");
            musicStatusConfigBean = new WeCarFlowConfigBean.MusicStatusConfigBean();
        }

        if (!mLogFromWeCarFlowBean) {
            int from = weCarFlowConfigBean.getFrom();
            // Source codes: 0 is the default, 1 public, 2 channel and 3 cloud; any other value is
            // logged as the default.
            switch (from) {
                case 0:
                    LogUtils.info(TAG, "WeCarFlowConfigBean 云配文件来自于默认值");
                    break;
                case 1:
                    LogUtils.info(TAG, "WeCarFlowConfigBean 云配文件来自于public");
                    break;
                case 2:
                    LogUtils.info(TAG, "WeCarFlowConfigBean 云配文件来自于channel");
                    break;
                case 3:
                    LogUtils.info(TAG, "WeCarFlowConfigBean 云配文件来自于云端");
                    break;
                default:
                    LogUtils.info(TAG, "WeCarFlowConfigBean 云配文件来自于默认值");
                    break;
            }
            mLogFromWeCarFlowBean = true;
        }
        return musicStatusConfigBean;
    }

    /**
     * Same lazy pattern as getMusicStatusConfigBean; the default bean is not cached, so a later
     * call retries the parse.
     */
    public synchronized UiConfigBean getUiConfigBean() {
        try {
            if (mUiConfigBean == null) {
                BaseConfig uiConfig = ConfigManager.getInstance().getConfig(UI_CFG_FILE_NAME);
                if (uiConfig != null) {
                    mUiConfigBean = GsonUtils.fromJson(uiConfig.getConfigContentString(), UiConfigBean.class);
                }
            }
        } catch (Exception e) {
            LogUtils.info(TAG, Log.getStackTraceString(e));
        }

        UiConfigBean uiConfigBean = mUiConfigBean;
        if (uiConfigBean == null) {
            LogUtils.info(TAG, "getUiConfigBean, bean is null");
            uiConfigBean = new UiConfigBean();
        }

        if (!mLogFromUiConfigBean) {
            int from = uiConfigBean.getFrom();
            switch (from) {
                case 0:
                    LogUtils.info(TAG, "UiConfigBean 云配文件来自于默认值");
                    break;
                case 1:
                    LogUtils.info(TAG, "UiConfigBean 云配文件来自于public");
                    break;
                case 2:
                    LogUtils.info(TAG, "UiConfigBean 云配文件来自于channel");
                    break;
                case 3:
                    LogUtils.info(TAG, "UiConfigBean 云配文件来自于云端");
                    break;
                default:
                    LogUtils.info(TAG, "UiConfigBean 云配文件来自于默认值");
                    break;
            }
            mLogFromUiConfigBean = true;
        }

        return uiConfigBean;
    }

    /**
     * 初始化
     */
    public void init(String cloudAppId, String cloudAppKey, String alinkCategoryId) {
        LogUtils.info(TAG, "init");
        // The callback is registered before CloudResManager.init, so it is already in place when
        // init starts; callbacks with any code other than 1 are ignored.
        CloudResManager.getInstance().setCloudResUpgradeListener(new CloudResManager.ICloudResUpgradeListener() {
            @Override
            public void onUpgradeComplete(boolean hasUpgrade, int code) {
                if (code == 1) {
                    LogUtils.info(TAG, "onUpgradeComplete success = " + hasUpgrade);
                    //云配置更新后，重新加载全部配置
                    ConfigManager.getInstance().reloadAllConfig();

                    MusicConfigManager.updatePublisher.onNext(hasUpgrade);
                    MusicConfigManager.this.onUpgrade(hasUpgrade);
                }
            }
        });
        // CloudResManager.init takes the category id before the key, which differs from the
        // parameter order of this method.
        CloudResManager.getInstance().init(cloudAppId, alinkCategoryId, cloudAppKey);
        // Init listeners fire as soon as CloudResManager.init returns, without waiting for any
        // upgrade callback.
        this.onInit();
        //已有云配文件说明非首次启动，直接通知升级完成
        if (ConfigManager.getInstance().hasCloudFile(WECARFLOW_CFG_FILE_NAME)) {
            LogUtils.info(TAG, "hasCloudFile, not the first launch, finish splash");
            MusicConfigManager.getInstance().onUpgrade(false);
        }
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * The flag is set after the loop, so a listener added while the loop runs can be called both
     * here and in addCloudResInitListener.
     */
    public void onInit() {
        if (!mInitList.isEmpty()) {
            for (ICloudConfigInitListener listener : mInitList) {
                listener.onInit();
            }
        }
        mIsInit = true;
    }

    /**
     * The caches are cleared on every call, even after the first upgrade, so the getters always
     * re-parse after a reload.
     */
    public synchronized void onUpgrade(boolean isUpgrade) {
        mUiConfigBean = null;
        mWeCarFlowConfigBean = null;
        if (mUpgradeList == null) {
            return;
        }
        LogUtils.info(TAG, "onUpgrade, mIsUpgrade = " + mIsUpgrade + "  mUpgradeList = " + mUpgradeList.size());
        // The first call alone notifies listeners, records the result and applies the CDN and
        // sampling settings; repeated calls skip all of this.
        if (!mIsUpgrade) {
            if (!mUpgradeList.isEmpty()) {
                for (IUpgradeListener listener : mUpgradeList) {
                    listener.onUpgradeComplete(isUpgrade);
                }
            }
            mIsUpgrade = true;
            mIsUpgradeSuccess = isUpgrade;
            //第一次云配升级后，配置CDN相关的参数
            updateCDNConfig();
            // 加载事件采样配置
            EventProxy.loadEventSamples(MusicConfigManager.getInstance().getMusicStatusConfigBean().getEventSample());
        }
    }

    public void removeCloudResInitListener(ICloudConfigInitListener listener) {
        if (mInitList != null) {
            mInitList.remove(listener);
        }
    }

    public void removeCloudResUpgradeListener(IUpgradeListener listener) {
        if (mUpgradeList != null) {
            mUpgradeList.remove(listener);
        }
    }

}
