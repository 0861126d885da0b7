/*
 * Extends BaseResponseBean with one ModuleItem that Gson reads from the module_item key.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

@Keep
public class QQMusicPageSingleData extends BaseResponseBean {

    @SerializedName(value = "module_item")
    private ModuleItem moduleItem;

    public ModuleItem getModuleItem() {
        return moduleItem;
    }

    /**
     * Replaces the one item that getModuleItem returns; Gson fills the field directly, not through
     * this method.
     */
    public void setModuleItems(ModuleItem moduleItem) {
        this.moduleItem = moduleItem;
    }
}
