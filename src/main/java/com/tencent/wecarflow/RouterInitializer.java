/*
 * Builds the route table from bundle.cfg JSON configs, each holding a comma-separated router list
 * plus asset_name and component_name. initRouter first replays configs cached in MMKV, but only
 * while the stored AppVersionCode matches the current build. Otherwise it scans the assets,
 * registers and caches every config, and then records the version. registerRoutersFromDir does the
 * same for files on disk. Every config passes through registerRouterInfo, which posts an event,
 * optionally caches the raw text, and registers each route with FlowRouter.
 */
package com.tencent.wecarflow;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.router.PageRouter;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 路由相关初始化
 */

public class RouterInitializer {
    /**
     * Looks only one level down: each child whose path ends in .android.js is listed, and each
     * file in it whose path ends in bundle.cfg is read, cached and registered. A null, unlistable
     * or empty directory registers nothing.
     */
    public static void registerRoutersFromDir(File cfgsDir) {
        if (cfgsDir == null) {
            return;
        }

        File[] subDir = cfgsDir.listFiles();
        if (subDir != null && subDir.length > 0) {
            for (File dir : subDir) {
                if (dir.getPath().endsWith(".android.js")) {
                    File[] cfgs = dir.listFiles();
                    if (cfgs != null && cfgs.length > 0) {
                        for (File cfg : cfgs) {
                            if (cfg.getPath().endsWith("bundle.cfg")) {
                                String filePath = cfg.getPath();
                                String cfgData = FileUtils2.readFileAsString(filePath);
                                registerRouterInfo(cfgData, true);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void initRouter(Application application) {
        LogUtils.debug("FlowRouter", "initRouter");
        long startTime = System.currentTimeMillis();
        // 先看看有没有存储的信息，有则直接注册
        MMKV kv = MMKV.defaultMMKV();
        if (restoreRoutersFromMMKV(kv)) {
            return;
        }

        // Resets the cached set before rescanning, so new configs are not added to those saved by
        // an older build.
        kv.putStringSet("routers", null);

        AssetManager assetManager = application.getAssets();
        try {
            // Lists names at the asset root. Only entries ending in .android.js are searched, and
            // within each one only a file named exactly bundle.cfg is used.
            String[] dirs = assetManager.list("");
            if (dirs == null) {
                return;
            }

            for (String dir : dirs) {
                if (!dir.endsWith(".android.js")) {
                    continue;
                }

                String[] subFiles = assetManager.list(dir);
                if (subFiles != null && subFiles.length > 0) {
                    for (String subFile : subFiles) {
                        if (subFile.equals("bundle.cfg")) {
                            InputStream is = assetManager.open(dir + "/" + subFile);
                            // Scanner 方式读取最省代码
                            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\Z");
                            String cfg = scanner.next();
                            registerRouterInfo(cfg, true);
                            scanner.close();
                        }
                    }
                }
            }

            PageRouter.registerRoutes();
            // The version is written only after every asset config and PageRouter.registerRoutes
            // have completed. If anything throws, the stored version keeps its old value, so the
            // cache is not trusted on the next start.
            kv.putInt("AppVersionCode", PackageUtils2.getVersionCode());
        } catch (Exception e) {
            LogUtils.debug("FlowRouter", e.getMessage());
            e.printStackTrace();
        }

        long cost = System.currentTimeMillis() - startTime;
        LogUtils.debug("FlowRouter", "initRouter finish, cost : " + cost);
    }

    private static void registerRouterInfo(String cfg, boolean shouldSaveMMKV) {
        LogUtils.debug("FlowRouter", "registerRouterInfo, cfg : " + cfg + " ,shouldSaveMMKV : " + shouldSaveMMKV);

        HashMap<String, String> params = new HashMap<>();
        params.put("cfg",cfg);
        // The event is posted before the empty check, so even an empty cfg is reported.
        EventProxy.postEvent("register_router_info",params);

        if (TextUtils.isEmpty(cfg)) {
            return;
        }

        // 存MMKV
        if (shouldSaveMMKV) {
            MMKV mmkv = MMKV.defaultMMKV();
            if (mmkv == null) {
                LogUtils.error("FlowRouter", "registerRouterInfo, mmkv is null!");
            } else {
                // Reads the existing set, adds the raw cfg text and writes the set back. Identical
                // texts collapse in the set, so a duplicate config is stored once.
                Set<String> routers = mmkv.getStringSet("routers", new HashSet<>());
                routers.add(cfg);
                mmkv.putStringSet("routers", routers);
                mmkv.apply();
            }
        }

        FlowRouter router = FlowRouter.getInstance();
        // 注册自有框架路由
        try {
            JSONObject jsonObj = new JSONObject(cfg);
            // getString throws JSONException when router, asset_name or component_name is missing.
            // The exception is caught below, so such a config stays cached but registers no
            // routes.
            String routerStr = jsonObj.getString("router");
            if (TextUtils.isEmpty(routerStr)) {
                LogUtils.error("FlowRouter", "router empty");
                return;
            }

            Map<String, Object> extraMap = new HashMap<>(2);
            extraMap.put("asset_name", jsonObj.getString("asset_name"));
            extraMap.put("component_name", jsonObj.getString("component_name"));

            // split does not trim, so "a, b" registers "a" and " b" (with a leading space), both
            // sharing one extras map instance.
            String[] routerArr = routerStr.split(",");
            for (String route : routerArr) {
                router.registerExtras(route, extraMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean restoreRoutersFromMMKV(MMKV mmkv) {
        int lastAppVersion = mmkv.getInt("AppVersionCode", 0);
        boolean supportMMKV = mmkv.getBoolean("RouterUseMMKV", true);
        // RouterUseMMKV counts as true when unset. A missing AppVersionCode reads as 0, so on
        // first run the cache is used only if the build's version code is also 0.
        if (supportMMKV && lastAppVersion == PackageUtils2.getVersionCode()) {
            Set<String> routers = mmkv.getStringSet("routers", null);
            // A missing set returns false, and initRouter then scans the assets. An empty but
            // present set still counts as restored and registers only PageRouter routes. Replayed
            // configs are passed with false, so they are not saved again.
            if (routers != null) {
                for (String cfg : routers) {
                    registerRouterInfo(cfg, false);
                }

                PageRouter.registerRoutes();
                LogUtils.debug("FlowRouter", "initRouter with MMKV finished");
                return true;
            }
        }

        return false;
    }
}
