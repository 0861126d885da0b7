/*
 * Runnable that shows the "press again to exit" toast using the activity's string resource. It
 * then posts a DismissHintTask on the activity's mainHandler to run 2000 ms later. That task calls
 * ActivityUtils.closeApp, so the app closes two seconds after this runs unless the posted task is
 * removed from mainHandler.
 */
package com.tencent.wecarflow;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.utils.ToastUtils2;

class ShowHintTask implements Runnable {

    final MainActivity activity;

    ShowHintTask(MainActivity mainActivity) {
        activity = mainActivity;
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(2, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, mainActivity);
        }
    }

    @Override
    public void run() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(2, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this);
            return;
        }
        ToastUtils2.showToast(activity.getString(R.string.str_press_again_exit));
        // A new DismissHintTask is created on each run, so removing it requires that exact
        // instance from the same mainHandler.
        activity.mainHandler.postDelayed(new DismissHintTask(this), 2000L);
    }
}
