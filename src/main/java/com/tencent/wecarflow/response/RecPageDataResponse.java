/*
 * Describes the recommendation page layout as a list of module items read from "module_list".
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.RecPageModuleItem;

import java.util.List;

/**
 * @Description 推荐页结构
 */
public class RecPageDataResponse extends BaseResponseBean {

    @SerializedName("module_list")
    private List<RecPageModuleItem> moduleItemList;

    public List<RecPageModuleItem> getModuleItemList() {
        return moduleItemList;
    }

    @Override
    public boolean hasData() {
        // A page with no modules, whether null or empty, counts as no data even when the base
        // check passes.
        return super.hasData() && moduleItemList != null && !moduleItemList.isEmpty();
    }

    public void setModuleItemList(List<RecPageModuleItem> moduleItemList) {
        this.moduleItemList = moduleItemList;
    }
}
