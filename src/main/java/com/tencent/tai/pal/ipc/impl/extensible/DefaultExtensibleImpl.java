/*
 * Stands in for IExtensibleApi when no extension support is present. isSupported is false and the
 * version is a fixed string. Calls and listener registration throw ApiNotSupportedException named
 * after the method.
 */
package com.tencent.tai.pal.ipc.impl.extensible;

import android.content.Context;
import android.os.Bundle;
import com.tencent.tai.pal.api.exception.ApiNotSupportedException;
import com.tencent.tai.pal.api.extensible.IExtensibleApi;

/**
 * The default implementation of IExtensibleApi, used when the platform has no plugin for it: it reports the feature as not supported.
 */
public class DefaultExtensibleImpl implements IExtensibleApi {

    public DefaultExtensibleImpl(Context context) {
    }

    @Override
    public Bundle callExtensibleApi(Bundle param) {
        // No bundle is ever returned; every call throws.
        throw new ApiNotSupportedException("callExtensibleApi");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public void registerExtensibleListener(OnExtensibleListener listener) {
        throw new ApiNotSupportedException("registerExtensibleListener");
    }

    @Override
    public void unregisterExtensibleListener(OnExtensibleListener listener) {
        throw new ApiNotSupportedException("unregisterExtensibleListener");
    }
}
