/*
 * Receives the history tab-list response and turns the tabs into parallel title and id arrays. It
 * hands the first page found, checking music, album, radio, book and broadcast in that order, to
 * the matching HistoryJsInterface handler. With no page it resolves just the tabs. On error it may
 * start a forced login that retries through ContinueUserActionCallback, and it always reports a
 * first-page load error.
 */
package com.tencent.wecarflow.ui.jsinterface;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseFetchPageTabV2ResponseBean;

class TabPageCallback implements RequestCallback<BaseFetchPageTabV2ResponseBean> {
    final HistoryJsInterface jsInterface;
    final Promise promise;
    final int tabIndex;

    /**
     * 构造函数
     *
     * @param jsInterface 历史页接口
     * @param promise     数据异步回调
     * @param tabIndex    tab索引
     */
    TabPageCallback(HistoryJsInterface jsInterface, Promise promise,
            int tabIndex) {
        this.jsInterface = jsInterface;
        this.promise = promise;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onResult(@NonNull BaseFetchPageTabV2ResponseBean result) {
        HippyArray titleArray = new HippyArray();
        HippyArray idArray = new HippyArray();
        // Titles and ids are pushed in the same order, so index i in both arrays describes the
        // same tab.
        for (PageTab tab : result.getTabs()) {
            titleArray.pushString(tab.getTitle());
            idArray.pushInt(tab.getId());
        }
        // Only on the first response: tabChanged records whether the server's first tab id differs
        // from the tab the interface was opened with.
        if (idArray.size() > 0 && jsInterface.firstLoad) {
            jsInterface.tabChanged = jsInterface.tabIndex != idArray.getInt(0);
        }
        jsInterface.firstLoad = false;
        // The else-if chain means only one first page is handled; e.g. if both music and album
        // pages are present, only music is processed.
        if (result.getMusicFirstPage() != null) {
            jsInterface.handleMusicPage(result.getMusicFirstPage(), true, titleArray, idArray,
                    promise);
        } else if (result.getMusicListFirstPage() != null) {
            jsInterface.handleAlbumPage(result.getMusicListFirstPage(), true, titleArray, idArray,
                    promise);
        } else if (result.getRadioFirstPage() != null) {
            jsInterface.handleRadioPage(result.getRadioFirstPage(), true, titleArray, idArray,
                    promise);
        } else if (result.getBookFirstPage() != null) {
            jsInterface.handleBookPage(result.getBookFirstPage(), true, titleArray, idArray, promise);
        } else if (result.getBroadcastFirstPage() != null) {
            jsInterface.handleBroadcastPage(result.getBroadcastFirstPage(), true, titleArray, idArray,
                    promise);
        } else {
            // This fallback resolves the promise directly, with no null check, while the handlers
            // above check the promise for null.
            HippyMap data = new HippyMap();
            data.pushArray("title", titleArray);
            data.pushArray("id", idArray);
            promise.resolve(data);
        }
    }

    @Override
    public void onError(@NonNull ServerErrorMessage errMsg) {
        //判断是否账号错误错误
        if (AccountProxy.getInstance()
                .handleAccountInvalid(errMsg.getCode(), errMsg.getServiceId(), true,
                        LoginFrom.LOGIN_QQ_MUSIC)) {
            // For an invalid-account code, ForceLoginHelper gets a continuation that re-requests
            // this callback's tab once the user action can go on.
            ForceLoginHelper.getInstance().handleAccountCode(errMsg.getCode(),
                    new ContinueUserActionCallback(this));
        }
        // isFirstPage is TRUE, so the error is always toasted and a non-null promise is rejected
        // even for VIP error codes.
        jsInterface.reportLoadError(promise, Boolean.TRUE, errMsg.getCode(), 0, errMsg, false);
    }
}
