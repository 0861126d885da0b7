/*
 * Contract with one method that supplies the host package name.
 */
package com.tencent.wecarbase.config;

/**
 * Which package hosts the SDK's shared services (account, cloud, web centre ...); the other apps
 * using the SDK bind to it.
 */
public interface ServiceConfig {
    String getHostPackage();
}
