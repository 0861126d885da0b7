/*
 * Casts a response to FlowBindServiceModeList, passes it to
 * FlowBindService.bindServiceModeResponse and returns that same list as the result, with no change
 * made here.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class BindServiceModeTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Holds no per-request data, so one shared instance suffices and the constructor stays
     * private.
     */
    public static final BindServiceModeTransformer INSTANCE = new BindServiceModeTransformer();

    private BindServiceModeTransformer() {
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // Any bean that is not a FlowBindServiceModeList throws ClassCastException here.
        FlowBindServiceModeList list = (FlowBindServiceModeList) bean;
        FlowBindService.bindServiceModeResponse(list);
        return list;
    }
}
