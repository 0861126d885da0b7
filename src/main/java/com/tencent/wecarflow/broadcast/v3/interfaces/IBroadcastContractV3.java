/*
 * Declares the broadcast station requests: a first page, a full listing by country, language and
 * province, and paged secondary content. Each returns a Disposable and reports success through a
 * callback interface whose error methods come from RequestErrorApi.
 */
package com.tencent.wecarflow.broadcast.v3.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;

import io.reactivex.disposables.Disposable;

public interface IBroadcastContractV3 extends AbstractApi {

    /**
     * 电台频率直播首次请求回调
     */
    interface BroadcastsMainLoadCallback extends RequestErrorApi {

        /**
         * 电台频率直播首次请求回调
         */
        void onMainLoadRequestSuccess(GetBroadcastsFirstPageResponse response);
    }

    Disposable requestBroadcastsFirstPage(BroadcastsMainLoadCallback callback);

    /**
     * 电台频率次要内容回调
     */
    interface BroadcastsSecondCallback extends RequestErrorApi {

        void onBroadcastsSecondRequestSuccess(GetBroadcastsSecondPageResponse response);
    }

    /**
     * Shares BroadcastsSecondCallback with requestBroadcastsSecondaryPage, so both deliver a
     * GetBroadcastsSecondPageResponse through the same success method.
     */
    Disposable getBroadcastAll(String country, String lang, ProvinceInfo provinceInfo,
            int page, int pageSize, String langInner, BroadcastsSecondCallback callback);

    Disposable requestBroadcastsSecondaryPage(String country, String lang, ProvinceInfo currentProvinceInfo,
            int category, int position, int pageSize, String offset, BroadcastsSecondCallback callback);
}
