/*
 * Contract for loading a single component and building its APIs once loaded; getState reports
 * progress, and onFail carries only an error code.
 */
package com.tencent.taes.framework.interfaces;

import com.tencent.taes.framework.APIResult;

/** Loads one component and builds its APIs. State: 0 idle, 1 loading, 2 loaded. */
public interface ICompLoader {

    <T> APIResult<T> getApi(Class<T> apiClass);

    int getState();

    void load(Listener listener);

    void unload();

    interface Listener {
        void onSuccess();

        void onFail(int errCode);
    }
}
