/*
 * Casts a response to UnbindServiceV2Response, reports it with the stored service id to
 * FlowBindService.unBindServiceByIdResponse, and returns the same object unchanged.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bean.UnbindServiceV2Response;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class UnBindServiceTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Fixed per instance, so each unbind request builds its own transformer.
     */
    public final int serviceId;

    public UnBindServiceTransformer(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // Any bean that is not an UnbindServiceV2Response throws ClassCastException here.
        UnbindServiceV2Response response = (UnbindServiceV2Response) bean;
        FlowBindService.unBindServiceByIdResponse(this.serviceId, response);
        return response;
    }
}
