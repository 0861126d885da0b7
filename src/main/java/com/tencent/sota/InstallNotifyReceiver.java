/*
 * Broadcast receiver that turns install-notification broadcasts into listener calls. The
 * constructor registers one listener. onReceive checks the action, reads the package, state-code
 * and message extras, and forwards them to every registered listener. Intents that fail the
 * checks, or that arrive after clearListeners has emptied the list, are only logged.
 */
package com.tencent.sota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.ArrayList;
import java.util.Collection;

public class InstallNotifyReceiver extends BroadcastReceiver {

    interface InstallNotifyListener {

        void onInstallNotify(String stateCode, String msg, String packageName);
    }

    private final Collection<InstallNotifyListener> listeners = new ArrayList<>(2);

    /**
     * The list is empty at construction, so the contains check always passes and the given
     * listener is added.
     */
    public InstallNotifyReceiver(InstallNotifyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null ||
                !"com.tencent.sotainstaller.notification".equals(intent.getAction())) {
            SotaLogUtil.d("SOTA_TAES", "NotifyReceive: Err: " + intent);
            return;
        }

        String packageName = intent.getStringExtra("INSTALL_APP_PKG");
        String nfCode = intent.getStringExtra("INSTALL_APP_STATE");
        String msg = intent.getStringExtra("INSTALL_MESSAGE");
        // Package name and state code are required. The message is optional and is turned into an
        // empty string, so listeners never receive null.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(nfCode)) {
            SotaLogUtil.d("SOTA_TAES", "NotifyReceive: Err: " + intent);
            return;
        }
        if (msg == null) {
            msg = "";
        }
        // After clearListeners, a valid intent falls through to the error log instead of being
        // dispatched.
        if (!listeners.isEmpty()) {
            for (InstallNotifyListener listener : listeners) {
                listener.onInstallNotify(nfCode, msg, packageName);
            }
            return;
        }
        SotaLogUtil.d("SOTA_TAES", "NotifyReceive: Err: " + intent);
    }
}
