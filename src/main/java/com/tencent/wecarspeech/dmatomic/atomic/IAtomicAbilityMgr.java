/*
 * Contract for a registry that routes atomic-ability calls by module and method name to a typed
 * result.
 */
package com.tencent.wecarspeech.dmatomic.atomic;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface IAtomicAbilityMgr {
    void init(Context context);

    <T> T onInvoke(String module, String method, Map params, Class<T> cls);

    void setAbilityInvoker(String module, AbilityInvoker invoker);

    void updateAbilities(String module, String abilities);

    /**
     * Called with a method name; returns that call's result as a string.
     */
    interface AbilityInvoker {
        String invoke(String method);
    }
}
