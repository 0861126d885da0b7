/*
 * On a package broadcast, compares the affected package with the configured host and resets the
 * SDK on a match, so later binds reach the host that is installed now.
 */
package com.tencent.wecarbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.wecarbase.utils.LogUtils;

/**
 * When the SDK host package is installed or removed, the SDK resets so that it binds the host
 * that is there now.
 */
class AppInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a package: URI, the scheme-specific part is the package name.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        WeCarBaseSDK sdk = WeCarBaseSDK.getInstance();
        // Drops broadcasts with no package, and any that arrive before initialisation, so
        // getConfig is read only once the SDK has set up.
        if (pkg == null || !sdk.hasInitialized()) {
            return;
        }
        if (pkg.equals(sdk.getConfig().getServiceConfig().getHostPackage())) {
            LogUtils.d(TAG, intent.getAction() + " host " + pkg + ", reset SDK");
            sdk.resetSDK();
        }
    }
}
