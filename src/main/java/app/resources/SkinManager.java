/*
 * Holds the process-wide active skin: a Resources object loaded either from a skin package file or
 * from the app itself, its package name, and its SkinPkgInfo. loadSkinFile and loadDefaultSkin
 * both go through setSkin, which swaps the three fields and notifies SkinResourcesObserver
 * instances, and then call notifySkinUpdate for ThemeListener instances. Resource observers
 * therefore always hear of a change before theme listeners do. The listener lists are
 * CopyOnWriteArrayLists, so callbacks may add or remove entries while a notification loop runs.
 */
package app.resources;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import app.skin.util.SkinPathStore;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import skin.callback.ThemeListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkinManager {

    /**
     * 皮肤资源listener列表
     */
    private CopyOnWriteArrayList<SkinResourcesObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * 皮肤包资源
     */
    private Resources skinResources;

    /**
     * 皮肤包包名
     */
    private String skinPath;


    /**
     * 皮肤主题
     */
    private SkinPkgInfo skinPkgInfo = new SkinPkgInfo();

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SkinManager instance = null;
    private static Object lock = new Object();

    private SkinManager() {}

    public static SkinManager getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * All three fields are written before observers run, so an observer that reads getSkinPath or
     * getSkinPkgInfo during its callback sees the new values.
     */
    private void setSkin(Resources res, String pkgName, SkinPkgInfo info) {
        this.skinResources = res;
        this.skinPath = pkgName;
        this.skinPkgInfo = info;
        notifySkinResourcesChange();
    }

    /**
     * Created on the first addThemeListener call; until then notifySkinUpdate and
     * removeThemeListener skip it.
     */
    private List<ThemeListener> themeListeners;

    /**
     * Only read by notifySkinUpdate, which skips entries whose listener has been garbage
     * collected.
     */
    private List<WeakReference<ThemeListener>> weakThemeListeners;

    public void addThemeListener(ThemeListener listener) {
        if (null == themeListeners) {
            themeListeners = new CopyOnWriteArrayList <>();
        }

        // Adding the same listener twice still stores it once, so it is notified once per update.
        if (themeListeners.contains(listener)) {
            return;
        }
        themeListeners.add(listener);
    }

    public void removeThemeListener(ThemeListener listener) {
        if (themeListeners == null) {
            return;
        }
        if (themeListeners.contains(listener)) {
            themeListeners.remove(listener);
        }
    }

    public String getSkinPath() {
        return skinPath;
    }

    public Resources getSkinResources() {
        return skinResources;
    }

    public SkinPkgInfo getSkinPkgInfo() {
        return skinPkgInfo;
    }


    /**
     * Returns true only when the package file was parsed and installed, and false when the
     * requested theme is already current, the file is missing, or loading throws.
     */
    public boolean loadSkinFile(SkinPkgInfo skinResourceData) {
        LogUtils.info("SkinManager", "loadSkinFile : skinResourceData = " + skinResourceData);

        // 要加载的主题已是当前主题时不再加载
        if ((SkinThemeConfigUtils.isNightTheme(skinResourceData) && SkinThemeConfigUtils.isNightThemeCurrent()) ||
                (SkinThemeConfigUtils.isDayTheme(skinResourceData) && SkinThemeConfigUtils.isDayThemeCurrent())) {
            return false;
        }
        boolean result = false;
        String skinFilePath = skinResourceData.getSkinFilePath();
        File f = new File(skinFilePath);
        if (f.exists()) {
            try {
                PackageManager mPm = ContextHolder2.getContext().getPackageManager();
                // getPackageArchiveInfo reads the file as an uninstalled package and returns null
                // if it cannot parse it, which throws below and lands in the catch, leaving the
                // previous skin in place.
                PackageInfo packageInfo = mPm.getPackageArchiveInfo(
                        skinFilePath, PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the file makes getResourcesForApplication build
                // Resources from the skin file instead of from an installed app.
                applicationInfo.publicSourceDir = skinFilePath;
                applicationInfo.sourceDir = skinFilePath;
                Resources detailsResources = mPm.getResourcesForApplication(applicationInfo);
                // The package name read from the archive becomes the stored skinPath.
                setSkin(detailsResources, packageInfo.packageName, skinResourceData);

                notifySkinUpdate();

                result = true;
            } catch (Exception e) {
                LogUtils.info("SkinManager", "loadSkinFile load file failed : " + Log.getStackTraceString(e));
            }
        } else {
            LogUtils.info("SkinManager", "loadSkinFile load file failed : no skin file or skinFilePath is Empty");
        }

        return result;
    }

    /**
     * Public so callers can rebroadcast the current resources without changing the skin.
     */
    public void notifySkinResourcesChange() {
        for(SkinResourcesObserver observer : observers) {
            if(observer != null) {
                observer.onSkinResourcesChange(skinResources);
            }
        }
    }

    /**
     * Strong listeners are notified before weak ones, and any Throwable from a listener is logged
     * and ends the rest of that pass.
     */
    public void notifySkinUpdate() {
        try {
            if (themeListeners != null) {
                for (ThemeListener sl : themeListeners) {
                    sl.onThemeUpdate();
                }
            }

            if (weakThemeListeners != null) {
                for (WeakReference<ThemeListener> weakListener : weakThemeListeners) {
                    ThemeListener listener = weakListener.get();
                    if (listener != null) {
                        listener.onThemeUpdate();
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtils.info("SkinManager", "notifySkinUpdate error : " + Log.getStackTraceString(throwable));
        }
    }

    /**
     * 注册皮肤资源观察者
     * 
     * @param observer
     */
    public void addObserver(SkinResourcesObserver observer) {
        // Null observers are ignored, and addIfAbsent keeps each observer at most once.
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public interface SkinResourcesObserver {
        public void onSkinResourcesChange(Resources pkgResources);
    }

    /**
     * 重置皮肤到应用默认皮肤
     */
    public void loadDefaultSkin() {
        // While the night theme is current nothing happens; otherwise the fixed marker path is
        // saved, the app's own Resources and package name are installed with SkinPkgInfo id 15,
        // and both listener kinds are told, without reading any file.
        if (SkinThemeConfigUtils.isNightThemeCurrent()) {
            return;
        }
        //保存皮肤路径
        SkinPathStore.saveCustomPath(ContextHolder2.getContext(), "supper_skin_default");
        //创建资源包资源
        SkinPkgInfo defaultPkgInfo = SkinPkgInfoFactory.createPkgInfo(15);

        setSkin(ContextHolder2.getContext().getResources(),  ContextHolder2.getContext().getPackageName(), defaultPkgInfo);

        //通知皮肤切换
        notifySkinUpdate();
    }

    public void setSkinPath(String skinPath) {
        // Only the field changes; neither observers nor listeners are notified.
        this.skinPath = skinPath;
    }

    /**
     * 移除皮肤资源观察者
     * 
     * @param observer
     */
    public void removeObserver(SkinResourcesObserver observer) {
        // Removing an observer that was never added does nothing.
        observers.remove(observer);
    }
}
