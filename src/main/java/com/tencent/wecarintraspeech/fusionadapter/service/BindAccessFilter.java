/*
 * Supplies the process-wide IPC access filter. install registers one instance with
 * ServiceAccessFilterHolder only if no filter is set yet. After that, every Intent and String
 * check passes, and an int check is decided by ServiceBindCtrl.isAllowBind using the stored
 * context.
 */
package com.tencent.wecarintraspeech.fusionadapter.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanvenex.component.ipc.IServiceAccessFilter;
import com.lanvenex.component.ipc.ServiceAccessFilterHolder;
import com.tencent.taes.framework.server.ServiceBindCtrl;

/**
 * Guards inbound IPC access; numeric access checks go through ServiceBindCtrl.
 */
public class BindAccessFilter implements IServiceAccessFilter {

    public Context context;

    public BindAccessFilter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * A filter installed earlier, by this or any other caller, is kept, and repeat calls do
     * nothing.
     */
    public static void install(@NonNull Context context) {
        if (ServiceAccessFilterHolder.getInstance().getServiceAccessFilter() == null) {
            ServiceAccessFilterHolder.getInstance().setServiceAccessFilter(new BindAccessFilter(context));
        }
    }

    @Override
    public boolean isLegalAccess(Intent intent) {
        return true;
    }

    @Override
    public boolean isLegalAccess(String s) {
        return true;
    }

    /**
     * Only the int form consults ServiceBindCtrl; the other two overloads accept unconditionally.
     */
    @Override
    public boolean isLegalAccess(int i) {
        return ServiceBindCtrl.isAllowBind(context, i);
    }
}
