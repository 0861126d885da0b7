/*
 * Casts a response to FlowBindServiceRegInfo, reports it together with the stored service id to
 * FlowBindService.bindServiceRegInfoResponse, and returns the same object unchanged.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class BindServiceRegInfoTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Immutable and set once per instance, so each request needs its own transformer.
     */
    public final int serviceId;

    public BindServiceRegInfoTransformer(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // Another bean type throws ClassCastException here, while a null bean is forwarded as
        // null.
        FlowBindServiceRegInfo regInfo = (FlowBindServiceRegInfo) bean;
        FlowBindService.bindServiceRegInfoResponse(this.serviceId, regInfo);
        return regInfo;
    }
}
