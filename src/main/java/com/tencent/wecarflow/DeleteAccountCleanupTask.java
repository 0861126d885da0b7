/*
 * Delayed job that clears the app's data for the captured context's package under FileUtils2's
 * root path, at most once per finished run for a given DeleteAccountCallback. It reads the
 * callback's deleting flag at the start and sets it only after clearAppData returns. If
 * clearAppData throws, the flag therefore stays false and a later task would try again.
 */
package com.tencent.wecarflow;

import android.content.Context;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.newui.settings.RestoreFactorySettingUtil;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;

class DeleteAccountCleanupTask implements Runnable {
    final DeleteAccountCallback callback;
    final Context context;

    DeleteAccountCleanupTask(DeleteAccountCallback callback, Context context) {
        // The fields are set before the redirector is consulted, so they hold the arguments even
        // when a redirector runs.
        this.callback = callback;
        this.context = context;

        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(28, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, callback, context);
        }
    }

    @Override
    public void run() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(28, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this);
            return;
        }
        // Once an earlier task has completed the clear, later tasks for the same callback return
        // at once.
        if (callback.deleting) {
            return;
        }
        LogUtils.info("FlowMainActivity", "IDeleteAccountApi --onDeleteUserSuccess--" + "clearAppUserData");
        RestoreFactorySettingUtil.clearAppData(context.getPackageName(), FileUtils2.getRootPath());
        callback.deleting = true;
    }
}
