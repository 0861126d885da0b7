/*
 * Implements every bind-status callback as a no-op, so it can be passed where a listener is
 * required but no reaction is wanted, or subclassed to override only some callbacks.
 */
package com.tencent.wecarflow.account;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.services.IFlowBindService;

public class EmptyBindStatusListener implements IFlowBindService.IBindStatusListener{
    @Override
    public void onBindSuccess(int serviceId) {

    }

    @Override
    public void onBindFailed(int serviceId, FlowBizErrorMsg errorMsg) {

    }

    @Override
    public void onUnBindSuccess(int serviceId) {

    }

    @Override
    public void onUnBindFailed(int serviceId, FlowBizErrorMsg errorMsg) {

    }

    @Override
    public void onMusicVipChange(FlowMusicVipInfo info) {

    }
}
