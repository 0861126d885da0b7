/*
 * Reports a response to FlowBindService.bindServiceByIdResponse with the service id fixed at
 * construction, then returns the bean itself.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class BindServiceByIdTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Stored per instance so each response is reported against the id it was built for.
     */
    public final int serviceId;

    public BindServiceByIdTransformer(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // There is no cast here, so any BaseResponseBean subtype is accepted and forwarded as it
        // is.
        FlowBindService.bindServiceByIdResponse(serviceId, bean);
        return bean;
    }
}
