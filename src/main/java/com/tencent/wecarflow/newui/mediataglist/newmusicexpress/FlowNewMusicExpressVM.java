/*
 * Pages through the newest tracks of one tab and collects them in musicList. It publishes each new
 * page, or an error together with the whole collected list, through listResult. It also starts
 * playback from that list. The constructor mirrors login and expiry changes from the account
 * listener into LiveData, and onCleared unregisters that listener. Paging continues from offset,
 * which becomes musicList.size() after each successful page; once the server's total is reached,
 * or an empty page comes back, error code 20008 marks the end of the list. playItem checks the
 * album and song that are already playing, so it can toggle play or pause or reopen the player
 * instead of restarting playback.
 */
package com.tencent.wecarflow.newui.mediataglist.newmusicexpress;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class FlowNewMusicExpressVM extends FlowBaseViewModel {

    private final String tag = "FlowNewMusicExpressVM";
    private FlowTypeInfo typeInfo;//最新音乐的二级tab
    public FlowMusicAlbumInfo albumInfo;//最新音乐数据得专辑信息
    /**
     * Total song count reported by the last successful page; it stays 0 until the first page
     * arrives, and while it is 0 the end-of-list check is skipped.
     */
    private int total;//最新音乐的歌曲总量
    /**
     * Start index of the next request, always equal to the number of songs loaded so far.
     */
    private int offset = 0;

    /**
     * On success this carries only the newly fetched page, plus a flag that is true when offset
     * was 0; on error it carries the whole musicList with the exception.
     */
    public final MutableLiveData<FlowResult<List<FlowMusicInfo>>> listResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> expireState = new MutableLiveData<>();
    /**
     * Only ever appended to, page by page, so list view positions index straight into it.
     */
    public final List<FlowMusicInfo> musicList = new ArrayList<>();

    public FlowNewMusicExpressVM(FlowTypeInfo typeInfo) {
        this.typeInfo = typeInfo;
        mTagName = typeInfo.title;

        // Field initializers run before the constructor body, so accountListener is already set
        // when it is registered here.
        AccountProxy.getInstance().addAccountListener(accountListener);
        // Seeds expireState with the current expiry so observers get a value before any change
        // event arrives.
        expireState.postValue(AccountProxy.getInstance().isExpired());
    }

    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource triggerSource) {
            loginState.postValue(isLogin);
            // A successful login means the session is no longer expired.
            if (isLogin) {
                expireState.postValue(false);
            }
        }

        @Override
        public void onExpireChanged(boolean expire, TriggerSource triggerSource) {
            expireState.postValue(expire);
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) { // ignore
        }
    };

    /**
     * Requests the page that starts at offset and is meant to be called again for each further
     * page.
     */
    public void loadNextPage() {
        if (typeInfo == null) {
            return;
        }
        // Stops once everything is loaded without a network call; for example, with total 50 and
        // offset 50 it emits code 20008.
        if (total > 0 && total == offset) {
            FlowBizErrorException exception = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
            listResult.setValue(new FlowResult<>(musicList, exception));
            return;
        }
        // The subscription goes into the base class's mCompositeDisposable.
        Disposable disposable = FlowMusicContent.getNewTrackDetail(typeInfo.id, offset)
                .subscribe(
                        new FlowConsumer<FlowMusicAlbum>() {
                            @Override
                            public void onSuccess(FlowMusicAlbum flowMusicAlbum) {
                                // An empty page is treated as the end of the list, with the same
                                // 20008 code.
                                if (flowMusicAlbum.musicList == null || flowMusicAlbum.musicList.isEmpty()) {
                                    FlowBizErrorException exception = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                                    listResult.setValue(new FlowResult<>(musicList, exception));
                                } else {
                                    // Captured before offset is advanced below, so the flag
                                    // reflects this request.
                                    boolean firstRequest = (offset == 0);
                                    albumInfo = flowMusicAlbum.musicAlbumInfo;
                                    total = flowMusicAlbum.total;
                                    musicList.addAll(flowMusicAlbum.musicList);
                                    listResult.setValue(new FlowResult<>(flowMusicAlbum.musicList, null, firstRequest));
                                    // For example, a first page of 20 songs moves offset from 0 to
                                    // 20, and the next request starts at 20.
                                    offset = musicList.size();
                                }
                            }
                        },
                        new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException exception) {
                                ServerErrorMessage message = BizErrorConverter.toServerMessage(exception);
                                // For login-type errors, the retry callback runs loadNextPage
                                // again after login with the unchanged offset, so the same page is
                                // requested.
                                if (BizErrorHandler.handleBizError(exception, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    // 登录类错误，登录后重新加载
                                    BizErrorHandler.notifyBizError(exception, () -> {
                                        loadNextPage();
                                        return null;
                                    });
                                } else {
                                    // 其它错误提示通用的弹窗
                                    ToastUtils2.showToast(message.getToastMsg());
                                }
                                // The error result is emitted in both branches, flagged true when
                                // no page has loaded yet.
                                boolean first = (offset == 0) ? true : false;
                                listResult.setValue(new FlowResult<>(musicList, exception, first));
                            }
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Plays the song at pos, or the whole list when isPlayAll is set. It depends on albumInfo,
     * which is set only by a successful page.
     */
    public void playItem(int pos, boolean isPlayAll) {
        LogUtils.info(tag, "play item: " + pos + "  isPlayAll = " + isPlayAll);

        if (musicList == null || musicList.isEmpty()) {
            LogUtils.info(tag, "play empty adapter");
            return;
        }
        if (pos < 0 || pos >= musicList.size()) {
            LogUtils.error(tag, "play: out of bound: mData.size=" + musicList.size());
            return;
        }
        FlowMusicInfo item = musicList.get(pos);
        BaseMediaBean playingItem = PlayListManager.getInstance().getCurrentMedia();
        // Recorded before anything changes; later it decides whether to open the player page after
        // a successful single play.
        boolean isPlayingSameSong = (playingItem != null && TextUtils.equals(playingItem.getItemId(), item.musicId.getId())
                && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

        // 是否为同一专辑
        boolean bIsSameAlbum = TextUtils.equals(albumInfo.id.getId(), PlayAlbumManager.getInstance().getAlbumId()) &&
                TextUtils.equals(albumInfo.from, PlayAlbumManager.getInstance().getAlbumFrom());
        // When the album is already loaded in the player, it toggles or resumes instead of
        // restarting the queue.
        boolean bIsSameSong = false;
        if (bIsSameAlbum) {
            // Play-all on the current album acts as a play or pause toggle.
            if (isPlayAll) {
                if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                } else {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                }
                return;
            }
            List<FlowMusicInfo> playList = musicList;
            // Converts the whole list so that element pos can be compared with the current media
            // bean.
            List<?> list = BeanConverter.flowMusicInfoListConverter(playList);
            BaseMediaBean baseMediaBean = (BaseMediaBean) list.get(pos);
            bIsSameSong = BeanUtils.isSameMediaBean(playingItem, baseMediaBean);
            if (bIsSameSong) {
                boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                if (!isPlaying) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
                // Opens the player page when the song was already playing, or when auto-open is
                // enabled.
                if (isPlaying || CommonParams.isAutoOpenPlayerEnabled()) {
                    BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                }
                return;
            }
        }
        // It stays 0 when an unplayable item produces no play call, and then none of the result
        // branches below fire.
        int playResult = 0;
        if (isPlayAll) {
            // An index of -1 plays the list from its default start, while the single-item branch
            // passes pos.
            playResult = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(albumInfo, musicList, total, -1);
        } else {
            if (item == null) {
                LogUtils.info(tag, "play item is null");
                return;
            }
            if (item.isTryPlayable || item.isPlayable()) {
                playResult = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(albumInfo, musicList, total, pos);
            } else {
                // Codes 0 and 2 fall through silently with playResult 0; other codes show their
                // message and return only when a message exists.
                if (item.unPlayableCode == 0 || item.unPlayableCode == 2) {
                    // ignore
                } else if (!TextUtils.isEmpty(item.unPlayableMsg)) {
                    ToastUtils2.showToast(item.unPlayableMsg);
                    return;
                }
            }
        }

        LogUtils.info(tag, "play like, playResult: " + playResult);
        // 1 means the play started; the player page opens only for single-item plays.
        if (playResult == 1) {
            if ((!isPlayAll) && (isPlayingSameSong || CommonParams.isAutoOpenPlayerEnabled())) { //自动打开播放页
                Map<String, Object> args = new HashMap<>();
                args.put("sourceInfo", item.musicId.getSourceInfo());
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_music", args);
            }
        } else if (playResult == -2) {
            ToastUtils2.showToastRes(R.string.no_copy_rights);
        } else if (playResult == -5) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    /**
     * Unregisters the listener added in the constructor.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        AccountProxy.getInstance().removeAccountListener(accountListener);
    }

    /**
     * Adds the song at position to the play queue through SongAddHelper and passes playItem as the
     * callback it may use to start playback. It does nothing until a first result exists; the
     * caller checks that position is within the list.
     */
    public void onNextSongs(int position, Fragment fragment) {
        if (listResult.getValue() == null) {
            return;
        }
        // position indexes musicList, which holds every loaded page in load order.
        FlowMusicInfo item = musicList.get(position);
        String id = item.getId().getId();
        String sourceInfo = item.getId().getSourceInfo();
        SongAddHelper.addSongToQueue(id, sourceInfo, position, false, fragment, null, false, this::playItem, null);
    }
}
