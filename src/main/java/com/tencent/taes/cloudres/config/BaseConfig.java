/*
 * Abstract loader for one named configuration file. loadConfigFile picks the folder set by mType,
 * records the apk and cloud versions and finds the content by priority: the test folder (only with
 * storage read permission), then the cloud folder, then the apk assets, then the default assets if
 * enabled. It stores the result in content and then hands it to the subclass through
 * onCfgFileLoaded. getConfigContentString reloads whenever content is empty, and release empties
 * it.
 */
package com.tencent.taes.cloudres.config;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 配置文件加载器基类
 */
public abstract class BaseConfig {
    private static final String TAG = "BaseConfig";

    //APK中的配置文件版本号
    private String mApkVersion = "";
    //云端配置文件版本号
    private String mCloudVersion = "";
    /**
     * Stays null until loadConfigFile sets it. The loaders below dereference it, so they may only
     * run inside or after loadConfigFile.
     */
    private PathHolder mPathHolder = null;
    /**
     * "" means "not loaded", so a file whose real content is empty is read again on every
     * getConfigContentString call.
     */
    private String content = "";
    private String mConfigFileName;
    //配置路径类型, 默认channel
    private String mType = TYPE_CHANNEL;

    /** The folders of the channel's configs, as VersionManager sets them. */
    public static PathHolder getConfigPathHolder() {
        // Static and independent of mType, so this always gives the channel folders, even for a
        // flavor config.
        return VersionManager.getInstance().getConfigPathHolder();
    }

    protected abstract String getFileName();

    protected abstract void onCfgFileLoaded(String data);

    /**
     * @return 是否有读取SD卡的权限
     */
    private boolean hasSDCardPermission() {
        boolean hasPermission = true;
        // Below API 23, permissions are granted at install time, so the check only runs on newer
        // systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ApplicationHelper.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }

        return hasPermission;
    }

    /**
     * @return 加载远程配置目录, 若远程配置存在, 加载远程配置, 否则加载安装包内配置
     */
    private String loadReplaceModeConfig(String fileName) {
        String data = "";
        LogUtils.d(TAG, "loadReplaceModeConfig: " + fileName);
        //优先获取内部测试文件夹
        if (hasSDCardPermission()) {
            // Path and name are joined with no separator. getTestConfigPath ends in "cfg/", so a
            // bare name like "a.json" gives "<test>cfg/a.json".
            File filesDir = new File(mPathHolder.getTestConfigPath() + fileName);
            if (filesDir.exists()) {
                data = loadCfgFile(mPathHolder.getTestConfigPath() + fileName);
                // A test file that exists but is empty does not win; loading falls through to the
                // cloud copy.
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.d(TAG, "load test cfg, fileName = " + fileName + " content = " + data);
                    return data;
                }
            }
        } else {
            LogUtils.d(TAG, "no sdcard read permission, cannot read test file");
        }
        //获取云端配置
        File cloudDir = new File(mPathHolder.getCloudConfigPath() + fileName);
        if (TextUtils.isEmpty(data) && cloudDir.exists()) {
            data = loadCfgFile(mPathHolder.getCloudConfigPath() + fileName);
            if (!TextUtils.isEmpty(data)) {
                LogUtils.d(TAG, "load cloud cfg, fileName = " + fileName + " content = " + data);
                return data;
            }
        }
        //使用安装包内的配置文件
        data = loadAssetsCfg(fileName);
        LogUtils.d(TAG, "load apk cfg, fileName = " + fileName + " content = " + data);
        return data;
    }

    /**
     * @return 从assets目录下读取配置文件内容
     */
    protected String loadAssetsCfg(String fileName) {
        String data = FileUtils.readAssetsString(ApplicationHelper.getContext(), mPathHolder.getApkConfigPath() + fileName);
        //如果apk包内没有，则加载默认配置
        if (TextUtils.isEmpty(data) && VersionManager.getInstance().isEnableDefault()) {
            String defaultData = FileUtils.readAssetsString(ApplicationHelper.getContext(), mPathHolder.getDefaultConfigPath() + fileName);
            data = defaultData;
        }
        return data;
    }

    /**
     * @param filePath 文件的完整路径
     * @return 加载配置文件内容
     */
    protected String loadCfgFile(String filePath) {
        StringBuilder output = new StringBuilder();
        if (!FileUtils.isFileExist(filePath)) {
            LogUtils.d(TAG, filePath + " not exist");
            return output.toString();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line = "";
            // readLine drops line endings and the lines are joined with nothing between them:
            // "{\n\"a\":1\n}" becomes "{\"a\":1}".
            while ((line = reader.readLine()) != null) {
                output.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output.toString();
    }

    /**
     * @return 获取配置文件内容, 提供给子类使用
     */
    public String getConfigContentString() {
        if (TextUtils.isEmpty(content)) {
            loadConfigFile();
        }
        LogUtils.d(TAG, "getConfigContentString file = " + getFileName() + " content = " + content);
        return content;
    }

    public boolean hasCloudConfig() {
        // Reflects the cloud version recorded at the last loadConfigFile, not which copy was
        // actually loaded. It is false before any load.
        return !TextUtils.isEmpty(mCloudVersion);
    }

    public void init() {
        loadConfigFile();
    }


    /**
     * 加载配置文件
     */
    protected void loadConfigFile() {
        mConfigFileName = getFileName();
        if (TextUtils.isEmpty(mConfigFileName)) {
            // An empty name also raises this exception, not only null.
            throw new NullPointerException("config file name can't be null!");
        }
        if (TYPE_FLAVOR.equals(mType)) {
            mPathHolder = VersionManager.getInstance().getFlavorConfigPathHolder();
        } else {
            mPathHolder = VersionManager.getInstance().getConfigPathHolder();
        }
        mApkVersion = VersionManager.getInstance().getApkConfigVersion(mConfigFileName);
        mCloudVersion = VersionManager.getInstance().getCloudConfigVersion(mConfigFileName);
        LogUtils.d(TAG, "start load config, fileName = " + mConfigFileName +
                " apkVersion = " + mApkVersion + " cloudVersion = " + mCloudVersion);
        content = loadReplaceModeConfig(mConfigFileName);
        // content is set before the callback, so a subclass reading getConfigContentString here
        // gets the new data without a reload.
        onCfgFileLoaded(content);
    }

    protected void release() {
        // Only the cached text is cleared. The next getConfigContentString triggers a full reload.
        content = "";
    }

    public void setType(String type) {
        mType = type;
    }

    public final static String TYPE_CHANNEL = "channel";
    public final static String TYPE_FLAVOR = "flavor";

    public final static byte LOAD_MODE_REPLACE = 1;
    public final static byte LOAD_MODE_MODIFY = 2;
}
