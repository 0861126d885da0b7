/*
 * Loads one page of a recommendation song list for the detail screen and publishes the outcome to
 * mAlbumData as a FlowResult holding either an album or an error. getMusicDetailImpl receives a
 * page offset and starts the request. An empty first page becomes a data-empty error. When the
 * business error handler takes on a failure, the same offset is retried after the user acts; any
 * other failure shows a toast.
 */
package com.tencent.wecarflow.newui.detailpage.music.funrec;

import androidx.annotation.Keep;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowRecommendContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSingleSonglistVM;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

@Keep
public class FlowDetailFunRecSonglistVM extends FlowDetailSingleSonglistVM {
    @Override
    protected void getMusicDetailImpl(int offset) {
        // Clears the previous request's subscription before mDisposable is replaced by the new
        // one.
        clearDisposable(mDisposable);
        FlowContentID contentID = new FlowContentID(mAlbumId.getValue(), mSourceInfo);
        mDisposable = FlowRecommendContent.getFunRecommendSongListDetail(contentID, offset)
                .subscribe(new FlowConsumer<FlowMusicAlbum>() {
                               @Override
                               public void onSuccess(FlowMusicAlbum album) throws Exception {
                                   // Only an empty first page is an error; an empty later page,
                                   // say at offset 20, is still published as a normal album.
                                   if (offset == 0 && album.isListEmpty()) {
                                       mAlbumData.setValue(new FlowResult<>(null, FlowBizErrorException.makeDataEmptyError()));
                                   } else {
                                       mAlbumData.setValue(new FlowResult<>(album, null));
                                   }
                               }
                           },
                        new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException throwable) {
                                // The error result is published before the login handling, so
                                // observers see the failure even when a retry follows.
                                mAlbumData.setValue(new FlowResult<>(null, throwable));
                                if (BizErrorHandler.handleBizError(throwable, true, LoginFrom.LOGIN_QQ_MUSIC)
                                ) {
                                    // retry the same page once the user has finished the required action
                                    UserActionContinuable continuable = () -> {
                                        getMusicDetailImpl(offset);
                                        return null;
                                    };
                                    BizErrorHandler.notifyBizError(throwable, continuable);
                                } else {
                                    ToastUtils2.showToast(BizErrorConverter.getErrorText(throwable, R.string.m_get_error));
                                }
                            }
                        }
                );
    }
}
