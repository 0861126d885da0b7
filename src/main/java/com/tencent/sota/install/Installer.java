/*
 * Common contract for the install strategies: install an item, switch to command mode, and accept
 * result strings or Activity results forwarded by the owner.
 */
package com.tencent.sota.install;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;
import com.tencent.sota.bean.SotaUpdateItemBean;

interface Installer extends Destroyable {
    void install(@NonNull Context context, @NonNull SotaUpdateItemBean currentItem, boolean fullUpdate);

    void enableCmdMode();

    void onInstallResult(String result, String msg, String pkgName);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
