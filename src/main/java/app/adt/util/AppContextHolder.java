/*
 * Holds the application context in one static instance, which AdtSdkImpl.init fills in.
 */
package app.adt.util;

import android.content.Context;

/**
 * 上下文容器
 */
public class AppContextHolder {
    public static final AppContextHolder instance = new AppContextHolder();

    public Context appContext;
}
