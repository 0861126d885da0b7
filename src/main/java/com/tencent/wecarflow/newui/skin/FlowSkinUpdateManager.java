/*
 * Keeps the app's day/night skin choice as a two-bit mode in MMKV and applies it; 0x01 means night
 * and 0x02 means follow the system. initSkin2 starts setup, waiting for the cloud config when the
 * network is up. initSkinState then reconciles the stored mode with config flags and a configured
 * skin id, registers a broadcast receiver and listens to ModeManager. Broadcasts, mode changes and
 * setSkinMode all end in updateSkinMode, which saves the mode first and switches the skin only if
 * the night state differs from the current theme. The instance is a lazily created singleton.
 */
package com.tencent.wecarflow.newui.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.skin.util.SkinThemeConfigUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taiutils.NetworkUtils2;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.manager.ModeManager;
import com.tencent.wecarflow.skin.SkinUpdateManager2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.SpUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import kotlin.collections.ArraysKt;

public class FlowSkinUpdateManager
{
    /**
     * Whether the skin page shows the follow-system option. It is true until initSkinState copies
     * the config flag into it, and SkinManageFragment reads it.
     */
    public static boolean followSystemVisible = true;
    private final SkinUpdateManager2 skinThemeHelper = new SkinUpdateManager2();
    private SkinChangeBroadcastReceiver skinChangeReceiver;
    private IntentFilter skinChangeFilter;
    /**
     * Forwards broadcast skin ids into onSkinChanged; one instance is handed to the receiver.
     */
    private final SkinListener skinListener = (skinId, fromBroadcast, extras) ->
    {
        onSkinChanged(skinId, fromBroadcast, extras);
    };

    private static class SkinManagerHolder
    {
        /**
         * Created on the first getInstance() call through class initialisation, which the JVM runs
         * once.
         */
        private static final FlowSkinUpdateManager INSTANCE = new FlowSkinUpdateManager();
    }

    public static FlowSkinUpdateManager getInstance()
    {
        return SkinManagerHolder.INSTANCE;
    }

    private void initSkinState(boolean cloudInit)
    {
        final boolean useAutoDayNightTheme = MusicConfigManager.getInstance().getUiConfigBean().isUseAutoDayNightTheme();
        final boolean forceUseAutoDayNightTheme = MusicConfigManager.getInstance().getUiConfigBean().isForceUseAutoDayNightTheme();
        skinThemeHelper.initSkin();
        registerSkinReceiver(ContextHolder2.getContext(), skinListener);
        followSystemVisible = useAutoDayNightTheme;

        // A hidden option turns following off, and a shown and forced one turns it on; otherwise
        // the stored follow bit is kept. These branches only change the saved bit, and applying
        // happens below.
        if (!useAutoDayNightTheme)
        {
            // 不展示'跟随系统'选项时关闭跟随系统
            setAutoDayNightEnabled(false);
        }
        else if (forceUseAutoDayNightTheme)
        {
            // 展示并启用'跟随系统'
            setAutoDayNightEnabled(true);
        }
        LogUtils.info("FlowSkinUpdateManager", "initSkin() => 是否展示'跟随系统'选项：" + useAutoDayNightTheme + "， 是否启用'跟随系统'：" + forceUseAutoDayNightTheme +
                "， 配置来源：" + (cloudInit ? "云配" : "本地"));

        // While following, the ModeManager listener added below sets the skin, so the stored mode
        // is reapplied here only when not following.
        if (!isFollowSystemSkin())
        {
            updateSkinMode(getSkinMode());
        }

        String skinConfigId = MusicConfigManager.getInstance().getMusicStatusConfigBean()
                .getApplySkinId();
        // A configured id overrides the night bit, and any id outside both lists leaves the mode
        // as is. Example: stored 0x03 with id "0" becomes 0x02, and with id "1000" stays night.
        if (ArraysKt.asList(SkinIds.skinIdsDay).contains(skinConfigId))
        {
            // Clearing the night bit forces day and keeps the follow-system bit.
            updateSkinMode(getSkinMode() & ~0x01);
        }
        else if (ArraysKt.asList(SkinIds.skinIdsNight).contains(skinConfigId))
        {
            updateSkinMode(getSkinMode() | 0x01);
        }
        ModeManager.getInstance().addListener(mode -> onSkinTypeChanged(mode));
    }

