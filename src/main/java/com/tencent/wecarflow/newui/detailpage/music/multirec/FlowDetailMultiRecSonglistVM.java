/*
 * Loads pages of a multi-recommendation song list and publishes each outcome through mAlbumData as
 * a FlowResult that holds either the album or an error. The request combines the album id, the
 * source info and mUIType, which the fragment fills from its uiType argument. Each load hands the
 * previous subscription to clearDisposable before storing the new one in mDisposable. A failure
 * either shows a toast or, when the business error handler accepts it, registers a retry of the
 * same page.
 */
package com.tencent.wecarflow.newui.detailpage.music.multirec;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSingleSonglistVM;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

/**
 * 歌单列表
 */

@Keep
public class FlowDetailMultiRecSonglistVM extends FlowDetailSingleSonglistVM {

    /**
     * Starts at 0, is set by the fragment from its arguments, and is read again on every page
     * load.
     */
    public final MutableLiveData<Integer> mUIType = new MutableLiveData<Integer>(0);

    @Override
    protected void getMusicDetailImpl(final int page) {
        clearDisposable(mDisposable);
        FlowContentID contentID = new FlowContentID(mAlbumId.getValue(), mSourceInfo);
        // A null mUIType is sent as 0, so the argument is never an unboxed null.
        mDisposable = FlowMusicContent.getMultipleRecommendDetail(contentID, mUIType.getValue() == null ? 0 : mUIType.getValue(), page).subscribe(new FlowConsumer<FlowMusicAlbum>() {
            @Override
            public void onSuccess(FlowMusicAlbum musicAlbum) throws Exception {
                // Only page 0 treats an empty list as a data-empty error; an empty later page,
                // e.g. page 2 with no songs, is still published as data.
                if (page == 0 && musicAlbum.isListEmpty()) {
                    mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(null, FlowBizErrorException.makeDataEmptyError()));
                    return;
                }
                mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(musicAlbum, null));
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                // The error result is published before either branch below runs, so it is
                // published whether a toast or a retry follows.
                mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(null, error));
                // If handleBizError returns false, a toast with the converted error text is shown,
                // with m_get_error as the fallback; if it returns true, notifyBizError receives a
                // callback that reruns this load for the same page.
                if (!BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                } else {
                    BizErrorHandler.notifyBizError(error, () -> {
                        getMusicDetailImpl(page);
                        return null;
                    });
                }
            }
        });
    }
}
