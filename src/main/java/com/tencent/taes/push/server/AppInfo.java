/*
 * Plain value holder for an app's name, package, push target and whether it accepts system
 * messages; Client copies each field on construction.
 */
package com.tencent.taes.push.server;

import androidx.annotation.Keep;

@Keep
public class AppInfo {

    public String appName;
    public String pkgName;
    public String target;
    public boolean isReceiveSysMSg;

    public AppInfo(String appName, String pkgName, String target, boolean isReceiveSysMSg) {
        this.appName = appName;
        this.pkgName = pkgName;
        this.target = target;
        this.isReceiveSysMSg = isReceiveSysMSg;
    }
}
