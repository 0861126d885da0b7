/*
 * Casts a response to FlowBindServiceDisplayInfo, reports it to
 * FlowBindService.allServiceDisplayInfoResponse and returns the same object, so callers get back
 * exactly what the notification saw.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class AllServiceDisplayInfoTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Holds no state, so this single instance is shared by every request.
     */
    public static final AllServiceDisplayInfoTransformer INSTANCE = new AllServiceDisplayInfoTransformer();

    private AllServiceDisplayInfoTransformer() {
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // A null bean passes the cast and is forwarded and returned as null, while a bean of
        // another type throws ClassCastException.
        FlowBindServiceDisplayInfo info = (FlowBindServiceDisplayInfo) bean;
        FlowBindService.allServiceDisplayInfoResponse(info);
        return info;
    }
}
