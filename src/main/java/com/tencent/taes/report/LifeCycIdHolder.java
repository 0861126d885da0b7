/*
 * Holds one id for each load of this class: a random UUID, then "_", then the process name with
 * ':' replaced by '-' (for example "app:remote" becomes "app-remote"), or nothing after "_" when
 * no context is held yet.
 */
package com.tencent.taes.report;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.PackageUtils;

import java.util.UUID;

@Keep
public class LifeCycIdHolder {
    private static String mLifeCycId;
    static {
        mLifeCycId = UUID.randomUUID().toString() + "_" + getProcessName();
    }

    public static String getId() {
        return mLifeCycId;
    }

    private static String getProcessName() {
        Context context = ContextHolder.getContext();
        String processName = context != null ? PackageUtils.getProcessName(context) : "";
        return processName.replace(":", "-");
    }
}
