/*
 * Loads QQ Music song list pages and manages the album's favorite state. getMusicDetailImpl
 * requests one page by album id and source info, publishes the result or error through mAlbumData,
 * and sets mFavorStatus from the album info in the response. revertAlbumFavorStatus toggles the
 * favorite on the server according to the current mFavorStatus and updates that value only after
 * the call succeeds. Each kind of request has its own subscription field, and each new request
 * passes that field to clearDisposable before starting.
 */
package com.tencent.wecarflow.newui.detailpage.music.qqmusic;

import androidx.annotation.Keep;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSingleSonglistVM;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.Collections;

/**
 * QQ音乐歌单列表详情
 */

@Keep
public class FlowDetailQQMusicSonglistVM extends FlowDetailSingleSonglistVM {
    /**
     * Kept apart from mDisposable, so starting a page load leaves a pending favorite change alone,
     * and the reverse.
     */
    private Disposable mAlbumFavorDisposable;

    @Override
    protected void getMusicDetailImpl(final int page) {
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent.getSonglistDetail(new FlowContentID(mAlbumId.getValue(), mSourceInfo), page).subscribe(new FlowConsumer<FlowMusicAlbum>() {
            @Override
            public void onSuccess(FlowMusicAlbum result) throws Exception {
                // An empty first page becomes a data-empty error, and mFavorStatus keeps its
                // earlier value.
                if (page == 0 && result.isListEmpty()) {
                    mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(null, FlowBizErrorException.makeDataEmptyError()));
                    return;
                }
                // The favorite state is refreshed only when album info is present; otherwise the
                // previous mFavorStatus stays.
                if (result != null && result.musicAlbumInfo != null) {
                    mFavorStatus.setValue(result.musicAlbumInfo.isFavored);
                }
                mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(result, null));
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                mAlbumData.setValue(new FlowResult<FlowMusicAlbum>(null, error));
                // If the handler takes the error, notifyBizError receives a callback that reloads
                // the same page; otherwise a toast is shown.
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

    @Override
    protected void onCleared() {
        // The favorite subscription is cleared before the base class cleanup runs.
        clearDisposable(mAlbumFavorDisposable);
        super.onCleared();
    }

    @Override
    protected void revertAlbumFavorStatus() {
        clearDisposable(mAlbumFavorDisposable);
        // A null status counts as not favored: null gives isFavor false, so the addFavoriteAlbum
        // branch runs.
        boolean isFavor = Boolean.TRUE.equals(mFavorStatus.getValue());
        FlowContentID contentID = new FlowContentID(mAlbumId.getValue(), mSourceInfo);
        if (isFavor) {
            // The removal call takes a list of ids, so the single id is wrapped in a one-element
            // list.
            mAlbumFavorDisposable = FlowLike.removeFavoriteAlbumByIds(Collections.singletonList(contentID)).subscribe(new FlowConsumer<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase object) {
                    // The status changes only after the server confirms the change, so a failed
                    // request leaves mFavorStatus at its old value.
                    mFavorStatus.setValue(false);
                    ToastUtils2.showToastRes(R.string.details_unfavor_toast);
                }
            }, new FlowErrorConsumer() {
                @Override
                public void onError(FlowBizErrorException error) {
                    // The retry callback calls this method again, and it re-reads mFavorStatus, so
                    // the retry toggles from whatever the state is at that time.
                    if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(error, () -> {
                            revertAlbumFavorStatus();
                            return null;
                        });
                    } else {
                        // Any other failure only shows a toast and leaves mFavorStatus unchanged.
                        ToastUtils2.showToastRes(R.string.details_unfavor_toast_failed);
                    }
                }
            });
        } else {
            mAlbumFavorDisposable = FlowLike.addFavoriteAlbum(contentID).subscribe(new FlowConsumer<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase object) throws Exception {
                    mFavorStatus.setValue(true);
                    ToastUtils2.showToastRes(R.string.details_favor_toast);
                }
            }, new FlowErrorConsumer() {
                @Override
                public void onError(FlowBizErrorException error) {
                    if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(error, () -> {
                            revertAlbumFavorStatus();
                            return null;
                        });
                    } else {
                        ToastUtils2.showToastRes(R.string.details_favor_toast_failed);
                    }
                }
            });
        }
    }
}
