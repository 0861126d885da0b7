/*
 * Pairs a Context with a ClassLoader. loadClass resolves classes by name through that loader, and
 * getContext supplies the context that factories build with.
 */
package com.tencent.tai.pal.apiholder.pluginLoader;

import android.content.Context;

import com.tencent.tai.pal.util.Log;

/**
 * Loads the platform plugin's api factory classes, with the class loader the plugin lives in.
 */
public class BaseImplLoader {
    private final Context mContext;
    private final ClassLoader mClassLoader;

    public BaseImplLoader(Context context, ClassLoader classLoader) {
        mContext = context;
        mClassLoader = classLoader;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The class of that name, or null when the plugin has none.
     */
    public Class<?> loadClass(String className) {
        try {
            // initialize=true runs static initializers at load time. A failing initializer
            // surfaces as a LinkageError, which is caught and turned into null just like a missing
            // class.
            return Class.forName(className, true, mClassLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.i("PAL_SDK.BaseImplLoader", "no plugin class " + className);
            return null;
        }
    }
}
