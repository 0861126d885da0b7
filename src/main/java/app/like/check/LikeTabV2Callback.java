/*
 * Handles the like-tab response. On success it passes the first page of whichever content type is
 * present to that type's like manager and hands the resulting wrapper to the caller. On error it
 * reports the code to the caller and, for an invalid account, schedules a forced login that
 * repeats the request. The contract, the caller's callback and the requested content types are
 * kept so that RetryLikeTabAction can issue the same request again.
 */
package app.like.check;

import androidx.annotation.NonNull;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.LikeBookWrapper;
import com.tencent.wecarflow.bean.LikeBroadcastWrapper;
import com.tencent.wecarflow.bean.LikeRadioWrapper;
import com.tencent.wecarflow.bean.LikeSongListWrapper;
import com.tencent.wecarflow.bean.LikeSongWrapper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseFetchPageTabV2LikeResponseBean;
import com.tencent.wecarflow.response.LikeBookResponse;
import com.tencent.wecarflow.response.LikeBroadcastResponse;
import com.tencent.wecarflow.response.LikeRadioResponse;
import com.tencent.wecarflow.response.LikeSongListResponse;
import com.tencent.wecarflow.response.LikeSongResponse;

class LikeTabV2Callback implements RequestCallback<BaseFetchPageTabV2LikeResponseBean> {

    final LikeContractImpl contractImpl;
    final ILikeContract.requestTabV2Callback callback;
    /**
     * Holds the mediaContentTypes value that getLikeTabV2 was called with, so a retry asks for the
     * same content.
     */
    final int tabType;

    LikeTabV2Callback(LikeContractImpl contractImpl, ILikeContract.requestTabV2Callback callback, int type) {
        this.contractImpl = contractImpl;
        this.callback = callback;
        this.tabType = type;
    }

    @Override
    public void onResult(@NonNull BaseFetchPageTabV2LikeResponseBean result) {
        // When callback is null the response is dropped entirely, and no like manager is updated
        // either.
        if (callback != null) {
            // Only the first non-null page is used, in the order music, song list, radio, book,
            // broadcast. A response with both radio and book pages updates only the radio manager.
            if (result.getMusicFirstPage() != null) {
                LikeSongResponse songResponse = result.getMusicFirstPage();
                // The page offset and total count are passed so that the manager can merge this
                // page into the songs it holds.
                LikeSongWrapper wrapper = ErrorCenter.getInstance().updateSongs(
                        songResponse.getOffset(), songResponse.getTotalCount(), songResponse.getSongList(), true);
                callback.onRequestSuccess(result, wrapper);
            } else if (result.getMusicListFirstPage() != null) {
                LikeSongListResponse dataBean = result.getMusicListFirstPage();
                LikeSongListWrapper wrapper = SongListLikeManager.getInstance().updateSongLists(dataBean.getOffset(), dataBean);
                callback.onRequestSuccess(result, wrapper);
            } else if (result.getRadioFirstPage() != null) {
                LikeRadioResponse dataBean = result.getRadioFirstPage();
                LikeRadioWrapper wrapper = RadioLikeManager.getInstance().updateRadios(dataBean.getOffset(), dataBean);
                callback.onRequestSuccess(result, wrapper);
            } else if (result.getBookFirstPage() != null) {
                LikeBookResponse dataBean = result.getBookFirstPage();
                LikeBookWrapper wrapper = BookLikeManager.getInstance().updateBookList(dataBean.getOffset(), dataBean);
                callback.onRequestSuccess(result, wrapper);
            } else if (result.getBroadcastFirstPage() != null) {
                LikeBroadcastResponse dataBean = result.getBroadcastFirstPage();
                LikeBroadcastWrapper wrapper = BroadcastLikeManager.getInstance().updateBroadcastList(dataBean.getOffset(), dataBean);
                callback.onRequestSuccess(result, wrapper);
            } else {
                // When no page is present, the caller still gets the raw result, with a null
                // wrapper.
                callback.onRequestSuccess(result, null);
            }
        }
    }

    @Override
    public void onError(@NonNull ServerErrorMessage serverErrorMsg) {
        // When the error means the account is invalid, a forced login is started that repeats this
        // tab request once it finishes. The error is still passed to the caller straight away.
        // As in onResult, the error is only passed on when callback is not null.
        if (AccountProxy.getInstance().handleAccountInvalid(serverErrorMsg.getCode(), serverErrorMsg.getServiceId(), true, LoginFrom.LOGIN_QQ_MUSIC)) {
            ForceLoginHelper.getInstance().handleAccountCode(serverErrorMsg.getCode(),
                    new RetryLikeTabAction(this));
        }

        if (callback != null) {
            callback.onRequestError(serverErrorMsg.getCode(), 0, serverErrorMsg, false);
        }
    }
}
