/*
 * Loads one page of a hi-fi song list and publishes it on mAlbumData as a FlowResult that holds
 * either data or an error. The request starts from the song just before position, or from the
 * source info when a new list is loading. An empty first page becomes a data-empty error. On
 * failure a toast is shown, or, if BizErrorHandler handles the error, the same position is
 * requested again.
 */
package com.tencent.wecarflow.newui.detailpage.music.hifi;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowHiFiContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSingleSonglistVM;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

public class FlowDetailHifiSonglistVM extends FlowDetailSingleSonglistVM {

    @Override
    protected void getMusicDetailImpl(int position) {
        // The previous subscription is cleared first, so a stale response cannot overwrite
        // mAlbumData.
        clearDisposable(mDisposable);
        FlowContentID contentID = new FlowContentID(mAlbumId.getValue(), "");

        // For position 0, or a position past the loaded list, the start id is built from
        // mSourceInfo. Otherwise it is the musicId at index position-1. For example, position 20
        // with 30 songs loaded uses the song at index 19.
        FlowContentID startContentId = new FlowContentID("", mSourceInfo);
        if (position != 0 && position <= mSongListData.size()) {
            startContentId = mSongListData.get(position - 1).musicId;
        }

        mDisposable = FlowHiFiContent.getHiFiSongListDetail(
                startContentId,
                contentID
        ).subscribe(new FlowConsumer<FlowMusicAlbum>() {
            @Override
            public void onSuccess(FlowMusicAlbum data) throws Exception {
                if (position == 0 && data.isListEmpty()) {
                    // 数据为空视作请求错误
                    mAlbumData.setValue(new FlowResult<>(null,
                            FlowBizErrorException.makeDataEmptyError()));
                    return;
                }
                // A non-empty page sets total to Integer.MAX_VALUE, so more pages stay possible.
                // An empty later page caps total at the current value of mOffset.
                if (data.musicList != null && !data.musicList.isEmpty()) {
                    data.total = Integer.MAX_VALUE;
                } else {
                    data.total = mOffset.get();
                }
                data.offset = position;
                mAlbumData.setValue(new FlowResult<>(data, null));
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                // The error result is published first. If BizErrorHandler does not take the error,
                // a toast shows its text, falling back to m_get_error.
                mAlbumData.setValue(new FlowResult<>(null, e));
                if (!BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    ToastUtils2.showToast(BizErrorConverter.getErrorText(e, R.string.m_get_error));
                } else {
                    // 处理完成后重新请求
                    BizErrorHandler.notifyBizError(e, () -> {
                        getMusicDetailImpl(position);
                        return null;
                    });
                }
            }
        });
    }
}
