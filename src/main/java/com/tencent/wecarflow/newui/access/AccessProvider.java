/*
 * Contract for a component that offers access items: per-type focusability and actions, one change
 * listener, and the list of AccessItem entries it exposes.
 */
package com.tencent.wecarflow.newui.access;

import android.os.Bundle;

import java.util.List;

public interface AccessProvider {

    interface AccessListener {
        void onAccessChanged();
    }

    boolean isFocusable(int type);

    boolean performNodeAction(int type, Bundle actions);

    void setAccessListener(AccessListener listener);

    List<AccessItem> getAccessInfoList();
}
