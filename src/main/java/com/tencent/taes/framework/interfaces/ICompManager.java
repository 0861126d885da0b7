/*
 * Contract for a manager of many components: loadComponents reports each component through
 * onCompLoadSuccess and the overall result through the other callbacks, after which getApi,
 * checkModuleLoaded and the host queries answer per name.
 */
package com.tencent.taes.framework.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.bean.ModuleHostInfo;
import com.tencent.taes.framework.parser.ComponentConfigInfo;

import java.util.List;

/** Manages a set of components: loads them and hands out their APIs. */
public interface ICompManager {

    void init(Context context, Object... args);

    Bundle callExtMethod(Bundle bundle);

    boolean checkModuleLoaded(String moduleName);

    <T> APIResult<T> getApi(String name, Class<T> apiClass, Bundle extra);

    ModuleHostInfo getModuleHostInfo(String moduleName);

    String getModuleHostPkgName(String moduleName);

    void loadComponents(List<ComponentConfigInfo> infos, Listener listener);

    void release();

    void unloadComponent(ComponentConfigInfo info);

    /**
     * Of these callbacks TAESFrameworkManager acts only on onCompLoadSuccess; it logs or ignores
     * the others.
     */
    interface Listener {
        void onCompLoadSuccess(String name);

        void onLoadFail(int code, String msg);

        void onLoadSuccess();

        void onLoadComplete();
    }
}
