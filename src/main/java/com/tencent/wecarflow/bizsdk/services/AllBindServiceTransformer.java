/*
 * Hands a FlowBindServiceList response to FlowBindService.allBindServiceResponse and then returns
 * that same object, unchanged, as the transformed result.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class AllBindServiceTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Holds no state, so one shared instance serves every call, and the private constructor
     * prevents others from being made.
     */
    public static final AllBindServiceTransformer INSTANCE = new AllBindServiceTransformer();

    private AllBindServiceTransformer() {
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // A bean of any other type makes this cast throw ClassCastException.
        FlowBindServiceList list = (FlowBindServiceList) bean;
        FlowBindService.allBindServiceResponse(list);
        return list;
    }
}
