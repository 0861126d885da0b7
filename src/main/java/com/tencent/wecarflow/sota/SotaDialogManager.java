/*
 * Process-wide tracker of the dialog on screen: showing a dialog dismisses the previous one first,
 * and each show or dismiss is posted to the listeners, when a list is present, on the UI thread.
 * BaseDialog2.show() and dismiss() call into it.
 */
package com.tencent.wecarflow.sota;

import com.tencent.taes.util.task.UIHandler;

import java.util.ArrayList;

public class SotaDialogManager {
    private BaseDialog2 currentDialog;
    private ArrayList<DialogStateListener> listeners;

    public static SotaDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void onDialogShown(final BaseDialog2 dialog) {
        // Dismissing through BaseDialog2.dismiss() calls back into onDialogDismissed, which clears
        // currentDialog before it is set to the new dialog below.
        dismissCurrent();
        currentDialog = dialog;

        if (listeners != null) {
            UIHandler uiHandler = new UIHandler();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DialogStateListener listener : listeners) {
                        listener.onDialogStateChanged(dialog, true);
                    }
                }
            });
        }
    }

    public void onDialogDismissed() {
        if (listeners != null) {
            new UIHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (DialogStateListener listener : listeners) {
                        listener.onDialogStateChanged(currentDialog, false);
                    }
                }
            });

        }
        currentDialog = null;
    }

    public void dismissCurrent() {
        // Only a dialog that is still showing is dismissed; one already closed but left as current
        // is skipped.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * The holder class creates the instance when getInstance first loads it.
     */
    private static class SingletonHolder {
        private static SotaDialogManager INSTANCE = new SotaDialogManager();
    }

    public interface DialogStateListener {
        void onDialogStateChanged(BaseDialog2 dialog, boolean isShow);
    }
}
