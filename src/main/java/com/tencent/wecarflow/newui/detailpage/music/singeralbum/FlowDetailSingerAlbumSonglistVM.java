/*
 * Loads a singer album's detail for the id in mAlbumId and publishes the outcome into mAlbumData
 * as a FlowResult that holds either the album or an error. Each call first clears the subscription
 * kept in mDisposable, so a newer request replaces any earlier one. On failure the error is
 * published first. It is then either handed to BizErrorHandler with a SingerAlbumRetryAction bound
 * to the same mode, or shown as a toast.
 */
package com.tencent.wecarflow.newui.detailpage.music.singeralbum;

import com.tencent.wecarflow.BizErrorConverter;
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
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

/**
 * 片段ViewModel，用于根据AlbumId查询并显示AlbumDetail
 */
public class FlowDetailSingerAlbumSonglistVM extends FlowDetailSingleSonglistVM {

    @Override
    protected void getMusicDetailImpl(final int mode) {
        // Disposing the previous request before mDisposable is replaced stops an older, slower
        // response from overwriting the result of this one.
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent
                .getSingerAlbumDetail(new FlowContentID(mAlbumId.getValue(), mSourceInfo), mode)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum musicAlbum) throws Exception {
                        // Only mode 0 turns an empty track list into a data-empty error; in any
                        // other mode an empty album is still published as a success.
                        if (mode == 0 && musicAlbum.isListEmpty()) {
                            mAlbumData.setValue(new FlowResult<>(null, FlowBizErrorException
                                    .makeDataEmptyError()));
                        } else {
                            mAlbumData.setValue(new FlowResult<>(musicAlbum, null));
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(null, error));
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(error, new SingerAlbumRetryAction(
                                    FlowDetailSingerAlbumSonglistVM.this, mode));
                        } else {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string
                                    .m_get_error));
                        }
                    }
                });
    }
}
