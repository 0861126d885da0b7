/*
 * Loads pages of a QQ Music recommendation song list into mAlbumData for the single-songlist
 * detail screen. Each request carries the album id with its source info, the type held in
 * mAlbumType, and an offset. Its outcome is published as a FlowResult holding either the album or
 * an error. Failures go to RetryErrorConsumer, which may register a QQMusicRecRetryAction whose
 * continuation reruns getMusicDetailImpl at the offset that failed.
 */
package com.tencent.wecarflow.newui.detailpage.music.qqmusicrec;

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

import io.reactivex.disposables.Disposable;

@Keep
public class FlowDetailQQMusicRecSonglistVM extends FlowDetailSingleSonglistVM {

    /**
     * Filled by QQMusicRecFragment from the recType argument and read on every request; a request
     * made before that sends null as the type.
     */
    public final MutableLiveData<String> mAlbumType = new MutableLiveData<>(null);

    @Override
    protected void getMusicDetailImpl(int offset) {
        // The earlier subscription goes to clearDisposable before mDisposable is overwritten,
        // which would otherwise drop its only reference.
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent.getQQMusicRecommendDetail(new FlowContentID(mAlbumId.getValue(), mSourceInfo),
                mAlbumType.getValue(), offset)
                .subscribe(
                        new FlowConsumer<FlowMusicAlbum>() {
                            @Override
                            public void onSuccess(FlowMusicAlbum qqMusicAlbum) throws Exception {
                                // Emptiness is an error only on the first page: offset 0 with no
                                // songs becomes a data-empty error, while an empty later page, say
                                // at offset 40, is published as data.
                                if (offset == 0 && qqMusicAlbum.isListEmpty()) {
                                    FlowResult<FlowMusicAlbum> result = new FlowResult<>(null, FlowBizErrorException
                                            .makeDataEmptyError());
                                    mAlbumData.setValue(result);
                                } else {
                                    FlowResult<FlowMusicAlbum> result = new FlowResult<>(qqMusicAlbum, null);
                                    mAlbumData.setValue(result);
                                }
                            }
                        },
                        new RetryErrorConsumer(offset));
    }

    class RetryErrorConsumer extends FlowErrorConsumer {
        private final int offset;

        public RetryErrorConsumer(int offset) {
            this.offset = offset;
        }

        @Override
        public void onError(FlowBizErrorException error) {
            FlowResult<FlowMusicAlbum> result = new FlowResult<>(null, error);
            mAlbumData.setValue(result);
            // If BizErrorHandler handles the error, a retry action for the same offset is
            // attached; otherwise only a toast with the converted error text appears.
            boolean handled = BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC);
            // 如果 error 没有在这里得到处理， 则进行 toast 提示
            if (!handled) {
                ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
            } else {
                BizErrorHandler.notifyBizError(error, new QQMusicRecRetryAction(this, offset));
            }
        }

        private Disposable loadDetail(int offset) {
            getMusicDetailImpl(offset);
            return null;
        }

        public Disposable retry(int offset) {
            return loadDetail(offset);
        }
    }
}
