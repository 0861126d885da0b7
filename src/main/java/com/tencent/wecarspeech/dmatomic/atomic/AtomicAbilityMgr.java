/*
 * Process-wide registry mapping a module name to its AtomicAbilityApi. onInvoke forwards a call to
 * the module's api and turns a missing module or any exception into a null result. init,
 * setAbilityInvoker and updateAbilities do nothing beyond logging.
 */
package com.tencent.wecarspeech.dmatomic.atomic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.util.Hashtable;
import java.util.Map;

public class AtomicAbilityMgr implements IAtomicAbilityMgr {
    private static final String TAG = "AtomicFuncAbilities";
    /**
     * Static Hashtable, so each get and put is synchronized; it rejects null keys and values, so a
     * null module or api throws NullPointerException.
     */
    private static Map<String, AtomicAbilityApi> mAbilities = new Hashtable<>();

    /*
     *   holder for singleton of AtomicAbilityMgr.
     */
    private static class InnerHolder {
        /**
         * Created on the first getInstance call through the holder-class idiom.
         */
        private static AtomicAbilityMgr sInstance = new AtomicAbilityMgr();
    }

    private AtomicAbilityMgr() {
    }

    @Deprecated
    public static AtomicAbilityMgr getInstance() {
        return InnerHolder.sInstance;
    }

    @Override
    public void init(Context context) {
        LogUtils.d(TAG, "init");
    }

    @Override
    public <T> T onInvoke(String module, String method, Map params, Class<T> cls) {
        try {
            AtomicAbilityApi api = mAbilities.get(module);
            LogUtils.d(TAG, "onInvoke: module = " + module
                    + ", api = " + method + ", ability = " + api + ", params = " + params);
            if (api == null) {
                // cls.cast(null) returns null, so an unknown module yields null without throwing.
                return cls.cast(null);
            }
            return api.onInvoke(module, method, params, cls);
        } catch (Exception e) {
            LogUtils.e(TAG, "error:" + e.getMessage(), e);
        }
        return null;
    }

    @Deprecated
    public void setAbilityApi(@NonNull String module, @NonNull AtomicAbilityApi api) {
        LogUtils.d(TAG, "setApi module: " + module + ", ability: " + api);
        // Any api already registered for the module is replaced.
        AtomicAbilityApi tempApi = mAbilities.get(module);
        if (tempApi != null) {
            mAbilities.remove(module);
        }

        mAbilities.put(module, api);
    }

    @Override
    public void setAbilityInvoker(String module, AbilityInvoker invoker) {
        // donothing
    }

    @Override
    public void updateAbilities(String module, String abilities) {
        // donothing
    }
}
