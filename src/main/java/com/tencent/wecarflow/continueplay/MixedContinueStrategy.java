/*
 * Resumes a mixed-flow playlist by first looking up the album of the first remembered item. It can
 * then wait for a location fix, bounded by a configured timeout and cancelled if the playlist is
 * cleared. After that it requests the mixed-flow detail from the online repository. Playback
 * starts at the current play record's position when the detail's items match the remembered list
 * in id and order, and at index 0 otherwise. The locationHandled flag, the two listener fields and
 * the main-looper handler tie one location wait to one request, and starting a new wait tears down
 * the previous one. Progress goes to the StateListener and failures to the ResultCallback.
 */
package com.tencent.wecarflow.continueplay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.location.listener.GeoLocationListener;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.PlayRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.manager.LocationManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 混合循环播放
 *
 * <p>有定位权限时先等待定位结果（或超时），再请求混合详情并播放
 *
 * <p>取播放记录失败则从0开始播放
 */
public class MixedContinueStrategy extends ContinueStrategy {
    private static final String TAG = "MixedContinueStrategy";

    /**
     * Reset to false when a location wait starts, then set to true by whichever of a location fix,
     * the timeout or a playlist clear comes first. Only a fix or the timeout requests the detail,
     * and only while the flag is still false. A list clear only sets the flag, so any later fix or
     * timeout is ignored.
     */
    AtomicBoolean locationHandled = new AtomicBoolean(false);

    /**
     * Entry point; it delegates to loadFirstAlbumAndPlay, and any result arrives later through
     * callback rather than as a return value.
     */
    public void continuePlay(
            List<BaseMediaBean> mediaBeans,
            @NonNull ResultCallback<Void> callback,
            @NonNull StateListener stateListener) {
        LogUtils.info(TAG, "continuePlay with mixed");
        loadFirstAlbumAndPlay(mediaBeans, callback, stateListener);
    }

    /**
     * 加载第一条记录所在的专辑并播放，返回值恒为null
     */
    public io.reactivex.disposables.Disposable continueMixedPlayAsync(
            List<BaseMediaBean> mediaBeans,
            ResultCallback<Void> callback,
            StateListener stateListener) {
        return loadAndPlayInternal(mediaBeans, callback, stateListener);
    }

    private io.reactivex.disposables.Disposable loadAndPlayInternal(
            List<BaseMediaBean> mediaBeans,
            ResultCallback<Void> callback,
            StateListener stateListener) {
        loadFirstAlbumAndPlay(mediaBeans, callback, stateListener);
        return null;
    }

    /**
     * Returns without touching callback or stateListener when the list is null or empty, so the
     * caller gets no result at all. Only the first item's container id and type locate the album.
     * The whole list is passed along so it can later be matched against the detail's item list.
     */
    private void loadFirstAlbumAndPlay(
            List<BaseMediaBean> mediaBeans,
            ResultCallback<Void> callback,
            StateListener stateListener) {
        if (mediaBeans == null || mediaBeans.isEmpty()) {
            return;
        }
        // State 1 is reported as started before the album lookup.
        stateListener.updateState(1, true);
        BaseMediaBean mediaBean = mediaBeans.get(0);
        LogUtils.info(TAG, "loadAndPlay album id " + mediaBean.getItemContainerId());
        AlbumRecordManager.getInstance()
                .getAlbumById(
                        mediaBean.getItemContainerId(),
                        mediaBean.getType(),
                        new ResultCallback<BaseAlbumBean>() {
                            @Override
                            public void onSuccess(BaseAlbumBean albumResult) {
                                // An album that fails the inherited isAlbumValid check ends the
                                // flow with 20002 before any location wait or detail request.
                                if (!isAlbumValid(albumResult)) {
                                    LogUtils.info(TAG, "album is invalid");
                                    callback.onFailure(
                                            20002,
                                            "Album Invalid");
                                    stateListener.updateState(2, false);
                                    return;
                                }
                                // requestAfterLocation may only schedule a wait and return, so
                                // state 2 is reported as succeeded once the wait is set up, not
                                // once playback begins.
                                requestAfterLocation(
                                        albumResult, callback, stateListener, mediaBeans);
                                stateListener.updateState(2, true);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                // Album lookup errors are passed to the caller unchanged.
                                callback.onFailure(errorCode, errorMessage);
                                stateListener.updateState(4, false);
                            }

                            @Override
                            public boolean shouldSdkPlayAfterLogin(int actionType, int errorCode) {
                                return false;
                            }

                            @Override
                            public boolean autoPlay() {
                                return false;
                            }

                            @Override
                            public boolean autoLogin() {
                                // Automatic login is allowed only while the app is in the
                                // foreground.
                                return ActivityUtils.isAppForeground();
                            }
                        });
    }

