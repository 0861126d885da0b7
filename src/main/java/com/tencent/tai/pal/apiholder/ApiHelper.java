/*
 * Loads the named factory through the plugin loader, creates it with its no-arg constructor and
 * builds the api with the loader's context. The result is returned only if it implements the
 * requested interface. Every failure path returns null instead of throwing.
 */
package com.tencent.tai.pal.apiholder;

import com.tencent.tai.pal.api.BaseFactory;
import com.tencent.tai.pal.apiholder.pluginLoader.BaseImplLoader;
import com.tencent.tai.pal.util.Log;

/**
 * Builds a PAL api from the platform plugin's factory of the given class name.
 */
public final class ApiHelper {
    private static final String TAG = "PAL_SDK.ApiHelper";

    private ApiHelper() {
    }

    /**
     * The api the plugin's factory builds, or null when there is no loader, no such factory, or
     * it builds something else.
     */
    public static <T> T getApi(Class<T> interfaceCls, String factoryName, BaseImplLoader loader) {
        if (loader == null) {
            return null;
        }
        Class<?> factoryClass = loader.loadClass(factoryName);
        // The isAssignableFrom check comes before the cast, so a loaded class that is not a
        // BaseFactory yields null instead of a ClassCastException.
        if (factoryClass == null || !BaseFactory.class.isAssignableFrom(factoryClass)) {
            return null;
        }
        try {
            Object api = ((BaseFactory) factoryClass.newInstance()).build(loader.getContext());
            return interfaceCls.isInstance(api) ? interfaceCls.cast(api) : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "build api with " + factoryName + " failed", e);
            return null;
        }
    }
}