    private void applySkinMode(boolean nightMode)
    {
        // Skipping when the current theme already matches keeps repeated saves of the same night
        // state from switching the skin again.
        if (SkinThemeConfigUtils.isNightThemeCurrent() == nightMode)
        {
            LogUtils.warn("FlowSkinUpdateManager", "当前已是 isDarkMode: " + nightMode + " 皮肤模式，" + " 无需重复切换");
            return;
        }

        // setSkin takes false for night and true for day. The choice is also saved as a boolean
        // through SpUtils.
        if (nightMode)
        {
            AccountProxy.getInstance().switchUIMode(UIMode.night);
            skinThemeHelper.setSkin(false);
            SpUtils.putBoolean("skin_mode", "night_skin", true);
            LogUtils.info("FlowSkinUpdateManager", "setSkin: Night");
        }
        else
        {
            skinThemeHelper.setSkin(true);
            AccountProxy.getInstance().switchUIMode(UIMode.day);
            SpUtils.putBoolean("skin_mode", "night_skin", false);
            LogUtils.info("FlowSkinUpdateManager", "setSkin: Day");
        }
    }

    private void onSkinTypeChanged(int mode)
    {
        // Mode value 2 counts as day. setSkinMode ignores that flag when followSystem is true and
        // reads ModeManager.isDefaultMode() instead; nothing happens unless the follow bit is set.
        boolean isDayMode = 2 == mode;
        if (isFollowSystemSkin())
        {
            setSkinMode(isDayMode, true);
        }
    }

    private void onSkinChanged(String skinId, boolean fromBroadcast, Bundle extras)
    {
        // Example: stored 0x02 with id "1" gives 0x03, keeping the follow bit. fromBroadcast and
        // extras do not affect the result.
        int mode = getSkinMode();
        // "-1" sets follow-system with the night bit taken from ModeManager, "1" sets night and "0"
        // sets day. Other ids keep the current mode, which is then saved and reapplied.
        if (skinId.equals("-1"))
        {
            mode = 0x02 | (ModeManager.getInstance().isDefaultMode() ? 0x00 : 0x01);
        }
        else if (skinId.equals("1"))
        {
            mode |= 0x01;
        }
        else if (skinId.equals("0"))
        {
            mode &= ~0x01;
        }
        updateSkinMode(mode);
    }

    private int getSkinMode()
    {
        // A missing key reads as 0, meaning day without following.
        return MMKV.defaultMMKV().decodeInt("flow_skin_manage_key_skin_mode", 0);
    }

    /**
     * The receiver and filter are built once and reused, but registerReceiver runs on each call.
     */
    private void registerSkinReceiver(Context context, SkinListener listener)
    {
        if (skinChangeReceiver == null)
        {
            skinChangeReceiver = new SkinChangeBroadcastReceiver(listener);
        }
        if (skinChangeFilter == null)
        {
            skinChangeFilter = new IntentFilter();
            skinChangeFilter.addAction("com.tencent.wecarflow" + ".skin_changed");
        }
        context.registerReceiver(skinChangeReceiver, skinChangeFilter);
    }

    private void saveSkinMode(int skinMode)
    {
        MMKV.defaultMMKV().encode("flow_skin_manage_key_skin_mode", skinMode);
    }

    /**
     * Always returns true. The mode is saved even when applySkinMode finds nothing to switch.
     */
    private boolean updateSkinMode(int skinMode)
    {
        saveSkinMode(skinMode);
        // nightMode is true when bit 0x01 is set, the same bit isNightSkin() reads.
        boolean nightMode = (skinMode & 0x01) != 0;
        applySkinMode(nightMode);
        return true;
    }

