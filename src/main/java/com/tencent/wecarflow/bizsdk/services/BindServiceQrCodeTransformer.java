/*
 * Casts a response to FlowBindServiceQrCode, reports it to
 * FlowBindService.bindServiceQrCodeResponse with the service id given at construction, and returns
 * the same object.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class BindServiceQrCodeTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Fixed per instance, so a new transformer is built for each service id.
     */
    public final int serviceId;

    public BindServiceQrCodeTransformer(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // A bean of any other type makes this cast throw ClassCastException.
        FlowBindServiceQrCode code = (FlowBindServiceQrCode) bean;
        FlowBindService.bindServiceQrCodeResponse(this.serviceId, code);
        return code;
    }
}
