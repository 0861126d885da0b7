/*
 * Declares the requests behind audiobook and radio-program detail screens, each returning an
 * RxJava Disposable the caller can dispose to cancel it. Info requests are overloaded to report
 * through either RequestCallback or DetailsCallback.
 */
package com.tencent.wecarflow.details.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecar.base.RequestErrorApi;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;

import io.reactivex.disposables.Disposable;

public interface IDetailsContract extends AbstractApi {
    Disposable requestAudioBookListInfo(String audioResoruce, RequestCallback<LastPlayInfoResponseBean> callback);
    Disposable requestProgramListInfo(String audioResource,String id, String type, RequestCallback<LastPlayInfoResponseBean> callback);
    /**
     * Paged list request; note the order here is offset, page, size, unlike
     * requestProgramListDetail, so callers must match each signature.
     */
    Disposable requestAudioBookListDetail(String audioResoruce, String id, int offset, int page, int size,  boolean isReverseOrder, DetailsCallback<AudioBookSecondDetailResponseBean> callback);
    /**
     * The order here is page, size, offset, then type.
     */
    Disposable requestProgramListDetail(String audioResoruce, String id, int page, int size, int offset, String type,  boolean isReverseOrder, DetailsCallback<RadioProgramResponseBean> callback);

    Disposable requestAudioBookListInfo(String audioResoruce, DetailsCallback<LastPlayInfoResponseBean> callback);
    Disposable requestProgramListInfo(String audioResoruce,String id, String type, DetailsCallback<LastPlayInfoResponseBean> callback);


    /**
     * Error reporting comes from RequestErrorApi; this interface adds only the success path and
     * isByUser.
     */
    interface DetailsCallback<B> extends RequestErrorApi {
        void onLoadSuccess(B data, int preProductsSize);
        boolean isByUser();
    }
}
