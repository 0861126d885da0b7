/*
 * Stores cloud config files as strings under a root directory taken from BaseConfig, and keeps the
 * current config version and group in a private SharedPreferences file named "cloud_cfg_ver".
 * Reading, writing and deleting all build their paths as mRootPath + fileName. An empty file name
 * makes write and delete return false and read return "".
 */
package com.tencent.taes.config.cloudcenter.persist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.taes.util.FileUtils;
import com.tencent.taes.cloudres.config.BaseConfig;
import com.tencent.taes.util.log.TaesLog;

//该类用于对配置文件的读取和写入，并将读到的结果作为中转
public class CloudCenterFileManager {
    private static final String TAG = "CloudCenterFileManager";

    public static final String KEY_GROUP = "group";
    public static final String KEY_VERSION = "version";

    private static final String SP_CLD_CFG_VER = "cloud_cfg_ver";

    private String mRootPath = "";
    private Context mContext = null;
    private SharedPreferences mConfigVersionSp;

    public CloudCenterFileManager(Context ctx) {
        mContext = ctx.getApplicationContext();
        // Read once at construction, so later changes to BaseConfig's path are not picked up by
        // this instance.
        mRootPath = BaseConfig.getConfigPathHolder().getCloudPath();
        mConfigVersionSp = ctx.getSharedPreferences(SP_CLD_CFG_VER, Context.MODE_PRIVATE);
    }

    public String getVersion() {
        // null comes back only when the preferences are missing; a version that was never set
        // comes back as "".
        if (mConfigVersionSp == null) return null;
        String version = mConfigVersionSp.getString(KEY_VERSION, "");
        TaesLog.d(TAG, "getVersion = " + version);
        return version;
    }

    public void setGroup(String group) {
        if (mConfigVersionSp == null) return;
        TaesLog.d(TAG, "setGroup = " + group);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getGroup sees the new value straight away.
        mConfigVersionSp.edit().putString(KEY_GROUP, group).apply();
    }

    public String getGroup() {
        if (mConfigVersionSp == null) return null;
        String group = mConfigVersionSp.getString(KEY_GROUP, "");
        TaesLog.d(TAG, "getGroup = " + group);
        return group;
    }

    public void setVersion(String version) {
        if (mConfigVersionSp == null) return;
        TaesLog.d(TAG, "setVersion = " + version);
        mConfigVersionSp.edit().putString(KEY_VERSION, version).apply();
    }

    public boolean writeConfigFile(String fileName, final String jsonStr) {
        if (!TextUtils.isEmpty(fileName)) {
            TaesLog.d(TAG, "writeConfigFile fineName = "
                    + mRootPath + fileName + " content = " + jsonStr);
            // The log line includes the full file content.
            boolean writed = FileUtils.writeFile(mRootPath + fileName, jsonStr);
            return writed;
        }
        return false;
    }

    public String readConfigFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // A missing file and an empty file both end up as "", so callers cannot tell them
            // apart.
            StringBuilder sb = FileUtils.readFile(mRootPath + fileName, "utf-8");
            TaesLog.d(TAG, "readConfigFile fineName = " + fileName + " content = " + sb);
            if (sb != null)
                return sb.toString();
        }
        return "";
    }

    public boolean deleteConfigFile(String fileName) {
        TaesLog.d(TAG, "deleteConfigFile mRootPath = " + mRootPath);
        if (!TextUtils.isEmpty(fileName)) {
            TaesLog.d(TAG, "deleteConfigFile fineName = " + fileName);
            boolean deleted = FileUtils.deleteFile(mRootPath + fileName);
            return deleted;
        }
        return false;
    }

    public String getRootPath(){
        return mRootPath;
    }
}
