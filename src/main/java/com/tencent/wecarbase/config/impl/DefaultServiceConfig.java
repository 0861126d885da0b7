/*
 * Names the host package of the SDK's services as this app's own package name, read from the
 * shared AppContext.
 */
package com.tencent.wecarbase.config.impl;

import android.content.Context;

import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.config.ServiceConfig;

/**
 * By default the app that uses the SDK hosts its services itself.
 */
public class DefaultServiceConfig implements ServiceConfig {
    @Override
    public String getHostPackage() {
        Context context = AppContext.getContext();
        // When AppContext has no context yet, the answer is an empty string rather than null, so
        // toString and callers never see null.
        return context != null ? context.getPackageName() : "";
    }

    @Override
    public String toString() {
        return "DefaultServiceConfig{host=" + getHostPackage() + '}';
    }
}
