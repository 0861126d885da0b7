/*
 * Response holding a list of recommendation modules; hasData adds a non-empty check on that list
 * to the base check.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class GetRecommendHomepageModuleResponse extends BaseResponseBean {
    /**
     * The annotation maps the snake_case JSON key onto this camelCase field.
     */
    @SerializedName("module_list")
    public List<RecommendHomepageModule> moduleList;

    @Override
    public boolean hasData() {
        // A present but empty list still reports no data.
        return super.hasData() && moduleList!=null && moduleList.size()>0;
    }
}
