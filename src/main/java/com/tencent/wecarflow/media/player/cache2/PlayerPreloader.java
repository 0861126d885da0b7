/*
 * Preloads media into a local cache through the player SDK's download proxy and exposes the on/off
 * switch for it. init sets up the SDK once, with its proxy data and cache directory at
 * getCachePath. getCachedFilePath later checks that directory for finished files named by the MD5
 * of the trimmed URL. preloadList fills a shared queue and starts its head; each successful
 * preload removes the head and posts the next one to the main thread, while an error only removes
 * the head. The queue is touched under the class lock, and preloadTaskId holds the current task so
 * it can be stopped before a new one starts or by stopPreCache.
 */
package com.tencent.wecarflow.media.player.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.config.TPPlayerConfig;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDownloadProxy;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPPreLoadListener;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadParam;
import com.tencent.thumbplayer.datatransport.ITPProxyManagerAdapter;
import com.tencent.thumbplayer.datatransport.TPProxyGlobalManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 通过 TPPlayer 下载代理对媒体 URL 进行预加载，并管理预加载开关。
 */

public class PlayerPreloader {
    static Set<String> cachedKeys = new TreeSet<String>();
    private static boolean initialized = false;
    /**
     * Id from the last startPreload; 0 before any task and after stopPreCache.
     */
    private static int preloadTaskId = 0;
    /**
     * Pending URLs, with the one being preloaded at index 0. It is read and changed only while
     * holding the PlayerPreloader.class lock, because preload callbacks use it too.
     */
    private static List<String> preloadUrls = null;

    public static void prepareCacheDir() {
        // Each step has its own try, so a failed clear still lets mkdirs recreate the directory.
        try {
            FileUtils2.clearDir(getCachePath());
        } catch (Throwable e) {
            LogUtils.info("PlayerGlobal", e.getMessage());
        }
        try {
            File dir = new File(getCachePath());
            dir.mkdirs();
        } catch (Throwable e) {
            LogUtils.info("PlayerGlobal", e.getMessage());
        }

    }

    /**
     * Keeps only progressive files: the URL must contain .mp4, .m4a, .flac or .mp3
     * (case-insensitive) and no .m3u8, else "" is returned. The cut is at the first .mp4, else
     * .m4a, else .mp3, else .flac. So "a/Song.MP3?k=1" becomes "a/Song", and query strings after
     * the extension drop out of the cache key.
     */
    public static String trimMediaUrl(String inputUrl) {
        String strRet = inputUrl;
        if (!TextUtils.isEmpty(strRet) &&
                (strRet.toLowerCase(Locale.getDefault()).contains(".mp4")
                        || strRet.toLowerCase(Locale.getDefault()).contains(".m4a")
                        || strRet.toLowerCase(Locale.getDefault()).contains(".flac")
                        || strRet.toLowerCase(Locale.getDefault()).contains(".mp3"))
                && !strRet.toLowerCase(Locale.getDefault()).contains(".m3u8")) {
            int mp4 = strRet.toLowerCase(Locale.getDefault()).indexOf(".mp4");
            if (mp4 < 0) {
                mp4 = strRet.toLowerCase(Locale.getDefault()).indexOf(".m4a");
            }
            if (mp4 < 0) {
                mp4 = strRet.toLowerCase(Locale.getDefault()).indexOf(".mp3");
            }
            if (mp4 < 0) {
                mp4 = strRet.toLowerCase(Locale.getDefault()).indexOf(".flac");
            }
            // A match at index 0 leaves the string unchanged.
            if (mp4 > 0) {
                strRet = strRet.substring(0, mp4);
            }
        } else {
            strRet = "";
            LogUtils.info("PlayerGlobal", "Can not proxy, url is:" + inputUrl);
        }
        return strRet;
    }

    /**
     * The same directory is given to the proxy as its data and cache dir, so lookups and clearing
     * act on the proxy's directory.
     */
    public static String getCachePath() {
        return ContextHolder2.getContext().getFilesDir() + "/cache";
    }


