/*
 * Receives the interrupt broadcast and asks the shared BootManager to end its delay, passing
 * itself. The intent's action and extras are not checked, so any delivered broadcast ends the
 * delay.
 */
package com.tencent.taes.util.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** In a sub-process, ends the boot delay when the main process says it was interrupted. */
public class BootDelayBroadcastRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BootManager.getInstance().cancelDelay(this);
    }
}
