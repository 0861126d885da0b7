/*
 * Receives account, app-info and location sync-enable flags through the IContextInfoSyncCallback
 * callbacks and stores each in its own flag on the shared AtomicGlobalVar singleton. Each method
 * reads the stored Boolean and uses the incoming value if nothing is stored yet. Otherwise it ORs
 * the two values, so once a flag is true, later false calls leave it true.
 */
package com.tencent.wecarspeech.dmatomic.interfaces;

import com.tencent.wecarspeech.dmatomic.AtomicGlobalVar;
import com.tencent.wecarspeech.dmatomic.utils.DMLogUtil;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IContextInfoSyncCallback;

public class ContextInfoSyncCallback implements IContextInfoSyncCallback {
    private static final String TAG = "ContextInfoSyncCallback";

    @Override
    public void accountSyncEnable(boolean b) {
        DMLogUtil.d(TAG, "accountSyncEnable = " + b);
        Boolean isEnable = AtomicGlobalVar.getInstance().getAccoutSyncEnabled();
        // Null means this flag has not been set yet. For example, a stored null with b=false
        // stores false, but a stored true with b=false keeps true.
        if (isEnable == null) {
            isEnable = b;
        } else {
            isEnable = isEnable || b;
        }
        AtomicGlobalVar.getInstance().setAccoutSyncEnabled(isEnable);
    }

    @Override
    public void appInfoSyncEnable(boolean b) {
        DMLogUtil.d(TAG, "appInfoSyncEnble = " + b);
        Boolean isEnable = AtomicGlobalVar.getInstance().getAppInfoSyncEnabled();
        if (isEnable == null) {
            isEnable = b;
        } else {
            isEnable = isEnable || b;
        }
        AtomicGlobalVar.getInstance().setAppInfoSyncEnabled(isEnable);
    }

    @Override
    public void locationSyncEnable(boolean b) {
        DMLogUtil.d(TAG, "locationSyncEnable = " + b);
        Boolean isEnable = AtomicGlobalVar.getInstance().getLocationSyncEnabled();
        if (isEnable == null) {
            isEnable = b;
        } else {
            isEnable = isEnable || b;
        }
        AtomicGlobalVar.getInstance().setLocationSyncEnabled(isEnable);
    }
}
