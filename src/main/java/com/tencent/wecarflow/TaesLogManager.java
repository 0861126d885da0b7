/*
 * Configures CloudTaesLog and its statistics upload. init applies the current taeslog_config.json,
 * then waits for the DeviceInfo component to load before gathering account and device identifiers
 * for the upload. It also listens on CloudResEventBus so that a later upgrade of that config is
 * reloaded and applied again. The single instance lives in a nested holder class, which the JVM
 * initializes on the first getInstance call.
 */
package com.tencent.wecarflow;

import android.text.TextUtils;

import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.wecarflow.utils.LogUtils;

public class TaesLogManager {

    public static TaesLogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TaesLogManager() {
    }

    /**
     * Each call registers a further component-load listener and a further event-bus listener.
     */
    public void init() {
        LogUtils.info(TAG, "init");
        try {
            // A missing config or a failure applying it is only printed, so the listeners below
            // are still registered.
            CloudTaesLog.updateConfig(ConfigManager.getInstance().getConfig("taeslog_config.json").getConfigContentString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        TAESCommonListener dataLoadListener = new TAESCommonListener() {

            @Override
            public void onSuccess() {
                try {
                    IAccountApi mAccountApi = null;
                    // The Account API is fetched inside the DeviceInfo callback. When the result
                    // is null, unsuccessful or has no data, nothing is uploaded and nothing is
                    // logged.
                    APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Account", IAccountApi.class, null);
                    if (apiResult != null && apiResult.isSuccess() && apiResult.data != null) {
                        mAccountApi = (IAccountApi) apiResult.data;
                        String weCarId = mAccountApi.getWeCarAccount().getWeCarId();
                        String channel = mAccountApi.getWeCarAccount().getChannel();
                        TxAccount txAccount = mAccountApi.getWeCarAccount().getWxAccount();
                        String wxUserId = null;
                        // When getWxAccount returns null, wxUserId reaches initUpload as null.
                        if (txAccount != null) {
                            wxUserId = txAccount.getUserId();
                        }
                        String deviceId = TAESPalHelper.getInstance().getDeviceId();
                        // TextUtils.isEmpty covers both null and "", so either case falls back to
                        // getVin().
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = TAESPalHelper.getInstance().getVin();
                        }
                        CloudTaesLog.getStatistics().initUpload(weCarId, channel, deviceId, wxUserId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unregistering sits after the try block, so the listener is removed even when
                // reading the account throws.
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("DeviceInfo", this);
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils.error(TAG, "TAESCommonListener onFail errorCode:" + i + " msg:" + s);
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("DeviceInfo", this);
            }
        };
        TAESFrameworkManager.getInstance().registerCompLoadListener("DeviceInfo",
                dataLoadListener);

        CloudResEventBus.getInstance().registerListener(new CloudResEventBus.OnCloudResUpgradeListener() {
            @Override
            public void onResUpgrade(String resName) {

            }

            @Override
            public void onResDelete(String resName) {

            }

            @Override
            public void onConfigUpgrade(String configName) {
                // Only this config name is handled; other config names and all resource upgrade
                // and delete events are ignored.
                if ("taeslog_config.json".equals(configName)) {
                    try {
                        // The reload runs before getConfig, so the content passed to CloudTaesLog
                        // is read after the reload.
                        ConfigManager.getInstance().reloadConfig("taeslog_config.json");
                        CloudTaesLog.updateConfig(ConfigManager.getInstance().getConfig("taeslog_config.json").getConfigContentString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onConfigDelete(String configName) {

            }
        });
    }

    private static class SingletonHolder {
        private static TaesLogManager INSTANCE = new TaesLogManager();
    }

    private static final String TAG = "TaesLogManager";

}
