/*
 * Receives sync-enable flags through the IPC callback and stores them in the shared
 * AtomicGlobalVar singleton, with one flag each for account, app info and location. Each method
 * merges the incoming value into the stored one with a logical OR. Once a flag has become true, a
 * later false call leaves it true.
 */
package com.tencent.wecarspeech.dmatomicx.interfaces;

import com.tencent.wecarspeech.dmatomicx.AtomicGlobalVar;
import com.tencent.wecarspeech.dmatomicx.utils.DMLogUtil;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;

public class ContextInfoSyncCallback implements IContextInfoSyncCallback {
    public static final String TAG = "ContextInfoSyncCallback";

    @Override
    public void accountSyncEnable(boolean enable) {
        DMLogUtil.d(TAG, "accountSyncEnable = "+enable);
        // The stored Boolean can be null before the first call, so it is replaced directly;
        // applying |= to a null Boolean would fail when Java unboxes it.
        Boolean oldEnable = AtomicGlobalVar.getInstance().getAccoutSyncEnabled();
        if (null == oldEnable) {
            oldEnable = enable;
        } else {
            // Example: stored true with incoming false gives true, stored false with incoming true
            // gives true, and stored null with incoming false gives false.
            oldEnable |= enable;
        }
        AtomicGlobalVar.getInstance().setAccoutSyncEnabled(oldEnable);
    }

    @Override
    public void appInfoSyncEnable(boolean enable) {
        DMLogUtil.d(TAG, "appInfoSyncEnble = "+enable);
        Boolean oldEnable = AtomicGlobalVar.getInstance().getAppInfoSyncEnabled();
        if (null == oldEnable) {
            oldEnable = enable;
        } else {
            oldEnable |= enable;
        }
        AtomicGlobalVar.getInstance().setAppInfoSyncEnabled(oldEnable);
    }

    @Override
    public void locationSyncEnable(boolean enable) {
        DMLogUtil.d(TAG, "locationSyncEnable = "+enable);
        Boolean oldEnable = AtomicGlobalVar.getInstance().getLocationSyncEnabled();
        if (null == oldEnable) {
            oldEnable = enable;
        } else {
            oldEnable |= enable;
        }
        AtomicGlobalVar.getInstance().setLocationSyncEnabled(oldEnable);
    }
}
