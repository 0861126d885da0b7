/*
 * Mutable bean describing where a module is hosted, as returned by ICompManager.getModuleHostInfo;
 * it is a plain holder with no validation, and every field starts unset (null or false).
 */
package com.tencent.taes.framework.bean;

/** Where a module runs: host package, its version, and whether the module is loaded. */
public class ModuleHostInfo {

    private String hostName;
    private String version;
    private boolean loaded;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
