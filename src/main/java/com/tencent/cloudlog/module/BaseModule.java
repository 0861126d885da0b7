/*
 * Base type of the SDK's modules. It holds a shared concurrent registry of them by ModuleName, and
 * each module is told through onSDKInit.
 */
package com.tencent.cloudlog.module;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module of the SDK: created at init and told when the SDK is set up.
 */
public abstract class BaseModule {
    public static final Map<ModuleName, BaseModule> modules = new ConcurrentHashMap<>();

    public abstract void onSDKInit(Context context);
}
