/*
 * Plain data holder for an application's name, package, alias, numeric type and version; each
 * constructor delegates to the next shorter one, then sets one more field.
 */
package com.tencent.wecarintraspeech.intervrlogic.client;

import androidx.annotation.Keep;

/**
 * Provide the Basic application information
 */
@Keep
public class AppInfo {
    public String appName = "";
    public String pkgName = "";
    public String alias = "";
    /**
     * Stays -1 when a constructor without a type is used, just as unset strings stay empty rather
     * than null.
     */
    public long appType = -1;
    public String version = "";

    public AppInfo(String name, String pkg){
        appName = name;
        pkgName = pkg;
    }

    public AppInfo(String name, String pkg, long type){
        this(name, pkg);
        appType = type;
    }

    public AppInfo(String name, String pkg, String alias, long type){
        this(name, pkg, type);
        this.alias = alias;
    }

    public AppInfo(String name, String pkg, String alias, long type, String version){
        this(name, pkg, alias, type);
        this.version = version;
    }
}
