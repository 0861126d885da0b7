/*
 * Runnable that ShowHintTask posts on MainActivity's mainHandler 2000 ms after showing its toast;
 * when it runs, it closes the app through ActivityUtils.closeApp.
 */
package com.tencent.wecarflow;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.utils.ActivityUtils;

class DismissHintTask implements Runnable {
    final ShowHintTask task;

    DismissHintTask(ShowHintTask showHintTask) {
        task = showHintTask;
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(24, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, showHintTask);
        }
    }

    @Override
    public void run() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(24, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this);
            return;
        }
        // Closing happens whenever this runs; it can only be prevented by removing the posted
        // instance from mainHandler before the delay ends.
        ActivityUtils.closeApp();
    }
}