    private FlowSkinUpdateManager(){}

    /**
     * With a network, setup waits for the cloud config, and the listener removes itself on its
     * first callback so initSkinState runs once. Offline, setup runs at once with local config.
     */
    public void initSkin2()
    {
        LogUtils.info("ThreadPrint", "initSkin(), Thread: " + Thread.currentThread().getName());
        if (NetworkUtils2.isNetworkAvailable(ContextHolder2.getContext()))
        {
            MusicConfigManager.getInstance().addCloudResInitListener(new MusicConfigManager.ICloudConfigInitListener()
            {
                @Override
                public void onInit()
                {
                    MusicConfigManager.getInstance().removeCloudResInitListener(this);
                    initSkinState(true);
                }
            });
        }
        else
        {
            initSkinState(false);
        }
    }

    public boolean isFollowSystemSkin()
    {
        return (getSkinMode() & 0x02) != 0;
    }

    public boolean isNightSkin()
    {
        return (getSkinMode() & 0x01) != 0;
    }

    public boolean isDaySkin()
    {
        return !isNightSkin();
    }

    /**
     * Changes only bit 0x02 and saves it without applying the skin; for example 0x01 with enable
     * true becomes 0x03.
     */
    public void setAutoDayNightEnabled(boolean enable)
    {
        int mode = getSkinMode();
        mode &= ~0x02;
        mode |= enable ? 0x02 : 0x00;
        saveSkinMode(mode);
    }

    /**
     * 设置皮肤类型
     *
     * @param isDaySkin     是否是白天皮肤
     * @param followSystem  是否跟随系统
     */
    public boolean setSkinMode(boolean isDaySkin, boolean followSystem)
    {
        // Builds the mode from scratch. Following takes the night bit from ModeManager, where a
        // non-default mode means night, and ignores isDaySkin; otherwise isDaySkin alone sets it.
        // Example: (false, false) gives 0x01, and (true, true) in a non-default mode gives 0x03.
        int mode = 0x00;
        if (followSystem)
        {
            mode |= 0x02;
            if (!ModeManager.getInstance().isDefaultMode())
            {
                mode |= 0x01;
            }
        }
        else
        {
            mode |= (!isDaySkin ? 1 : 0) << 0;
        }
        return updateSkinMode(mode);
    }

    /**
     * 皮肤类型相关的id
     */
    public interface SkinIds
    {
        String[] skinIdsDay = new String[]{"0"};
        String[] skinIdsNight = new String[]{"1", "1000"};
        String[] skinIdsFollowSystem = new String[]{"-1"};
    }

    /**
     * 外部监听皮肤变化的监听器(广播)
     */
    private interface SkinListener
    {
        void onSkinChange(String skinId, boolean fromBroadcast, Bundle extras);
    }

    private static class SkinChangeBroadcastReceiver extends BroadcastReceiver
    {
        private final SkinListener listener;

        public SkinChangeBroadcastReceiver(SkinListener listener)
        {
            this.listener = listener;
        }

        private void notifySkinChanged(String skinId, Bundle extras)
        {
            listener.onSkinChange(skinId, true, extras);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            try
            {
                // The bundle is looked up under a key equal to the skin id itself.
                String skinId = intent.getStringExtra("skin_changed_skinId");
                Bundle extras = intent.getBundleExtra(skinId);

                // Null or empty ids are ignored; other ids go to the listener on the main thread.
                if (!TextUtils.isEmpty(skinId)) // 根据skinId更换皮肤
                {
                    new Handler(Looper.getMainLooper()).post(() -> notifySkinChanged(skinId, extras));
                }
            }
            catch (Exception e)
            {
                LogUtils.warn("FlowSkinUpdateManager", "cls cache exp: io error" + e);
            }
        }
    }
}
