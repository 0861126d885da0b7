/*
 * Response holding a list of home page modules; hasData also demands that this list is present and
 * not empty.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class GetHiFiHomepageModuleResponse extends BaseResponseBean {
    public List<HiFiHomepageModule> module_list;

    @Override
    public boolean hasData() {
        // The null test comes first so size() never runs on a missing list.
        return super.hasData() && module_list!=null && module_list.size()>0;
    }
}
