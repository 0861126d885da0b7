/*
 * Holds the current channel and builds two PathHolders for it: one for the channel's own files,
 * and a flavor copy whose test, cloud and apk folders sit one level deeper under flavor/ while
 * sharing the default folder. The path getters initialise lazily with the last channel, which is
 * empty at first. Apk versions are read once from the assets and cached until the next init. Cloud
 * versions live in a private SharedPreferences file, keyed by channel and file name so that
 * channels do not overwrite each other.
 */
package com.tencent.taes.cloudres.persist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.taes.cloudres.config.PathHolder;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Where the configs and resources of the current channel live, and which version of each file the
 * apk and the cloud hold. Cloud files are kept under files/cloudres/&lt;channel&gt;/, test files under
 * the app's external files/cloudres_test/&lt;channel&gt;/, apk files in the assets under
 * cloudres/&lt;channel&gt;/ and the shared defaults under cloudres/default/. The apk versions come
 * from the optional asset cfg/version.json ({"file": "version"}); the cloud versions are recorded
 * as upgrades land.
 */
public class VersionManager {
    private static final String PREFS = "cloudres_version";
    private static final String FLAVOR_DIR = "flavor/";

    private PathHolder mConfigPathHolder;
    private PathHolder mFlavorConfigPathHolder;
    /**
     * Empty means no channel folder, so the paths end directly at cloudres/.
     */
    private String mChannel = "";
    private JSONObject mApkVersions;

    private static class LazyHolder {
        private static final VersionManager INSTANCE = new VersionManager();
    }

    public static VersionManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private VersionManager() {
    }

    public synchronized void init(String channel) {
        mChannel = channel == null ? "" : channel;
        Context context = ApplicationHelper.getContext();
        // Example: channel abc gives a cloud path of the files folder plus /cloudres/abc/ and an
        // apk path of cloudres/abc/; an empty channel drops that level.
        String sub = TextUtils.isEmpty(mChannel) ? "" : mChannel + "/";
        PathHolder holder = new PathHolder();
        holder.setCloudPath(context.getFilesDir().getAbsolutePath() + "/cloudres/" + sub);
        File external = context.getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is not available.
        holder.setTestPath((external != null ? external.getAbsolutePath() : context.getFilesDir().getAbsolutePath())
                + "/cloudres_test/" + sub);
        holder.setApkPath("cloudres/" + sub);
        holder.setDefaultPath("cloudres/default/");
        holder.setEnableDefault(true);
        mConfigPathHolder = holder;
        // The flavor holder starts as a clone so it keeps the default path and the enable flag;
        // then only the three channel folders are moved down a level.
        PathHolder flavor = holder.clone();
        flavor.setCloudPath(holder.getCloudPath() + FLAVOR_DIR);
        flavor.setTestPath(holder.getTestPath() + FLAVOR_DIR);
        flavor.setApkPath(holder.getApkPath() + FLAVOR_DIR);
        mFlavorConfigPathHolder = flavor;
        // Drops the cached apk versions so the next lookup reads the new channel's version.json.
        mApkVersions = null;
    }

    /**
     * Covers callers that read paths before any init; the holders are then built for the current
     * channel.
     */
    private synchronized void ensureInit() {
        if (mConfigPathHolder == null) {
            init(mChannel);
        }
    }

    public String getChannel() {
        return mChannel;
    }

    public synchronized PathHolder getConfigPathHolder() {
        ensureInit();
        return mConfigPathHolder;
    }

    public synchronized PathHolder getFlavorConfigPathHolder() {
        ensureInit();
        return mFlavorConfigPathHolder;
    }

    public boolean isEnableDefault() {
        return getConfigPathHolder().isEnableDefault();
    }

    public String getCloudResPath() {
        return getConfigPathHolder().getCloudResPath();
    }

    public synchronized String getApkConfigVersion(String fileName) {
        if (mApkVersions == null) {
            String json = FileUtils.readAssetsString(ApplicationHelper.getContext(),
                    getConfigPathHolder().getApkConfigPath() + "version.json");
            try {
                mApkVersions = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            } catch (Exception e) {
                mApkVersions = new JSONObject();
            }
        }
        return mApkVersions.optString(fileName, "");
    }

    /** "" until a cloud copy of the file has been stored. */
    public String getCloudConfigVersion(String fileName) {
        return prefs().getString(key(fileName), "");
    }

    public void setCloudConfigVersion(String fileName, String version) {
        prefs().edit().putString(key(fileName), version).apply();
    }

    public void removeCloudConfigVersion(String fileName) {
        prefs().edit().remove(key(fileName)).apply();
    }

    private String key(String fileName) {
        // Example: channel abc and file a.json give the key abc/a.json; with no channel the key is
        // /a.json.
        return mChannel + "/" + fileName;
    }

    private SharedPreferences prefs() {
        return ApplicationHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
