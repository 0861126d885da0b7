/*
 * Loads a top-rank list's detail for the id in mAlbumId and publishes it into mAlbumData as a
 * FlowResult holding either the album or an error. The previous subscription in mDisposable is
 * cleared before each request. Unlike the singer album loader, it publishes an empty list as a
 * success in every mode. Errors are posted first, then either passed to BizErrorHandler with a
 * TopRankRetryAction bound to the same mode, or shown as a toast.
 */
package com.tencent.wecarflow.newui.detailpage.music.toprank;

import androidx.annotation.Keep;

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
@Keep
public class FlowDetailTopRankSonglistVM extends FlowDetailSingleSonglistVM {

    @Override
    protected void getMusicDetailImpl(final int mode) {
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent
                .getTopRankDetail(new FlowContentID(mAlbumId.getValue(), mSourceInfo), mode)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum musicAlbum) throws Exception {
                        // There is no empty-list check here, so whatever the service returns,
                        // including an album with no tracks, reaches observers as data.
                        mAlbumData.setValue(new FlowResult<>(musicAlbum, null));
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(null, error));
                        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            BizErrorHandler.notifyBizError(error, new TopRankRetryAction(
                                    FlowDetailTopRankSonglistVM.this, mode));
                        } else {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string
                                    .m_get_error));
                        }
                    }
                });
    }

    @Override
    protected int getTopKHint() {
        return 3;
    }
}
