/*
 * Implements the radio contract on top of RadioApiClient. Each call reads the current user id from
 * AccountProxy and starts the request. It adapts the generic RequestCallback into the contract's
 * category or feed callback and returns the client's Disposable.
 */
package com.tencent.wecarflow.l2.radio;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.bean.RadioCategory;
import com.tencent.wecarflow.l2.api.RadioApiClient;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.radio.interfaces.IRadioContract;
import com.tencent.wecarflow.response.RadioCategoryResponse;
import com.tencent.wecarflow.response.RadioFeedResponse;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 电台的请求实现类
 */

public class RadioRequestImpl implements IRadioContract {
    @Override
    public io.reactivex.disposables.Disposable requestClassifyRadio(final CategoryLoadCallback callback) {
        LogUtils.info("RadioRequestImpl","requestClassifyRadio: ");
        final String userId = AccountProxy.getInstance().getUserId();

        // The source is fixed to "radio" here. Errors are forwarded with their code split out and
        // the full error object alongside.
        return RadioApiClient.getInstance().requestCategories(userId, "radio", new RequestCallback<RadioCategoryResponse>() {
            @Override
            public void onResult(RadioCategoryResponse data) {

                callback.onCategoryRequestSuccess(data);

            }

            @Override
            public void onError(ServerErrorMessage error) {
                callback.onCategoryRequestFailed(error.getCode(), error);

            }
        });
    }

    @Override
    public io.reactivex.disposables.Disposable requestRadioFeedByPage(final RadioCategory category, final int offset, int pageSize, final FeedLoadCallback callback) {
        LogUtils.info("RadioRequestImpl","requestRadioFeedByPage: offset="+offset);
        final String userId = AccountProxy.getInstance().getUserId();

        // pageSize becomes the request's count. The category and offset captured here are echoed
        // back in both the success and the failure callback, so the receiver can tell which page
        // of which category a result belongs to.
        return RadioApiClient.getInstance().requestFeed(userId, category, offset, pageSize, new RequestCallback<RadioFeedResponse>() {
            @Override
            public void onResult(RadioFeedResponse data) {
                callback.onRequestSuccess(category, offset, data);
            }

            @Override
            public void onError(ServerErrorMessage error) {
                callback.onRequestFailed(category, offset, error.getCode(), error);

            }
        });

    }

    @Override
    public String getVersion() {
        return null;
    }
}
