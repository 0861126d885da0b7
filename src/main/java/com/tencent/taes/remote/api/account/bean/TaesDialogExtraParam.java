/*
 * Bundles the inputs for a dialog: a WeChat pay order, a day or night UI mode, a source package, a
 * trigger source string and a map of extra values.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.NonNull;

import java.util.Map;

public class TaesDialogExtraParam {

    public WeChatPayOrder weChatPayOrder;
    public UIMode uiMode;
    public String sourcePkgName;
    public String triggerSource;
    private Map<String, Object> mExternalMap;

    public TaesDialogExtraParam(@NonNull WeChatPayOrder order , @NonNull UIMode uiMode,
                            String pkgName, String triggerSource,
                            Map<String, Object> extraParams) {
        // The @NonNull marks are not checked here, so a null order or mode is still stored.
        this.weChatPayOrder = order;
        this.uiMode = uiMode;
        this.sourcePkgName = pkgName;
        this.triggerSource = triggerSource;
        // The caller's map is kept by reference, so later changes to it show through here.
        mExternalMap = extraParams;
    }
}
