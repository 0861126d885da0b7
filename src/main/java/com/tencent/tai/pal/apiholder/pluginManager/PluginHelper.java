/*
 * init builds a loader over the context's own class loader and at once, on the calling thread,
 * tells the listener true. unInit drops the loader, after which getLoader returns null, as it does
 * before init.
 */
package com.tencent.tai.pal.apiholder.pluginManager;

import android.content.Context;

import com.tencent.tai.pal.apiholder.pluginLoader.BaseImplLoader;

/**
 * Sets up the loader of the platform plugin and tells when it is ready. The plugin ships inside
 * the app, so its classes come from the app's own class loader.
 */
public class PluginHelper {

    public interface OnFinishListener {
        void onFinish(boolean pluginInstalled);
    }

    private BaseImplLoader mLoader;

    public void init(Context context, OnFinishListener listener) {
        mLoader = new BaseImplLoader(context, context.getClassLoader());
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    public void unInit() {
        mLoader = null;
    }

    public BaseImplLoader getLoader() {
        return mLoader;
    }
}
