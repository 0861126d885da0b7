/*
 * A response bean that adds the module list to BaseResponseBean's fields. @Keep makes shrinking
 * tools leave the class and its members named as written, which Gson's reflection needs.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

/**
 * The modules of the music recommend (featured) page.
 */
@Keep
public class QQMusicPageData extends BaseResponseBean {
    /**
     * JSON "module_list" maps here. The list is null if the key is absent.
     */
    @SerializedName(value = "module_list")
    private List<ModuleItem> moduleItems;

    /**
     * Returns the field itself, so a caller that changes the list changes this bean.
     */
    public List<ModuleItem> getModuleItems() {
        return moduleItems;
    }
}
