/*
 * Keeps a process-wide registry from an interface class to one implementation, which other SDK
 * classes look up with get and receive null before anything is registered. register accepts the
 * same instance again but throws when a different instance is offered for a class already present.
 * reset empties the registry.
 */
package com.tencent.wecarspeech.fusionsdk.inner;

import java.util.Hashtable;
import java.util.Map;

public class FusionSDKProvider {
    private static Map<Class, Object> mInstanceMap = new Hashtable<>();

    public static <T> T get(Class<T> clz) {
        return (T) mInstanceMap.get(clz);
    }

    public static <T> void register(Class<T> clz, T so) {
        if (mInstanceMap.containsKey(clz) && mInstanceMap.get(clz) != so) {
            throw new RuntimeException("duplicated register " + clz);
        }
        mInstanceMap.put(clz, so);
    }

    public static void reset() {
        mInstanceMap.clear();
    }
}
