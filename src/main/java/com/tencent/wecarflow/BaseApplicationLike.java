/*
 * Application delegate that builds on the RFix default delegate. Each of its methods first asks
 * PatchRedirectCenter for a redirector; when one is returned, the call is handed to it and the
 * method's own body is skipped. Otherwise onCreate runs the parent's onCreate and then registers
 * ActivityLifecycleHelper2 with the host application. Subclasses supply a start-up config string
 * and a list of required permissions.
 */
package com.tencent.wecarflow;

import android.app.Application;
import android.content.Context;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.rfix.entry.DefaultRFixApplicationLike;
import com.tencent.rfix.loader.entity.RFixLoadResult;
import com.tencent.wecar.base.ActivityLifecycleHelper2;

public abstract class BaseApplicationLike extends DefaultRFixApplicationLike {

    public BaseApplicationLike(Application application, RFixLoadResult loadResult) {
        super(application, loadResult);
        // The constructor calls the redirector after super and does not return early, so
        // construction always completes either way.
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(41, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, application, loadResult);
        }
    }

    @Override
    public void onCreate() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(41, (short) 3);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 3, this);
            return;
        }
        super.onCreate();

        // Runs only after the parent's onCreate has finished, so the helper is set up once the
        // base delegate's own start work is done.
        ActivityLifecycleHelper2.init(getApplication());
    }

    @Override
    public void onBaseContextAttached(Context base) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(41, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this, base);
            return;
        }
        super.onBaseContextAttached(base);

    }

    /**
     * Read by FlowApplicationLike in onCreate, where it is handed to AppInitHelper together with
     * getMustPermissions().
     */
    public abstract String getAppStartUpConfig();

    public abstract String[] getMustPermissions();

}
