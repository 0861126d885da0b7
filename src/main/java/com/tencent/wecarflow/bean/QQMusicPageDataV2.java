/*
 * Extends BaseResponseBean with the ModuleItemV2 entries that Gson reads from the module_list key;
 * the list is null when the key is missing.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class QQMusicPageDataV2 extends BaseResponseBean {

    @SerializedName(value = "module_list")
    private List<ModuleItemV2> moduleItems;

    public List<ModuleItemV2> getModuleItems() {
        return moduleItems;
    }
}
