/*
 * Base for config files read from assets: init asks the subclass for a file name, reads that asset
 * as text and hands the content to the subclass's onCfgFileLoaded.
 */
package com.tencent.taes.util.config;

import android.text.TextUtils;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.FileUtils;

/**
 * 存放在assets中配置文件的读取类的基类
 */
public abstract class AssetsConfig {
    private final static String TAG = "AssetsConfig";
    private String mConfigFileName;

    protected abstract String getFileName();

    protected abstract void onCfgFileLoaded(String content);

    private void loadConfigFile() {
        mConfigFileName = getFileName();
        // An empty or null name makes init throw instead of reading anything.
        if (TextUtils.isEmpty(mConfigFileName)) {
            throw new NullPointerException("config file name can't be null!");
        }
        String content = loadDefaultCfg(mConfigFileName);
        onCfgFileLoaded(content);
    }

    /**
     * 配置文件加载
     */
    public void init() {
        loadConfigFile();
    }

    /**
     * Protected so a subclass can change where the text comes from; whatever FileUtils returns is
     * passed on unchanged.
     */
    protected String loadDefaultCfg(String fileName) {
        String configCfg = FileUtils.readAssets(ContextHolder.getContext(), fileName);
        return configCfg;
    }
}
