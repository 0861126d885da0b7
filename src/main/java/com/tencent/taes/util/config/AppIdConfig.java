/*
 * Reads appid.cfg from assets as JSON and looks up app ids by key, falling back to a given
 * default.
 */
package com.tencent.taes.util.config;

/**
 * AppId配置文件读取类
 */
public class AppIdConfig extends JsonAssetsConfig {

    public String getAppId(String key, String defAppId) {
        return getConfig(key, String.class, defAppId);
    }

    @Override
    protected String getFileName() {
        return "appid.cfg";
    }
}
