/*
 * Gives tests the ManagerHolder singleton with its managers wired. Every call points ContextHolder
 * at the app, but the wiring runs only on the first call, guarded by a static flag under the class
 * lock: the event manager gets the core manager, then the device manager's init runs. All tests
 * therefore share one wired holder.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.app.Application;

import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;

/** The in-app speech service's managers, started once for all tests of the sandbox. */
final class InProcessSpeech {
    private static boolean started;

    static synchronized ManagerHolder start(Application app) {
        ContextHolder.setContext(app); // as the app's start does
        ManagerHolder holder = ManagerHolder.getInstance();
        if (!started) {
            // What the service's start (ManagerHolder.init) runs on its worker thread; it runs once.
            holder.eventManager.setClientManager(holder.getCoreManager());
            holder.getDeviceManager().init(app, holder.getCoreManager(), holder.eventManager);
            started = true;
        }
        return holder;
    }
}
