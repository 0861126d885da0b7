/*
 * Holds four base folders (cloud, test, apk and default) and a flag for trying the default folder.
 * Gson fills them from JSON under the keys in the annotations. Derived getters append "cfg/" for
 * configuration files or "res/" for resources to each base. clone gives an independent copy.
 */
package com.tencent.taes.cloudres.config;

import com.google.gson.annotations.SerializedName;

public class PathHolder {

    /**
     * Gson builds the object through the no-argument constructor, so a key missing from the JSON
     * leaves "" or false.
     */
    @SerializedName("cloud")
    private String mCloudPath = "";
    @SerializedName("test")
    private String mTestPath = "";
    @SerializedName("apk")
    private String mApkPath = "";
    @SerializedName("default")
    private String mDefaultPath = "";
    @SerializedName("tryLoadPublic")
    private boolean mEnableDefault = false;

    /**
     * Bases are joined with no separator, so they must end in "/": "conf/" gives "conf/cfg/", but
     * "conf" would give "confcfg/".
     */
    private static final String CONFIG_DIR = "cfg/";
    private static final String RES_DIR = "res/";


    @Override
    public PathHolder clone() {
        PathHolder holder = new PathHolder();
        holder.setTestPath(mTestPath);
        holder.setCloudPath(mCloudPath);
        holder.setApkPath(mApkPath);
        holder.setDefaultPath(mDefaultPath);
        holder.setEnableDefault(mEnableDefault);
        return holder;
    }

    public String getApkConfigPath() {
        return mApkPath + CONFIG_DIR;
    }

    public String getApkPath() {
        return mApkPath;
    }

    public String getApkResPath() {
        return mApkPath + RES_DIR;
    }

    public String getCloudConfigPath() {
        return mCloudPath + CONFIG_DIR;
    }

    public String getCloudPath() {
        return mCloudPath;
    }

    public String getCloudResPath() {
        return mCloudPath + RES_DIR;
    }

    public String getDefaultConfigPath() {
        return mDefaultPath + CONFIG_DIR;
    }

    public String getDefaultPath() {
        return mDefaultPath;
    }

    public String getDefaultResPath() {
        return mDefaultPath + RES_DIR;
    }

    public String getTestConfigPath() {
        return mTestPath + CONFIG_DIR;
    }

    public String getTestPath() {
        return mTestPath;
    }

    public String getTestResPath() {
        return mTestPath + RES_DIR;
    }

    /**
     * Read from the JSON key "tryLoadPublic".
     */
    public boolean isEnableDefault() {
        return mEnableDefault;
    }

    public void setApkPath(String apkPath) {
        mApkPath = apkPath;
    }

    public void setCloudPath(String cloudPath) {
        mCloudPath = cloudPath;
    }

    public void setDefaultPath(String defaultPath) {
        mDefaultPath = defaultPath;
    }

    public void setEnableDefault(boolean enableDefault) {
        mEnableDefault = enableDefault;
    }

    public void setTestPath(String testPath) {
        mTestPath = testPath;
    }

    public static final String TAG = "PathHolder";
}
