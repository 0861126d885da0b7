/*
 * Loads the user's fun song list for the detail page as one whole album and spreads its parts
 * across LiveData fields. These cover the list, title, QR cover, subtitle, QR description, expiry
 * flag, driving state and the switch to the splash area. getMusicDetailImpl,
 * getMusicDetailByExpire and getMusicDetailByPush all go through getFunSonglist with different
 * refresh and toast flags, and a timer marks the QR code as expired. clearFunSong and
 * exportFunSong call the server and share mDisposable with the loads, and onCleared stops the
 * expiry timer.
 */
package com.tencent.wecarflow.newui.detailpage.music.funsong;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowFunSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSingleSonglistVM;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Keep
public class FlowDetailFunSonglistVM extends FlowDetailSingleSonglistVM {

    private static final String TAG = "FlowDetailFunSonglistVM";

    /**
     * Lower bound for the expiry timer: a QR code is never marked expired sooner than 30 seconds
     * after it is received.
     */
    private static final long QRCODE_MIN_EXPIRE_MILLIS = 30 * 1000;

    /**
     * These start as empty strings; a failed load sets them to null, which the splash view also
     * treats as empty through TextUtils.isEmpty.
     */
    public final MutableLiveData<String> mSubTitle = new MutableLiveData<>("");
    public final MutableLiveData<String> mQRCodeDesc = new MutableLiveData<>("");

    /**
     * 驾驶状态
     */
    public MutableLiveData<Boolean> mSafeDriving = new MutableLiveData<>(false);

    /**
     * 二维码是否已经过期
     */
    public MutableLiveData<Boolean> mQrCodeExpire = new MutableLiveData<>(false);

    /**
     * 是否需要切到二维码区
     */
    public final MutableLiveData<Boolean> mToSplash = new MutableLiveData<>(null);

    /**
     * Timer for the current QR code's expiry, kept apart from mDisposable so a new list load does
     * not cancel it; it is replaced only when a new QR URL arrives or a load fails.
     */
    private Disposable mHandleExpireDisposable;