    /**
     * 取一次经纬度
     */
    private void requestAfterLocation(
            BaseAlbumBean albumBean,
            @NonNull ResultCallback<Void> callback,
            @NonNull StateListener stateListener,
            List<BaseMediaBean> mediaBeans) {
        // Without fine-location permission there is nothing to wait for, so the detail is
        // requested at once.
        if (!hasLocationPermission()) {
            requestMixedDetail(albumBean, callback, stateListener, mediaBeans);
            return;
        }
        // A previous wait still pending is abandoned, so its timeout and listeners cannot act on
        // this request.
        locationHandler.removeCallbacksAndMessages(null);
        releaseWaitListeners();
        // Cleared only after the old listeners are released, so only this new wait's events can
        // claim the request.
        locationHandled.set(false);
        // A cached location from getLocationSync means no wait is needed.
        if (LocationManager.getInstance().getLocationSync() == null) {
            final Handler handler = locationHandler;
            // The wait bound comes from the music status config and is used as the postDelayed
            // delay in milliseconds.
            long timeRequestLocation =
                    MusicConfigManager.getInstance()
                            .getMusicStatusConfigBean()
                            .getMixContinueWaitLocationMaxTime();
            final Runnable mLocationTimeoutRunnable =
                    () -> onLocationTimeout(
                            timeRequestLocation, albumBean, callback, stateListener, mediaBeans);
            // If no fix arrives in time, the timeout runs on the main looper and requests the
            // detail anyway.
            handler.postDelayed(mLocationTimeoutRunnable, timeRequestLocation);
            // A playlist clear during the wait cancels the timeout and marks the request handled.
            // The continue-play is then dropped without any callback.
            listChangeListener =
                    () -> {
                        onListCleared(handler, mLocationTimeoutRunnable);
                    };
            PlayListManager.getInstance().addPlayListClearListener(listChangeListener);
            locationListener =
                    new GeoLocationListener() {
                        @Override
                        public void onGpsStatusChange(boolean b, boolean b1) {
                            LogUtils.info(TAG, "onGpsStatusChange value:" + b + " ,b1:" + b1);
                        }

                        @Override
                        public void onLocationChange(LocationBean locationBean) {
                            if (locationBean == null) {
                                return;
                            }
                            LogUtils.info(
                                    TAG,
                                    "onLocationChange latitude:"
                                            + locationBean.latitude
                                            + " ,longitude:"
                                            + locationBean.longitude);
                            // The timeout is cancelled first so it cannot start a second detail
                            // request after this fix.
                            handler.removeCallbacks(mLocationTimeoutRunnable);

                            // One fix is enough, so both listeners are dropped even when a timeout
                            // or list clear has already claimed the request.
                            releaseWaitListeners();
                            if (!locationHandled.get()) {
                                locationHandled.set(true);
                                LogUtils.info(TAG, "getRealLocation success, and playMixed");
                                requestMixedDetail(
                                        albumBean, callback, stateListener, mediaBeans);
                            } else {
                                LogUtils.info(
                                        TAG,
                                        "getRealLocation success, but playList has been reset, ignore.");
                            }
                        }
                    };
            LocationManager.getInstance().registerListener(locationListener);

        } else {
            requestMixedDetail(albumBean, callback, stateListener, mediaBeans);
        }
    }

