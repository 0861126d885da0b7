/*
 * Picks the app's skin from a saved preference: night loads the default skin, day installs and
 * loads a skin package built from app resources.
 */
package com.tencent.wecarflow.skin;

import app.prefs.SharedPrefsUtils;
import app.resources.SkinManager;
import app.resources.SkinPkgInfo;
import app.resources.SkinPkgInfoFactory;
import app.skin.util.SkinThemeApkUtils;

import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class SkinUpdateManager2 {
    public void initSkin() {
        boolean isNightMode = isNightMode();
        LogUtils.info("SkinUpdateManager", "initSkin: isNight:" + isNightMode);
        // The inverse of the night flag is passed, since setSkin takes a day flag.
        setSkin(!isNightMode);
    }

    public boolean isNightMode() {
        // Defaults to true, so with nothing saved the app starts in night mode.
        boolean isNight = SharedPrefsUtils.getBoolean("skin_mode",
                "night_skin", true);
        LogUtils.info("SkinUpdateManager", "isNight: " + isNight);
        return isNight;
    }

    public void setSkin(boolean isDay) {
        // Runs for both branches, before any skin is loaded.
        SkinManager.getInstance().setSkinPath(ContextHolder2.getContext().getPackageName());
        if (isDay) {
            SkinPkgInfo dayPkgInfo = SkinPkgInfoFactory.createPkgInfo(5);
            // The day package is installed from app resources before it is loaded.
            SkinThemeApkUtils.installThemeFromAppResources(dayPkgInfo);
            SkinManager.getInstance().loadSkinFile(dayPkgInfo);
            LogUtils.info("SkinUpdateManager", "setSkin: Day");
        } else {
            SkinManager.getInstance().loadDefaultSkin();
            LogUtils.info("SkinUpdateManager", "setSkin: Night");
        }
    }
}
