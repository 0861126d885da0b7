/*
 * Casts a response to FlowMusicVipRechargeInfo, hands it to
 * FlowBindService.musicVipRechargeInfoResponse and returns that same object as the result, without
 * altering it here.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.utils.RequestObserverHelper;
import com.tencent.wecarflow.response.BaseResponseBean;

public final class MusicVipRechargeTransformer implements RequestObserverHelper.IBeanTransformer {
    /**
     * Holds no state, so one shared instance serves every request.
     */
    public static final MusicVipRechargeTransformer INSTANCE = new MusicVipRechargeTransformer();

    private MusicVipRechargeTransformer() {
    }

    @Override
    public final FlowContentResponseBase transform(BaseResponseBean bean) {
        // Any other bean type makes this cast throw ClassCastException.
        FlowMusicVipRechargeInfo info = (FlowMusicVipRechargeInfo) bean;
        FlowBindService.musicVipRechargeInfoResponse(info);
        return info;
    }
}
