/*
 * Declares the bind-service API as RxJava Observable requests, most of them keyed by an int
 * serviceId. The requests cover listing services, their modes and display info, fetching a QR code
 * or registration info and then polling for its status with a string key, and binding or unbinding
 * by id with a type and a mode. Music VIP queries sit alongside them. IBindStatusListener is the
 * callback shape that addBindListener and removeBindListener take.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCode;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceQrCodeStatus;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegStatusInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import io.reactivex.Observable;

public interface IFlowBindService extends INoProguard {
    void addBindListener(IBindStatusListener listener);

    void removeBindListener(IBindStatusListener listener);

    Observable<FlowBindServiceList> getAllBindService();

    Observable<FlowBindServiceModeList> getBindServiceModeById(int serviceId, int bindType, int bindMode);

    /**
     * Adds offset and count to the three-argument form and returns the same
     * FlowBindServiceModeList type.
     */
    Observable<FlowBindServiceModeList> getBindServiceModeById(int serviceId, int bindType, int bindMode,
            int offset, int count);

    Observable<FlowBindServiceListItemInfo> getBindServiceItemById(int serviceId);

    Observable<FlowMusicVipInfo> getMusicVipInfo();

    Observable<FlowMusicVipRechargeInfo> getMusicVipRechargeInfo();

    /**
     * Overload that adds a payType string to the no-argument form.
     */
    Observable<FlowMusicVipRechargeInfo> getMusicVipRechargeInfo(String payType);

    Observable<FlowBindServiceQrCode> getBindServiceQrCodeById(int serviceId, int bindType, int bindMode);

    /**
     * Takes the same serviceId, bindType and bindMode as getBindServiceQrCodeById, so a caller
     * passes that triple again alongside the qrCodeKey.
     */
    Observable<FlowBindServiceQrCodeStatus> pollBindServiceQrCodeById(int serviceId, int bindType, int bindMode,
            String qrCodeKey);

    Observable<FlowBindServiceRegInfo> getBindServiceRegInfoById(int serviceId);

    /**
     * Registration polling needs only the serviceId and the regKey, with no type or mode.
     */
    Observable<FlowBindServiceRegStatusInfo> pollBindServiceRegInfoById(int serviceId, String regKey);

    Observable<FlowContentResponseBase> bindServiceById(int serviceId, int bindType, int bindMode);

    Observable<FlowContentResponseBase> unBindServiceById(int serviceId, int unbindType, int unbindMode);

    Observable<FlowBindServiceDisplayInfo> getAllServiceDisplayInfo();

    /**
     * Every bind and unbind callback carries the serviceId it concerns, and the failure callbacks
     * also carry a FlowBizErrorMsg. onMusicVipChange instead carries the new FlowMusicVipInfo and
     * no id.
     */
    interface IBindStatusListener {
        void onBindSuccess(int serviceId);

        void onBindFailed(int serviceId, FlowBizErrorMsg msg);

        void onUnBindSuccess(int serviceId);

        void onUnBindFailed(int serviceId, FlowBizErrorMsg msg);

        void onMusicVipChange(FlowMusicVipInfo musicVipInfo);
    }
}
