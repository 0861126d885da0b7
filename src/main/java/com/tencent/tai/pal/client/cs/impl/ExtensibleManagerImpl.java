/*
 * Stubs PALExtensibleManager. callExtensibleApi never returns a Bundle and listener registration
 * never succeeds, since each runs checkState and then throws FeatureNotSupportedException; only
 * isSupported answers, always with false.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import com.tencent.tai.pal.SDKConstants;
import com.tencent.tai.pal.api.extensible.IExtensible;
import com.tencent.tai.pal.client.PALExtensibleManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

/**
 * The PALExtensibleManager of an old-version PAL service. That service's extensible interface is not part of
 * this SDK, so once connected each call reports the feature as not supported.
 */
final class ExtensibleManagerImpl extends BaseManager implements PALExtensibleManager {

    ExtensibleManagerImpl(Context context) {
        super(context, SDKConstants.SERVICE_EXTENSIBLE, null);
    }

    /**
     * The binder is ignored, so no remote extensible interface is ever held.
     */
    @Override
    protected void onServiceConnected(IBinder iBinder) {
    }

    @Override
    protected void onServiceDisconnected() {
    }

    /**
     * checkState comes first, so a state problem is reported before the unsupported feature. The
     * message reads PALExtensibleManager.<method>, e.g. PALExtensibleManager.callExtensibleApi.
     */
    private FeatureNotSupportedException notSupported(String api) {
        checkState();
        return new FeatureNotSupportedException("PALExtensibleManager." + api);
    }

    @Override
    public Bundle callExtensibleApi(Bundle param) {
        throw notSupported("callExtensibleApi");
    }

    /**
     * No checkState here, so it answers false even before connection.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void registerExtensibleListener(ExtensibleListener listener) {
        throw notSupported("registerExtensibleListener");
    }

    @Override
    public void unregisterExtensibleListener(ExtensibleListener listener) {
        throw notSupported("unregisterExtensibleListener");
    }
}