    /**
     * 上次记忆的章节和这次查出来的章节是否一致
     */
    private boolean isSameAlbum(
            List<BaseMediaBean> last,
            List<MixedFlowDetailsResponseBean.MixedItem> itemList,
            String id2,
            String id) {
        if (last == null || last.isEmpty() || itemList == null || itemList.isEmpty()) {
            return false;
        }
        // A compareTo result of 0 means the two ids are the exact same string. id2 is the album id
        // that was requested and id is the id in the returned detail.
        if (id2.compareTo(id) != 0) {
            return false;
        }
        if (last.size() != itemList.size()) {
            return false;
        }
        int index = 0;
        for (BaseMediaBean b : last
        ) {
            if (!Objects.equals(b.getItemId(), itemList.get(index).getId())) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * 超时取不到经纬度 播放
     */
    private void onLocationTimeout(
            long timeRequestLocation,
            BaseAlbumBean albumBean,
            ResultCallback<Void> callback,
            StateListener stateListener,
            List<BaseMediaBean> mediaBeans) {
        LogUtils.info(TAG, "not get location after：" + timeRequestLocation);
        releaseWaitListeners();
        if (!locationHandled.get()) {
            locationHandled.set(true);
            requestMixedDetail(albumBean, callback, stateListener, mediaBeans);
        }
    }

    /**
     * Claims the request without requesting any detail, so this continue-play ends with neither
     * success nor failure on the callback.
     */
    private void onListCleared(final Handler handler, final Runnable mLocationTimeoutRunnable) {
        LogUtils.info(TAG, "get list clear event.");
        locationHandled.set(true);
        handler.removeCallbacks(mLocationTimeoutRunnable);

        releaseWaitListeners();
    }

    /** Drops the pending wait's list-clear and location listeners, if any. */
    private void releaseWaitListeners() {
        // Fields are nulled after unregistering, so repeated calls from the fix, timeout and clear
        // paths do nothing the second time.
        if (listChangeListener != null) {
            PlayListManager.getInstance().removePlayListClearListener(listChangeListener);
            listChangeListener = null;
        }
        if (locationListener != null) {
            LocationManager.getInstance().unregisterListener(locationListener);
            locationListener = null;
        }
    }

    /**
     * Listeners of the current location wait, kept so releaseWaitListeners can unregister them;
     * null when no wait is pending.
     */
    PlayListManager.PlayListClearListener listChangeListener;

    GeoLocationListener locationListener;

    /**
     * Bound to the main looper, so the timeout runs on the main thread.
     * removeCallbacksAndMessages(null) on this handler also drops any earlier wait's timeout.
     */
    private final Handler locationHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks fine location only; a grant of coarse location alone counts as no permission here.
     */
    private boolean hasLocationPermission() {
        int grant =
                ContextCompat.checkSelfPermission(
                        ContextHolder2.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return grant == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求mix详情数据 并播放
     */
    private void requestMixedDetail(
            BaseAlbumBean albumBean,
            @NonNull ResultCallback<Void> callback,
            @NonNull StateListener stateListener,
            List<BaseMediaBean> lastPlayListInfo) {
        stateListener.updateState(3, true);
        LogUtils.info(TAG, "begin to request MixedFlowDetail. ");
        OnlineRepository.getInstance()
                .findMixedFlowDetail(
                        AccountProxy.getInstance().getUserId(),
                        albumBean.getAlbumId(),
                        albumBean.getSourceInfo(),
                        0,
                        albumBean.getAlbumType())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<MixedFlowDetailsResponseBean>() {
                            @Override
                            public void accept(MixedFlowDetailsResponseBean mixedFlowDetailsBean) {
                                LogUtils.info(
                                        TAG,
                                        "playMixed accept response: " + mixedFlowDetailsBean);
                                // State 4 is reported as ended for every response, before the body
                                // is inspected.
                                stateListener.updateState(4, false);
                                // A missing body or basic info fails with 20002 and plays nothing.
                                if (mixedFlowDetailsBean == null
                                        || mixedFlowDetailsBean.getBasicInfo() == null) {
                                    callback.onFailure(
                                            20002,
                                            "Cannot Get Url");
                                } else {
                                    boolean isSameAlbum =
                                            isSameAlbum(
                                                    lastPlayListInfo,
                                                    mixedFlowDetailsBean.getItemList(),
                                                    albumBean.getAlbumId(),
                                                    mixedFlowDetailsBean.getBasicInfo().getId());
                                    LogUtils.info(TAG, "playMixed isSameAlbum: " + isSameAlbum);
                                    // Only a detail that matches the remembered list looks up the
                                    // play record for a resume index; any other detail plays from
                                    // 0.
                                    if (isSameAlbum) {
                                        playFromLastRecord(
                                                mixedFlowDetailsBean,
                                                callback,
                                                lastPlayListInfo,
                                                stateListener,
                                                albumBean);
                                    } else {
                                        playMixedItem(
                                                mixedFlowDetailsBean,
                                                callback,
                                                lastPlayListInfo,
                                                stateListener,
                                                albumBean,
                                                0);
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.warn(TAG, "onerror : " + Log.getStackTraceString(throwable));
                                // NetworkErrorCode maps the throwable to the code and toast
                                // message given to the caller.
                                ServerErrorMessage errorMsg = NetworkErrorCode
                                        .getErrorMessage(throwable);
                                callback.onFailure(
                                        errorMsg.getCode(),
                                        errorMsg.getToastMsg());

                                stateListener.updateState(4, false);
                            }
                        });
    }

    /**
     * 播放混合详情，是从详情列表0放，还是使用上次记忆的index播放看 lastIndex是否有意义
     */
    private void playMixedItem(
            MixedFlowDetailsResponseBean mixedFlowDetails,
            @NonNull ResultCallback<Void> callback,
            List<BaseMediaBean> lastPlayListInfo,
            @NonNull StateListener stateListener,
            BaseAlbumBean albumBean,
            int lastIndex) {
        if (hasNewPlay()) {
            LogUtils.error(TAG, "has new play!");
            callback.onFailure(20015, "has new play");
            return;
        }
        if (verifyAccountStatus(
                mixedFlowDetails,
                callback,
                new ListPlayAction(this, lastPlayListInfo, callback, stateListener),
                LoginFrom.LOGIN_QQ_MUSIC)) {
            LogUtils.info(TAG, "verifySdkAccountStatus is true");
        } else {
            if (mixedFlowDetails.getItemList() == null
                    || mixedFlowDetails.getItemList().isEmpty()) {
                callback.onFailure(20002, "Cannot Get Url");
                return;
            }
            BasicInfoBean basicInfoBean = mixedFlowDetails.getBasicInfo();
            if (basicInfoBean == null) {
                callback.onFailure(20002, "Cannot Get Url");
                return;
            }
            // The source is marked as coming from play-last before playback starts.
            SourceInfoStorage.getInstance().setFromPlayLast(true);
            PlayListIndexHelper playListIndexHelper = new PlayListIndexHelper();
            playListIndexHelper.setAlbumId(basicInfoBean.getId());
            playListIndexHelper.setAlbumName(albumBean.getAlbumName());
            playListIndexHelper.setAlbumFrom("mixed");
            playListIndexHelper.setAlbumImage("");
            playListIndexHelper.setAlbumType(albumBean.getAlbumType());
            playListIndexHelper.setAlbumCount(mixedFlowDetails.getTotal());
            playListIndexHelper.setPageSize(0);
            playListIndexHelper.setOffset(0);
            playListIndexHelper.setMixedFlowType(
                    "mixed_flow_item_type");
            playListIndexHelper.setSourceInfo(albumBean.getSourceInfo());
            // lastIndex indexes both the remembered list and the detail list. It is either 0,
            // which is in range because both lists were checked non-empty, or an index found when
            // isSameAlbum had already proved the two lists have equal size.
            int playIndex = lastIndex;
            BaseMediaBean mixBaseMediaBean = lastPlayListInfo.get(playIndex);
            // Only song, track and book items get a resume position from getResumePosition; other
            // item types keep their stored position.
            if (mixBaseMediaBean != null
                    && ("song".equals(mixBaseMediaBean.getItemType()) ||
                    "track".equals(mixBaseMediaBean.getItemType()) ||
                    "book".equals(mixBaseMediaBean.getItemType()))) {
                mixBaseMediaBean.setLastPosition(getResumePosition(lastPlayListInfo.get(playIndex)));
            }
            int playResult =
                    playListIndexHelper.playMixedFlowWithBean(
                            basicInfoBean.getId(),
                            basicInfoBean.getItemType(),
                            mixedFlowDetails.getItemList().get(playIndex),
                            mixedFlowDetails.getItemList(),
                            callback.autoPlay(),
                            mixBaseMediaBean);
            // A return of 1 counts as success; any other value is reported as 20002 "No Playable
            // Data".
            if (playResult == 1) {
                callback.onSuccess(null);
            } else {
                LogUtils.info(TAG, "playMixed No Playable Data ret: " + playResult);
                callback.onFailure(
                        20002, "No Playable Data");
            }
        }
    }

    /**
     * 从记录中开始播放
     */
    private void playFromLastRecord(
            MixedFlowDetailsResponseBean mixedFlowDetails,
            @NonNull ResultCallback<Void> callback,
            List<BaseMediaBean> lastPlayListInfo,
            @NonNull StateListener stateListener,
            BaseAlbumBean albumBean) {
        stateListener.updateState(1, false);
        PlayRecordManager.getInstance()
                .getCurrentRecord(
                        new ResultCallback<BaseMediaBean>() {
                            @Override
                            public void onSuccess(BaseMediaBean itemBean) {
                                LogUtils.info(
                                        TAG,
                                        "getLastPlayIndex onSuccess current: "
                                                + itemBean);
                                int playIndex = 0;
                                if (itemBean != null) {
                                    LogUtils.info(
                                            TAG,
                                            "restorePartItems getCurrentRecord itemId: "
                                                    + itemBean.getItemId()
                                                    + ", containerId: "
                                                    + itemBean
                                                    .getItemContainerId());
                                    for (int index = 0;
                                         index < lastPlayListInfo.size();
                                         index++) {
                                        BaseMediaBean b = lastPlayListInfo.get(index);
                                        if (TextUtils.equals(
                                                itemBean.getItemId(), b.getItemId())) {
                                            playIndex = index;
                                            break;
                                        }
                                    }
                                }

                                playMixedItem(
                                        mixedFlowDetails,
                                        callback,
                                        lastPlayListInfo,
                                        stateListener,
                                        albumBean,
                                        playIndex);
                                // Reported after playMixedItem returns, whatever that call passed
                                // to the callback.
                                stateListener.updateState(2, true);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                LogUtils.info(TAG, "playFromRecordList failure, play 0");
                                // When the record cannot be read, playback starts at the first
                                // item.
                                stateListener.updateState(2, false);

                                playMixedItem(
                                        mixedFlowDetails,
                                        callback,
                                        lastPlayListInfo,
                                        stateListener,
                                        albumBean,
                                        0);
                            }

                            @Override
                            public boolean shouldSdkPlayAfterLogin(
                                    int actionType, int errorCode) {
                                return false;
                            }

                            @Override
                            public boolean autoPlay() {
                                return false;
                            }

                            @Override
                            public boolean autoLogin() {
                                return ActivityUtils.isAppForeground();
                            }
                        });
    }
}