    /**
     * Remote config must allow preloading first; then the stored user switch decides. If that
     * switch is unset, it is seeded from the config's UI default and saved, so later calls read
     * the saved value. Any failure reading storage returns false.
     */
    public static boolean isPreLoadEnabled() {
        if (!MusicConfigManager.getInstance().getMusicStatusConfigBean().isPreLoadOn()) {
            return false;
        } else {
            try {
                String value = MMKV.defaultMMKV().getString("preLoadUICtrl", "");
                if (TextUtils.isEmpty(value)) {
                    value = MusicConfigManager.getInstance().getMusicStatusConfigBean().getIsPreLoadUIDefaultOn()
                            ? "on" : "off";
                    MMKV.defaultMMKV().putString("preLoadUICtrl", value);
                }
                return "on".equals(value);
            } catch (Throwable e) {
                LogUtils.info("PlayerGlobal", e.getMessage());
                return false;
            }
        }

    }

    /**
     * Same stored switch and seeding as isPreLoadEnabled, but without the remote gate.
     */
    public static boolean isPreLoadUiOn() {
        boolean result = false;
        try {
            String value = MMKV.defaultMMKV().getString("preLoadUICtrl", "");
            if (TextUtils.isEmpty(value)) {
                value = MusicConfigManager.getInstance().getMusicStatusConfigBean().getIsPreLoadUIDefaultOn()
                        ? "on" : "off";
                MMKV.defaultMMKV().putString("preLoadUICtrl", value);
            }
            result = "on".equals(value);
        } catch (Throwable e) {
            LogUtils.info("PlayerGlobal", e.getMessage());
        }
        return result;
    }

    /**
     * Returns a cached file's path only when cache/KEY.mp4 exists and no KEY.mp4.cfg sits beside
     * it. KEY is the uppercase MD5 of the trimmed URL, the same key startPreload uses. URLs that
     * cannot be trimmed, and misses, give "".
     */
    public static String getCachedFilePath(String inputUrl) {
        String key;
        String videoUrl = trimMediaUrl(inputUrl);
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtils.warn("PlayerGlobal", "generateCacheUrl() return empty:" + inputUrl);
            return "";
        }

