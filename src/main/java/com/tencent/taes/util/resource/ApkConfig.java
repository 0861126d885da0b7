/*
 * Reads the config JSON once through ApkFileUtils and answers typed lookups from the parsed
 * object, each falling back to a default when its key is absent. load must run before the getters
 * see any value; until then, or after a parse failure, every getter returns its default.
 */
package com.tencent.taes.util.resource;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The resource APK's "apk_config.json": its version and update date, the asset folder of each
 * channel ("assetDirs": {channel: folder}, "default" for the others) and whether a channel is
 * needed at all ("channelOptional").
 */
public class ApkConfig {

    /**
     * The leading '/' makes ApkFileUtils read this from the assets' root rather than from the
     * channel folder.
     */
    private static final String CONFIG_FILE = "/apk_config.json";

    private final ApkFileUtils mFileUtils;
    private JSONObject mConfig = new JSONObject();

    public ApkConfig(ApkFileUtils fileUtils) {
        mFileUtils = fileUtils;
    }

    /**
     * An absent or empty file returns early and keeps whatever was loaded before, while unparsable
     * text resets to an empty object.
     */
    public void load() {
        String content = mFileUtils.readString(CONFIG_FILE);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            mConfig = new JSONObject(content);
        } catch (Exception e) {
            mConfig = new JSONObject();
        }
    }

    public String getVersion() {
        return mConfig.optString("version", "");
    }

    public String getUpdateDate() {
        return mConfig.optString("updateDate", "");
    }

    public boolean isChannelOptional() {
        return mConfig.optBoolean("channelOptional", false);
    }

    /** The channel's asset folder, else the default one, else the assets' root (""). */
    public String getAssetDir(String channel) {
        JSONObject dirs = mConfig.optJSONObject("assetDirs");
        if (dirs == null) {
            return "";
        }
        // With {"default":"common","car":"c1"}, channel "car" gives "c1", while "bus", null or ""
        // gives "common".
        if (!TextUtils.isEmpty(channel) && dirs.has(channel)) {
            return dirs.optString(channel, "");
        }
        return dirs.optString("default", "");
    }
}
