/*
 * Holds an app's name, package, alias, type and version. Each wider constructor first delegates to
 * a narrower one and then fills in its extra fields. Values that are not given keep their
 * defaults: null strings, type 0, and version as an empty string.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

/**
 * 应用信息
 */

@Keep
public class AppInfo {

    /**
     * 应用名称，具体作用未定义，用于预留
     */
    private String appName;
    /**
     * 应用包名
     */
    private String pkgName;
    /**
     * 应用别名，具体作用未定义，用于预留
     */
    private String alias;
    /**
     * 应用Type
     */
    private long appType;
    /**
     * 应用Version
     */
    public String version = "";

    public AppInfo(String appName, String pkgName) {
        super();
        this.appName = appName;
        this.pkgName = pkgName;
    }

    public AppInfo(String appName, String pkgName, long appType) {
        this(appName, pkgName);
        this.appType = appType;
    }

    /**
     * Delegates to the two-argument constructor, not the three-argument one, and then sets both
     * the type and the alias itself.
     */
    public AppInfo(String appName, String pkgName, String alias, long appType) {
        this(appName, pkgName);
        this.appType = appType;
        this.alias = alias;
    }

    public AppInfo(String appName, String pkgName, String alias, long appType, String version) {
        this(appName, pkgName, alias, appType);
        this.version = version;
    }
}
