/*
 * Keeps one instance per interface class in a static Hashtable shared by the whole process;
 * getService returns null for a class that was never registered.
 */
package com.tencent.wecarintraspeech.fusionadapter.registry;

import java.util.Hashtable;
import java.util.Map;

/**
 * 组件注册中心，为使用的组件提供统一的管理
 *
 */
public class ServiceRegistry {

    public static Map<Class, Object> services = new Hashtable<>();

    public static <T> T getService(Class<T> interfaceClz) {
        return (T) services.get(interfaceClz);
    }

    public static <T> void register(Class<T> interfaceClz, T service) {
        // Registering the same instance again is allowed, but a different one throws.
        if (services.containsKey(interfaceClz)) {
            if (services.get(interfaceClz) != service) {
                throw new RuntimeException("duplicated register " + interfaceClz);
            }
        }

        services.put(interfaceClz, service);
    }
}
