/*
 * Concrete application delegate. After the base context attaches it sets up hot-fix support. In
 * onCreate it builds an AppInitHelper from the application, the required permissions and the
 * start-up config. It then forwards configuration, low-memory and terminate events to that helper.
 * Like its base, each method first lets a PatchRedirectCenter redirector take the call. mWorker
 * exists only once onCreate has run, so the forwarding callbacks depend on that order.
 */
package com.tencent.wecarflow;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.rfix.loader.entity.RFixLoadResult;
import com.tencent.wecarflow.utils.LogUtils;

public class FlowApplicationLike extends BaseApplicationLike {

    private static final String TAG = "FlowApplication";

    /**
     * Null until onCreate. onConfigurationChanged, onLowMemory and onTerminate dereference it
     * without a null check.
     */
    private AppInitHelper mWorker;

    public FlowApplicationLike(Application application, RFixLoadResult loadResult) {
        super(application, loadResult);
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, application, loadResult);
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 2);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 2, this, base);
            return;
        }
        super.onBaseContextAttached(base);
        // Hot-fix support is set up after the parent's attach handling and before onCreate.
        RFixHelper.initHotFixSupport(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 6);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 6, this, newConfig);
            return;
        }
        super.onConfigurationChanged(newConfig);
        // The local language is re-read on every configuration change, not only on locale changes.
        mWorker.initLocalLanguage();
    }

    @Override
    public void onCreate() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 5);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 5, this);
            return;
        }
        super.onCreate();
        // Both getters are called here. Without a redirector they yield an empty config string and
        // a zero-length permission array.
        mWorker = new AppInitHelper(this.getApplication(), getMustPermissions(), getAppStartUpConfig());
        mWorker.onCreate();

    }

    @Override
    public void onLowMemory() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 8);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 8, this);
            return;
        }
        super.onLowMemory();
        mWorker.onLowMemory();
        LogUtils.info(TAG, "FlowApplication onLowMemory");
    }

    @Override
    public void onTerminate() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 7);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 7, this);
            return;
        }
        super.onTerminate();
        // The warning is logged before the helper is told, so it appears even if the helper's
        // onTerminate throws.
        LogUtils.warn(TAG, "FlowApplication onTerminate  ");
        mWorker.onTerminate();
    }

    @Override
    public String getAppStartUpConfig() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 3);
        if (patchRedirector != null) {
            return (String) patchRedirector.redirect((short) 3, this);
        }
        return "";
    }

    @Override
    public String[] getMustPermissions() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(70, (short) 4);
        if (patchRedirector != null) {
            return (String[]) patchRedirector.redirect((short) 4, this);
        }
        // A zero-length array rather than null, so callers can iterate it without a null check.
        return new String[0];
    }
}
