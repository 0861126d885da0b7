/*
 * Listener for the account-deletion QR flow. A scan is only logged. A successful deletion may show
 * a toast and then schedules a DeleteAccountCleanupTask on the thread pool to run 2000 ms later.
 * The volatile deleting flag is shared with that task: the task reads the flag before clearing app
 * data and sets it afterwards. A cleanup task that starts after an earlier one has finished
 * therefore does nothing.
 */
package com.tencent.wecarflow;

import android.content.Context;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.taes.remote.api.account.IDeleteAccountApi;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

class DeleteAccountCallback implements IDeleteAccountApi.DeleteUserQrCodeCallBack {

    /**
     * Written by DeleteAccountCleanupTask on a pool thread and read from callback threads, which
     * is why it is volatile.
     */
    volatile boolean deleting;

    DeleteAccountCallback() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(55, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this);
            return;
        }
        this.deleting = false;
    }

    @Override
    public void onScanSuccess() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(55, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this);
            return;
        }
        LogUtils.info("FlowMainActivity", "IDeleteAccountApi --onScanSuccess");
    }

    @Override
    public void onDeleteUserSuccess() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(55, (short) 3);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 3, this);
            return;
        }
        LogUtils.info("FlowMainActivity", "IDeleteAccountApi --onDeleteUserSuccess--" + MainActivity.isUserInfoNotShown() + this + " " + deleting);
        Context ctx = ContextHolder2.getContext();
        // The toast appears only when MainActivity reports the user info as not shown; the cleanup
        // is scheduled in either case.
        if (MainActivity.isUserInfoNotShown()) {
            ToastUtils2.showToastRes(R.string.action_phone_delete_ok);
        }
        // The context is captured here and handed to the task. The deleting flag is not checked at
        // this point but inside the task when it runs, after the 2000 ms delay.
        ThreadPool.runHighTaskDelay(new DeleteAccountCleanupTask(this, ctx), 2000L);
    }
}
