/*
 * Each constant carries the fully qualified class name of its module; EVENT names EventModule in
 * this package.
 */
package com.tencent.cloudlog.module;

/**
 * The SDK's modules and the classes that implement them (created by name at init).
 */
public enum ModuleName {
    EVENT("com.tencent.cloudlog.module.EventModule");

    private final String className;

    ModuleName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
