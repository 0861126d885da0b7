/*
 * Static facade that forwards initialization and invocations to the AtomicAbilityMgr singleton.
 */
package com.tencent.wecarspeech.dmatomic;

import android.content.Context;

import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityMgr;

import java.lang.reflect.Method;
import java.util.Map;

public class AtomicFuncLoader {
    private static final String TAG = "AtomicFuncLoader";

    private static Object mInstance;
    private static Method mInvokeMethod;

    public static void loadDexClass(Context context) {
        // The context goes straight to the manager's init.
        AtomicAbilityMgr.getInstance().init(context);
    }

    /**
     * Returns whatever the manager yields, typed as clazz, and passes the raw parameters map on
     * unchanged.
     */
    public static <T> T onInvoke(String module, String method, Map parameters, Class<T> clazz) {
        return AtomicAbilityMgr.getInstance().onInvoke(module, method, parameters, clazz);
    }
}
