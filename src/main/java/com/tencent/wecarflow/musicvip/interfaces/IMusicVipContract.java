/*
 * Sets the contract for the music VIP feature: caching and watching the user's VIP info, and
 * requesting recharge QR codes, recharge H5 pages and recharge results. Network requests report
 * back through the nested callbacks, which also receive errors through RequestErrorApi. Requests
 * that return a Disposable can be cancelled by the caller.
 */
package com.tencent.wecarflow.musicvip.interfaces;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.response.GetRechargeH5UrlResponse;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.response.RechargeQRCodeResponse;

import io.reactivex.disposables.Disposable;

public interface IMusicVipContract extends AbstractApi {

    /**
     * Both take a fresh server response. The boolean result's meaning rests with the
     * implementation.
     */
    boolean updateVipInfo(MusicVipInfoResponse response);

    boolean vipInfoChanged(MusicVipInfoResponse response);

    boolean isMusicVip();

    void clearMusicVipInfo();

    /**
     * Observers of this LiveData see VIP info changes.
     */
    MutableLiveData<MusicVipInfoResponse> getMusicVipInfoLiveData();

    void clearDisposable();


    interface RechargeQRCodeCallback extends RequestErrorApi {
        void onQRCodeSuccess(RechargeQRCodeResponse response);
    }

    interface RechargeResultCallback extends RequestErrorApi {
        void onQRCodeExpired();

        void onRechargeSuccess();
    }

    interface RechargeVipH5UrlCallback extends RequestErrorApi {

        /**
         * Gets the page response plus the user's VIP flag in one callback.
         */
        void onVipH5UrlSuccess(GetRechargeH5UrlResponse getRechargeH5UrlResponse, boolean isVip);

    }

    Disposable requestMusicRechargeH5Url(String mediaType, RechargeVipH5UrlCallback callback);

    void refreshMusicVipInfo();

    Disposable requestMusicRechargeQRCode(RechargeQRCodeCallback callback);

    /**
     * Returns nothing, so the caller has no handle to cancel it. Results come only through the
     * callback.
     */
    void requestRechargeResult(RechargeResultCallback callback);

}
