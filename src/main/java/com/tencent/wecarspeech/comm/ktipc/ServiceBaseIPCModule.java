/*
 * Base for server-side IPC modules that report a module name and the names of their exposed
 * methods. The constructor stores the name, creates an empty list and then calls initMethods,
 * which subclasses override to fill the list; methods() returns that list as an array.
 */
package com.tencent.wecarspeech.comm.ktipc;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.IPCBaseModule;
import com.tencent.wecarspeech.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端需要创建的 IPCModule 的基类，完成了一部分必要工作。
 */
@Keep
public abstract class ServiceBaseIPCModule extends IPCBaseModule {
    private static final String TAG = "ServiceBaseIPCModule";

    protected String mModuleName;
    protected List<String> mMethods;

    public ServiceBaseIPCModule(@NonNull Context context, @NonNull String moduleName) {
        super(context);
        this.mModuleName = moduleName;
        mMethods = new ArrayList<>();
        // Called from the base constructor, so an override runs before the subclass's own fields
        // are initialised and must not rely on them.
        initMethods();
    }

    /**
     * 返回该类中所有方法的名称，子类继承时，请先添加父类的方法名称。
     */
    @Override
    public String[] methods() {
        // A new array is built on each call, so changing it does not change mMethods.
        return mMethods.toArray(new String[mMethods.size()]);
    }

    /**
     * 返回模块的名称
     */
    @Override
    public String name() {
        LogUtils.d(TAG, "name, mModuleName:" + mModuleName);
        return mModuleName;
    }

    /**
     * 初始化方法，需要添加方法名称到默认列表中。
     */
    protected void initMethods() {
    }
}
