/*
 * Sets up hot-fix patch loading in two stages. initHotFixSupport stores the application object and
 * waits for the cloud music config. If that config enables hot fix, startHotFix starts observing
 * the account's car id, and the first non-empty id triggers one RFixInitializer.initialize call.
 * The shared hotFixEnabled flag keeps that call from running twice. Library log output is routed
 * through LogUtils, and each method defers entirely to a redirector when PatchRedirectCenter
 * returns one.
 */
package com.tencent.wecarflow;

import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.rfix.entry.RFixApplicationLike;
import com.tencent.rfix.lib.RFixInitializer;
import com.tencent.rfix.lib.RFixParams;
import com.tencent.rfix.loader.log.IRFixLog;
import com.tencent.rfix.loader.log.RFixLog;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * Description:设置热修复
 */
public class RFixHelper {
    /**
     * Set to true right after initialize returns, and checked so that later id changes do not
     * initialize the library again.
     */
    private static boolean hotFixEnabled;
    /**
     * Application object handed to initialize. It stays null until initHotFixSupport stores it.
     */
    private static RFixApplicationLike rFixApplication;

    static {
        // Static setup: if a redirector exists, it handles the setup; otherwise both fields start
        // cleared.
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(52, (short) 8);
        if (redirector != null) {
            redirector.redirect((short) 8);
        } else {
            hotFixEnabled = false;
            rFixApplication = null;
        }
    }

    static void startHotFix() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(52, (short) 4);
        if (redirector != null) {
            redirector.redirect((short) 4);
            return;
        }
        // 等拿到 wecarId 后再初始化
        observeUserIdForInit();
    }

    /**
     * 初始化一下HotFix
     *
     * @param application RFixApplicationLike
     */
    public static void initHotFixSupport(RFixApplicationLike application) {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(52, (short) 2);
        if (redirector != null) {
            redirector.redirect((short) 2, application);
            return;
        }
        // Stored before the listener is registered, so the object is already in place whenever
        // onInit leads to initialization.
        rFixApplication = application;
        MusicConfigManager.getInstance().addCloudResInitListener(new MusicConfigManager.ICloudConfigInitListener() {
            {
                IPatchRedirector initRedirector = PatchRedirectCenter.getRedirector(37, (short) 1);
                if (initRedirector != null) {
                    initRedirector.redirect((short) 1, this);
                }
            }

            @Override
            public void onInit() {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(37, (short) 2);
                if (redirector != null) {
                    redirector.redirect((short) 2, this);
                    return;
                }
                // The enable flag is read from the config bean when the cloud config finishes
                // loading. If it is false, this listener never starts hot fix.
                boolean enableHotfix = MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableHotFix();
                LogUtils.debug("RFixHelper", "enableHotfix = " + enableHotfix);
                if (enableHotfix) {
                    RFixHelper.startHotFix();
                }
            }
        });
    }

    private static void observeUserIdForInit() {
        IPatchRedirector redirector = PatchRedirectCenter.getRedirector(52, (short) 3);
        if (redirector != null) {
            redirector.redirect((short) 3);
            return;
        }
        // observeForever has no lifecycle owner, so this observer stays registered and is not
        // removed here. LiveData also delivers its current value at once if it already holds one.
        AccountProxy.getInstance().getWeCarIdLiveData().observeForever(new Observer<String>() {
            {
                IPatchRedirector initRedirector = PatchRedirectCenter.getRedirector(56, (short) 1);
                if (initRedirector != null) {
                    initRedirector.redirect((short) 1, this);
                }
            }

            public void onWeCarIdChanged(String wecarId) {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(56, (short) 2);
                if (redirector != null) {
                    redirector.redirect((short) 2, this, wecarId);
                    return;
                }
                // Null or empty ids are skipped, so initialization waits until a real id is
                // published.
                if (!TextUtils.isEmpty(wecarId)) {
                    // Only the first non-empty id initializes the library; any later id change
                    // falls through and does nothing.
                    if (!hotFixEnabled) {
                        // The log bridge is installed before initialize, so the library's startup
                        // messages also go through LogUtils.
                        RFixLog.setLogImpl(new RFixLogImpl());
                        final String channel = TAESPalHelper.getInstance().getChannelString();
                        LogUtils.debug("RFixHelper", "RFixHelper init wecarid = " + wecarId + " channel = " + channel);
                        //调用RFixInitializer.initialize进行初始化
                        RFixParams params = new RFixParams("YOUR_RFIX_APP_ID", "YOUR_RFIX_APP_KEY")
                                .setDeviceId(wecarId) //设备ID
                                .setDeviceManufacturer(channel) //设备渠道
                                .setDeviceModel(Build.MODEL) //设备机型
                                .setUserId(wecarId); //用户ID
                        // The same wecarId serves as both device id and user id, the channel
                        // string is sent as the manufacturer, and Build.MODEL is sent as the
                        // model.
                        RFixInitializer.initialize(rFixApplication, params);
                        hotFixEnabled = true;
                    }
                }
            }

            @Override
            public void onChanged(String wecarId) {
                IPatchRedirector redirector = PatchRedirectCenter.getRedirector(56, (short) 3);
                if (redirector != null) {
                    redirector.redirect((short) 3, this, wecarId);
                    return;
                }
                // Forwards to onWeCarIdChanged, which holds the actual logic.
                onWeCarIdChanged(wecarId);
            }
        });
    }

    /**
     * Adapter that sends each level of the hot-fix library's logging to the matching LogUtils
     * call.
     */
    private static class RFixLogImpl implements IRFixLog
    {
        @Override
        public void v(String tag, String msg)
        {
            LogUtils.verbose(tag, msg);
        }

        @Override
        public void d(String tag, String msg)
        {
            LogUtils.debug(tag, msg);
        }

        @Override
        public void i(String tag, String msg)
        {
            LogUtils.info(tag, msg);
        }

        @Override
        public void w(String tag, String msg)
        {
            LogUtils.warn(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable tr)
        {
            // A warning that carries a throwable goes to errorWithThrowable, so it is logged the
            // same way as e with a throwable.
            LogUtils.errorWithThrowable(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg)
        {
            LogUtils.error(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr)
        {
            LogUtils.errorWithThrowable(tag, msg, tr);
        }
    }
}