        String strPreloadKey = "";
        key = Md5Utils.md5Hex(videoUrl);
        strPreloadKey = getCachePath() + File.separator + key + ".mp4";
        String strFilePathName = strPreloadKey;
        String strCfgfile = strFilePathName + ".cfg";
        File fn = new File(strFilePathName);
        File fnCfg = new File(strCfgfile);
        if (fn.isFile() && !fnCfg.isFile()) {
            LogUtils.info("PlayerGlobal", "preload hint cache:" + inputUrl + "  key is:" + key);
            return strFilePathName;
        }
        LogUtils.info("PlayerGlobal", "preload NOT hint cache:" + inputUrl + "  key is:" + key);
        return "";


    }

    /**
     * Runs SDK setup once per process, with debug logging off.
     */
    public static void init() {
        if (!initialized) {
            initPlayerSdk(ContextHolder2.getContext(), false);
            initialized = true;
        }
    }

    /**
     * Turns the download proxy on and points both its data and cache directories at getCachePath.
     * The log listener forwards verbose, debug, warning and error messages only when debug is
     * true.
     */
    public static void initPlayerSdk(Context context, final boolean debug) {
        TPPlayerMgr.initSdk(context, "wecarflow-android", 1800303);
        TPPlayerMgr.setDebugEnable(debug);
        TPPlayerMgr.setProxyEnable(true);
        String proxyDir = getCachePath();

        TPPlayerConfig.setProxyDataDir(proxyDir);
        TPPlayerConfig.setProxyCacheDir(proxyDir);

        TPPlayerMgr.setProxyServiceType(1800303);
        TPPlayerMgr.setOnLogListener(new TPPlayerMgr.OnLogListener() {
            @Override
            public int v(String s, String s1) {
                if (debug)
                    LogUtils.verbose(s, s1, 1);
                return 0;
            }

            @Override
            public int d(String s, String s1) {
                if (debug)
                    LogUtils.d(s, s1, 1);
                return 0;
            }

            @Override
            public int i(String s, String s1) {

                // Info-level SDK messages are dropped even in debug mode.
                return 0;
            }

            @Override
            public int w(String s, String s1) {
                if (debug)
                    LogUtils.warn(s, s1, 1);
                return 0;
            }

            @Override
            public int e(String s, String s1) {
                if (debug)
                    LogUtils.error(s, s1, 1);
                return 0;
            }
        });

    }

    // 开始对该视频进行预加载。
    /// 参数说明:
    /// url:需要预加载视频的URL
    /// preLoadSize：需要预加载的数据大小
    /// 返回值：true表示已启动预加载任务，false表示启动失败
    @MainThread
    private static boolean startPreload(final String url, final long preloadSize) {

        /// 停止上一个预加载任务。
        ITPProxyManagerAdapter proxy = TPProxyGlobalManager.getInstance().getPlayerProxy(1800303);
        // Without the SDK proxy, nothing is stopped or started and the queue is left as it is.
        if (null == proxy) {
            LogUtils.warn("PlayerGlobal", "getPlayerProxy is null");
            return false;
        }
        ITPDownloadProxy downLoadProxy = proxy.getDownloadProxy();
        if (null == downLoadProxy) {
            LogUtils.warn("PlayerGlobal", "getDownloadProxy is null");
            return false;
        }
        // The previous task is stopped before the new URL is checked, so an invalid URL still ends
        // the running preload.
        downLoadProxy.stopPreload(preloadTaskId);

        LogUtils.info("PlayerGlobal", "preload url:" + url);
        String realUrl;
        // The trimmed URL only forms the preload key; the full URL is what gets downloaded.
        realUrl = trimMediaUrl(url);
        if (TextUtils.isEmpty(realUrl)) {
            LogUtils.warn("PlayerGlobal", "preload key invalid");
            return false;
        }

        String strPreloadKey = Md5Utils.md5Hex(realUrl);
        LogUtils.info("PlayerGlobal", "preload key is:" + strPreloadKey);

        Map<String, Object> mapOption = new HashMap<>();
        mapOption.put("dl_param_preload_size", preloadSize);
        ArrayList<String> listUrls = new ArrayList<>();
        listUrls.add(url);
        preloadTaskId = downLoadProxy.startPreload(strPreloadKey,
                new TPDownloadParam(listUrls, 1, mapOption),
                new ITPPreLoadListener() {

                    @Override
                    public void onPrepareOK() {
                        LogUtils.info("PlayerGlobal", "onPrepareOK -- " + Thread.currentThread().getName());
                        String nextUrl = "";
                        synchronized (PlayerPreloader.class) {
                            if (null != preloadUrls && preloadUrls.size() > 0) {
                                LogUtils.info("PlayerGlobal", "onPrepareOK urls before remove the finished one: " + preloadUrls.size());
                                // 移除已经预加载成功的 URL
                                preloadUrls.remove(0);
                                if (preloadUrls.size() > 0) {
                                    // 获取下一个需要预加载的 URL
                                    nextUrl = preloadUrls.get(0);
                                    LogUtils.info("PlayerGlobal", "onPrepareOK urls remove preload ok, size: " + preloadUrls.size()
                                            + "  will begin url: " + nextUrl);
                                } else {
                                    LogUtils.info("PlayerGlobal", "all preload urls OK");
                                }
                            }
                        }

                        // startPreload is marked @MainThread, so the next one is posted to the
                        // main looper instead of running in this callback.
                        if (!TextUtils.isEmpty(nextUrl)) {
                            final String b = nextUrl;
                            // 在主线程中开始下一个预加载
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.info("PlayerGlobal", "on preload ok, will preload next: " + b);
                                    boolean bOK = false;
                                    synchronized (PlayerPreloader.class) {
                                        // preloadList may have replaced the queue before this
                                        // runs, so the URL is preloaded only if it is still
                                        // queued.
                                        bOK = null != preloadUrls && preloadUrls.contains(b);
                                    }
                                    if (bOK) {
                                        startPreload(b, preloadSize);
                                    } else {
                                        LogUtils.info("PlayerGlobal", "thread competition occurred");
                                    }

                                }
                            });


                        }
                    }

                    @Override
                    public void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeed, long currentSize, long totalSize, String extraInfo) {
                    }

                    @Override
                    public void onPrepareError(int moduleId, int errorCode, String extraInfo) {

                        LogUtils.warn("PlayerGlobal", "onPrepareError: " + moduleId + "  " + errorCode + "  " + extraInfo + "   --   " + Thread.currentThread().getName());

                        //预加载出错，移除失败的 URL
                        synchronized (PlayerPreloader.class) {
                            if (null != preloadUrls && preloadUrls.size() > 0) {
                                // Only the failed head is dropped. The chain moves on only from
                                // onPrepareOK, so the rest start with the next preloadList call.
                                preloadUrls.remove(0);
                            }
                        }
                    }


                });

        // True means the task was submitted; the returned id is not checked.
        LogUtils.info("PlayerGlobal", "preload task id:" + preloadTaskId);
        return true;
    }


    @MainThread
    public static void preloadList(final List<String> urls, final long preloadSize) {
        LogUtils.info("PlayerGlobal", "preload urls: " + (null == urls ? "null" : urls.size()));
        // A null or empty list returns early and leaves any existing queue and running task in
        // place.
        if (null == urls || urls.size() == 0) {
            return;
        }
        String b = "";
        synchronized (PlayerPreloader.class) {
            if (null == preloadUrls) {
                preloadUrls = new ArrayList<>();
            } else {
                preloadUrls.clear();
            }
            // The list's items are copied into the shared queue, replacing earlier ones; later
            // changes to urls do not affect it.
            preloadUrls.addAll(urls);
            b = preloadUrls.get(0);
        }

        // An empty first URL starts nothing, although the whole list stays queued.
        if (!TextUtils.isEmpty(b)) {
            startPreload(b, preloadSize);
        }
    }

    /** Deletes the music cache folder (getCachePath) with the songs preloaded into it. */
    public static void clearCache() {
        FileUtils2.deleteDirectory(getCachePath());
    }

    /**
     * Only the stored user switch changes; the remote gate in isPreLoadEnabled still applies.
     */
    public static void setPreloadEnabled(boolean enabled) {
        setPreLoadUiEnabled(enabled);
    }

    public static void setPreLoadUiEnabled(boolean enabled) {
        try {
            // An explicit value here replaces the seeded default, since the readers seed only when
            // the key is empty.
            MMKV.defaultMMKV().putString("preLoadUICtrl", enabled ? "on" : "off");
        } catch (Throwable e) {
            LogUtils.info("PlayerGlobal", e.getMessage());
        }
    }


    @MainThread
    public static void stopPreCache() {
        /// 停止当前预加载任务。
        ITPProxyManagerAdapter proxy = TPProxyGlobalManager.getInstance().getPlayerProxy(1800303);
        if (null == proxy) {
            LogUtils.warn("PlayerGlobal", "stopPreCacheMedia getPlayerProxy is null");
            return;
        }
        ITPDownloadProxy downLoadProxy = proxy.getDownloadProxy();
        if (null == downLoadProxy) {
            LogUtils.warn("PlayerGlobal", "stopPreCacheMedia getDownloadProxy is null");
            return;
        }
        // The queue is not cleared, and the id reset to 0 is what the next startPreload passes to
        // stopPreload.
        downLoadProxy.stopPreload(preloadTaskId);
        preloadTaskId = 0;

    }


}
