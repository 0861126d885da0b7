/*
 * Base class for a module's atomic abilities. The constructor scans the concrete subclass for
 * @AtomicAbility methods and maps each ability name to its Method. onInvoke looks a name up and
 * calls that method reflectively with the params map as its single argument, so annotated methods
 * must take exactly one Map parameter.
 */
package com.tencent.wecarspeech.dmatomic.atomic;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public abstract class AtomicAbilityApi {
    private static final String TAG = "AtomicAbilityApi";
    protected HashMap<String, Method> mMethods = new HashMap<>();

    public AtomicAbilityApi() {
        try {
            // Only methods declared on the runtime class itself are scanned, so getMethodNames,
            // which is declared here, is added by hand below; if two methods share an ability
            // name, whichever is seen last wins.
            for (Method m : getClass().getDeclaredMethods()) {
                AtomicAbility ability = m.getAnnotation(AtomicAbility.class);
                if (ability == null) {
                    continue;
                }
                mMethods.put(ability.method(), m);
            }
            /** 内置方法,比如获取能力列表 */
            mMethods.put("getMethodNames",
                    getClass().getMethod("getMethodNames", Map.class));
        } catch (Exception e) {
            LogUtils.e(TAG, "init error:" + e.getMessage(), e);
        }
    }

    /**
     * 获取当前api中的原子能力名称列表
     */
    @AtomicAbility(method = "getMethodNames")
    public List<String> getMethodNames(Map params) {
        List<String> methodNames = new ArrayList<>(mMethods.keySet());
        // The built-in entry is dropped so callers see only the subclass's abilities.
        methodNames.remove("getMethodNames");
        LogUtils.d(TAG, "methods = " + methodNames.toString());
        return methodNames;
    }

    protected <T> T onInvoke(String clazz, String method, Map params, Class<T> cls) throws Exception {
        LogUtils.d(TAG, "onInvoke: module = " + clazz + ", api = " + method + ", params = " + params);
        Method m = mMethods.get(method);
        if (m != null) {
            // Exceptions thrown by the ability arrive wrapped in InvocationTargetException, and a
            // result of the wrong type makes cls.cast throw ClassCastException; both propagate to
            // the caller.
            return cls.cast(m.invoke(this, params));
        }
        LogUtils.d(TAG, "no this native api: " + method);
        return null;
    }
}