    private void getFunSonglist(boolean showUpdateToast, boolean forceRefresh) {
        clearDisposable(mDisposable);
        // A refresh is forced when asked, or when no cover URL is held yet, so the first load
        // always passes true.
        mDisposable = FlowMusicContent.getFunSongList(forceRefresh || TextUtils.isEmpty(mCoverLiveData.getValue()))
                .subscribe(new FlowConsumer<FlowFunSongList>() {
                               @Override
                               public void onSuccess(FlowFunSongList flowFunSongList) throws Exception {
                                   List<FlowMusicInfo> musicList = flowFunSongList.funSongList;
                                   // An empty list only asks for the splash area; mAlbumData keeps
                                   // its previous value.
                                   if (musicList == null || musicList.isEmpty()) {
                                       mToSplash.setValue(true);
                                   } else {
                                       FlowMusicAlbum album = new FlowMusicAlbum();
                                       album.musicAlbumInfo = flowFunSongList.funSongAlbumInfo;
                                       album.musicList = flowFunSongList.funSongList;
                                       album.total = flowFunSongList.total;
                                       // The whole list arrives at once, so it is published as a
                                       // single page at offset 0.
                                       album.offset = 0;
                                       mAlbumData.setValue(new FlowResult<>(album, null));
                                   }
                                   // Each of these fields is updated only when the server sends a
                                   // non-empty value, so an empty value keeps the last one shown.
                                   if (!TextUtils.isEmpty(flowFunSongList.title)) {
                                       mTitleLiveData.setValue(flowFunSongList.title);
                                   }
                                   if (!TextUtils.isEmpty(flowFunSongList.qrCodeUrl)) {
                                       clearDisposable(mHandleExpireDisposable);
                                       // expireTime is taken as seconds. If it is 10 seconds from
                                       // now, the delay is 10000 ms, which handleQrCodeExpire
                                       // raises to 30000. A time already past gives a negative
                                       // delay, also raised to 30000.
                                       long delayExpireFromCurrentMillis = flowFunSongList.expireTime * 1000L - System.currentTimeMillis();
                                       handleQrCodeExpire(delayExpireFromCurrentMillis);
                                       mCoverLiveData.setValue(flowFunSongList.qrCodeUrl);
                                       // Each new QR code resets the expired flag, so the page
                                       // shows it as valid even if an earlier code had expired.
                                       mQrCodeExpire.setValue(false);
                                   }
                                   if (!TextUtils.isEmpty(flowFunSongList.subTitle)) {
                                       mSubTitle.setValue(flowFunSongList.subTitle);
                                   }
                                   if (!TextUtils.isEmpty(flowFunSongList.qrCodeDesc)) {
                                       mQRCodeDesc.setValue(flowFunSongList.qrCodeDesc);
                                   }
                                   // Only the expire and push reloads rebuild the play queue and
                                   // show the update toast; resetPlayList itself does nothing
                                   // unless that list is the one playing.
                                   if (showUpdateToast) {
                                       FlowDetailFunSongHelper.getInstance().resetPlayList(flowFunSongList);
                                       ToastUtils2.showToastRes(R.string.details_funsong_toast_update);
                                   }
                                   syncSafeDrivingStatus();
                               }
                           },
                        new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException throwable) {
                                // A failure clears every splash field and the expiry timer, so no
                                // stale QR code stays on screen or expires later.
                                clearDisposable(mHandleExpireDisposable);
                                mQrCodeExpire.setValue(false);
                                mCoverLiveData.setValue(null);
                                mTitleLiveData.setValue(null);
                                mSubTitle.setValue(null);
                                mQRCodeDesc.setValue(null);
                                mAlbumData.setValue(new FlowResult<>(null, throwable));
                                syncSafeDrivingStatus();
                                if (BizErrorHandler.handleBizError(throwable, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    // switch to the splash page and reload once the user has finished the required action
                                    UserActionContinuable continuable = () -> {
                                        mToSplash.setValue(true);
                                        getFunSonglist(showUpdateToast, forceRefresh);
                                        return null;
                                    };
                                    // The continuation retries with the same toast and refresh
                                    // flags as the failed call.
                                    BizErrorHandler.notifyBizError(throwable, continuable);
                                } else {
                                    ToastUtils2.showToast(BizErrorConverter.getErrorText(throwable, R.string.m_get_error));
                                }
                            }
                        }
                );
    }


    private void handleQrCodeExpire(long expireDelayMills) {
        long delay = Math.max(expireDelayMills, QRCODE_MIN_EXPIRE_MILLIS);
        LogUtils.info(TAG, "expire after " + delay + "ms");
        // The timer emits once and is moved to the main thread, since LiveData setValue must run
        // there.
        mHandleExpireDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> mQrCodeExpire.setValue(true));
    }

    public void clearFunSong() {
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent.clearFunSongList().subscribe(
                new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase baseData) throws Exception {
                        // if now is qudiange album, also clear play list
                        if (TextUtils.equals(mAlbumId.getValue(), PlayAlbumManager.getInstance().getAlbumId())) {
                            // Runs only when the playing album has the same id as this page's
                            // album.
                            FlowBizServiceProvider.getFlowMediaPlay().clearAll();
                        }
                        ToastUtils2.showToastRes(R.string.details_funsong_clear);
                        mToSplash.setValue(true);
                        syncSafeDrivingStatus();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException throwable) {
                        ToastUtils2.showToastRes(R.string.details_funsong_clear_failed);
                    }
                }
        );
    }

    public void exportFunSong() {
        // Shares mDisposable with the list loads, so starting an export goes through
        // clearDisposable on any load in progress, and the reverse.
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent.exportFunSongList().subscribe(
                new FlowConsumer<FlowContentResponseBase>() {
                    @Override
                    public void onSuccess(FlowContentResponseBase baseData) throws Exception {
                        ToastUtils2.showToastRes(R.string.details_funsong_generate);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException throwable) {
                        ToastUtils2.showToastRes(R.string.details_funsong_generate_failed);
                    }
                }
        );
    }

    @Override
    protected void getMusicDetailImpl(int offset) {
        // The offset is ignored: the list is always fetched whole, without forcing a refresh or
        // touching the play queue.
        getFunSonglist(false, false);
    }

    public void getMusicDetailByExpire() {
        getFunSonglist(true, true);
    }

    public void getMusicDetailByPush() {
        getFunSonglist(true, false);
    }

    @Override
    protected void onCleared() {
        // The expiry timer is held apart from mDisposable, so it is cleared here before the base
        // cleanup.
        clearDisposable(mHandleExpireDisposable);
        super.onCleared();
    }

    public void syncSafeDrivingStatus() {
        // Reads the driving state once, at call time; it is refreshed after each load result and
        // after clearing, not continuously.
        mSafeDriving.setValue(DrivingStateObserver.getInstance().isDriving());
    }
}
