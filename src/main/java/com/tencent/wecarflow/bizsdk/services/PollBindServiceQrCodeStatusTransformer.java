/*
 * Casts a poll response to FlowBindServiceQrCodeStatus, reports it with the stored service id to
 * FlowBindService.pollServiceQrCodeStatusResponse, and returns the same status object.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class PollBindServiceQrCodeStatusTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Set at construction, so each polled service needs its own transformer instance.
     */
    public final int serviceId;

    public PollBindServiceQrCodeStatusTransformer(int serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // A bean of another type throws ClassCastException here, and a null bean is forwarded and
        // returned as null.
        FlowBindServiceQrCodeStatus status = (FlowBindServiceQrCodeStatus) bean;
        FlowBindService.pollServiceQrCodeStatusResponse(this.serviceId, status);
        return status;
    }
}
