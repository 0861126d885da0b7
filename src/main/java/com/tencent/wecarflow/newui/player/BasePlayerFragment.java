/*
 * Abstract base for the player screens, each bound to a FlowMusicPlayerVM view model. onCreate
 * starts the first playlist load and reads the player type, and onCreateView calls initViews.
 * initViews looks up widgets by id, most of them optional, and wires clicks, the seek bar and the
 * playlist with pull-to-load-more. onViewCreated then subscribes to the view model's LiveData,
 * which drives the play button, buffering spinner, progress, cover, list and page switching.
 * Static helpers open the player page that matches the current album's player type, with a 200 ms
 * debounce kept in a static timestamp; the static playerType is shared by every instance.
 */
package com.tencent.wecarflow.newui.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.access.AccessWidgetUtils;
import com.tencent.wecarflow.newui.access.AccessibleRefreshPage;
import com.tencent.wecarflow.newui.access.FlowAccessRecyclerView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.access.FlowCommonAccessImageView;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.newui.widget.FlowLinearLayoutManager;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.newui.widget.FlowTransitionView;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.newui.widget.SeekBarController;
import com.tencent.wecarflow.newui.player.widget.PlayerVideoReport;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.ActivityThemeSetter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most widgets are looked up by id and null-checked, so a subclass layout may leave them out. The
 * view with id play is used without a check and must exist, and playListAdapter is always created
 * in initViews.
 */
public abstract class BasePlayerFragment<T extends FlowMusicPlayerVM> extends FlowBaseFragment<T> {

    /**
     * Static, so every player fragment and the static isMusicType read the same value. It starts
     * empty and changes only in readPlayerTypeArgs, so a new fragment without the argument keeps
     * the last value set.
     */
    protected static String playerType = "";
    /**
     * Used only for the delayed buffering display. Removing all of its callbacks in
     * onBufferingChanged leaves refreshHandler's pending list refresh untouched.
     */
    private final Handler bufferingHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most the one pending list refresh posted by onPlayStarted, which clears it before
     * each new post.
     */
    private final android.os.Handler refreshHandler = new android.os.Handler(Looper.getMainLooper());
    protected SeekBarController seekBar;
    protected boolean listShown = false;
    protected PlayerListAdapter playListAdapter;
    protected FlowAccessRecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    protected View playButtonView;
    protected FlowCommonAccessImageView playButton;
    protected ImageView bufferingView;
    protected Animation rotateAnimation;
    protected FlowCommonAccessImageView preButton; //上/前一首
    protected FlowCommonAccessImageView nextButton; //下一首
    protected FlowCommonAccessImageView listButton; //整个播放列表 (收起/展开)
    protected FlowTextView titleView;
    protected FlowTextView descView;
    protected FlowTitleBar titleBar;
    protected ImageView coverImage;
    protected FlowTransitionView transitionBg;
    protected Guideline topGuideline;
    protected FlowCommonAccessImageView descArrowView;
    /**
     * Set by the accessibility controller's setLoadListener and run once by ScrollStateListener
     * when the list next becomes idle.
     */
    private CompletionListener pendingScrollAction;
    /**
     * Set by the accessibility controller's setAdapterListener and called by onPlayStarted on each
     * play start.
     */
    private PlaybackListener pendingListCallback;
    /**
     * elapsedRealtime of the last navigation done by startPlayerPageInternal. It starts at 0 and
     * is shared by all callers of the static helpers.
     */
    private static long lastStartTime;

    /**
     * Called by onMediaAlbumChanged in place of switching pages. The default does nothing.
     */
    protected void onPlayListEmpty() {
    }

    /**
     * 配置Talkback的class提示信息
     */
    private void setAccessMediaType() {
        // Chooses the TalkBack media label from the concrete subclass, checked in this order. A
        // subclass that matches no branch leaves the play button without a media label. playButton
        // must already be assigned, which initViews does before calling this.
        if(this instanceof BroadcastPlayerFragment) {
            playButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_broadcast));
        }else if(this instanceof MusicPlayerFragment) {
            playButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_music));
        }else if(this instanceof MusicPlayerFragment) {
            playButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_music));
        }else if(this instanceof NewsPlayerFragment) {
            playButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_news));
        }else if(this instanceof PodcastPlayerFragment) {
            // Podcast and book screens share one subclass, so the static playerType tells them
            // apart; any type other than book gets the podcast label.
            if("ALBUM_PLAYER_TYPE_BOOK".equals(playerType)) {
                playButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_book));
            }else {
                playButton.setAccessMedia(getString(R.string.flow_refresh_access_media_type_podcast));
            }
        }
    }

    /**
     * Keeps the base GlideScrollListener behaviour through the super call. On idle it also runs
     * the queued accessibility action and notifies the accessibility helper.
     */
    private class ScrollStateListener extends FlowUIUtils.GlideScrollListener {

        public ScrollStateListener(Fragment fragment, boolean refreshWhenIdle) {
            super(fragment, refreshWhenIdle);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // The action queued through setLoadListener runs once, only after scrolling
                    // stops, and is then cleared so it cannot run a second time.
                    if (pendingScrollAction != null) {
                        LogUtils.info("FlowPlayerFragment", "onScrollStateChanged begin onAction.");
                        pendingScrollAction.onComplete();
                        pendingScrollAction = null;
                    }
                    // Runs on every idle state, whether or not an action was queued.
                    FlowAccessibilityHelper.getInstance().notifyScrollChange();
                    break;
            }
        }
    }

    /**
     * Reverses applyImmersiveModeOnShow: it unlocks the theme setter first and then reapplies the
     * normal status bar. It does nothing when immersive mode is off. It is called on hide and on
     * destroy.
     */
    protected void resetImmersiveMode() {
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ActivityThemeSetter.setLocked(false);
            ActivityThemeSetter.applyStatusBar(getActivity());
        }
    }

    /**
     * The layout argument is ignored. The result comes back through playlistLiveData to
     * onRefreshResult, which ends the load-more spinner.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        viewModel.loadMore(false);
    }

    /**
     * Target of playingListLiveData: the adapter receives the list as delivered, with no null or
     * silent check here.
     */
    protected void setMediaList(List<BaseMediaBean> playingList) {
        playListAdapter.setMediaList(playingList);
    }

    /**
     * Called after a track change. It swaps the background to the current item's cover when one
     * exists, then brings the playing row into view.
     */
    protected void updatePlayingCover() {
        if (transitionBg != null) {
            FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            if (currentMediaInfo != null) {
                transitionBg.setSource(currentMediaInfo.getCover());
            }
        }
        scrollListToCurrent();
    }

    /**
     * Seek bar listener. It always accepts the seek and returns true; checkTrySeek is the variant
     * that can refuse and return false.
     */
    protected boolean onSeekRequested(long toDuration) {
        seekToProgress(toDuration);
        return true;
    }

    /**
     * The 500 ms delay keeps short buffering spells from flashing the spinner. showBuffering
     * checks isBuffering again when it runs, and a buffering-false event cancels the pending post.
     */
    protected void showBufferingDelayed() {
        bufferingHandler.postDelayed(() -> showBuffering(), 500);
    }

    /**
     * Syncs the list button and list visibility with listShown. The adapter receives the opposite
     * value: open list gives setPlayingState(false), closed list gives true.
     */
    protected void refreshListToggle() {
        if (listShown) {
            listButton.setImageResource(R.mipmap.flow_player_list_on);
            listButton.setAccessType(R.string.flow_refresh_access_type_close_play_list);
            if (recyclerView != null) {
                recyclerView.setHidden(false);
            }
            playListAdapter.setPlayingState(false);
        } else {
            listButton.setImageResource(R.mipmap.flow_player_list_off);
            listButton.setAccessType(R.string.flow_refresh_access_type_play_list);
            if (recyclerView != null) {
                recyclerView.setHidden(true);
            }
            playListAdapter.setPlayingState(true);
        }
    }

    /**
     * Returns early until initViews has set all three views. The icon follows the player's current
     * isPlaying, not the LiveData value that triggered the call, and any buffering spinner is
     * hidden and stopped first.
     */
    protected void refreshPlayButtonState() {
        if (bufferingView == null || rotateAnimation == null || playButton == null) {
            return;
        }
        bufferingView.setVisibility(View.GONE);
        rotateAnimation.cancel();
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            playButton.setImageResource(R.mipmap.flow_player_playing);
            playButton.setAccessType(R.string.flow_refresh_access_type_pause);
        } else {
            playButton.setImageResource(R.mipmap.flow_player_pausing);
            playButton.setAccessType(R.string.flow_refresh_access_type_play);
        }
    }

    /**
     * Pins the title width to its current measured width. Before layout, getWidth is 0, and a
     * width of 0 in ConstraintLayout params means match constraints.
     */
    protected void adjustTitleWidth() {
        if (titleView != null && titleView.getLayoutParams() != null) {
            ConstraintLayout.LayoutParams paramsView = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            paramsView.width = titleView.getWidth();
            titleView.setLayoutParams(paramsView);
        }
    }

    /**
     * Picks the scroll method from how far the playing row lies outside the visible range.
     * Example: visible rows 10 to 17 and playing row 80 give a distance of 63, which is over 50,
     * so the list jumps with the row at the top. Playing row 20 gives a distance of 3, so the list
     * smooth-scrolls. A row already visible gives 0 and also smooth-scrolls.
     */
    protected void scrollListToCurrent() {
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }
            int position = playListAdapter.getCurrentPlayingPosition();
            // When no row is visible, the first and last positions are NO_POSITION (-1). A playing
            // row p then gives a distance of p + 1.
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            /** 移动很小的距离 用 smoothScrollToPosition, 移动较远的用 scrollToPositionWithOffset **/
            int distance = 0;
            if(position > lastPosition){
                distance = position - lastPosition;
            }else if(firstPosition > position){
                distance = firstPosition - position;
            }

            if(distance > 50){
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }else{
                // Only the smooth path goes through scrollToPosition, which also calls
                // notifyDataSetChanged on the adapter. The jump path leaves the adapter as it is.
                FlowHelper.runOnMain(() -> scrollToPosition(position));
            }
        }
    }

    /**
     * Only music items can be sought here; any other item returns false without seeking or
     * resetting the bar. With try-play on, a target outside the inclusive range [tryPlayStart,
     * tryPlayEnd] opens the VIP pay page, snaps the bar back to the real progress and returns
     * false. A target inside the range is shifted by the start: with a start of 30000, an end of
     * 60000 and a target of 45000, the call is seekTo(15000).
     */
    protected boolean checkTrySeek(long position) {
        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        if (currentMediaInfo instanceof FlowMusicInfo) {
            FlowMusicInfo music = (FlowMusicInfo)currentMediaInfo;
            if (music.isUseTryPlay) {
                long tryStart = music.tryPlayStart;
                long tryEnd = music.tryPlayEnd;
                if (position > tryEnd) {
                    reportVipPay("from_player_taste_exceed", music, -1);
                    updateProgress(FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress(),
                            FlowBizServiceProvider.getFlowPlayCtrl().getDuration());
                    return false;
                }

                if (position < tryStart) {
                    reportVipPay("from_player_taste_exceed", music, -1);
                    updateProgress(FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress(),
                            FlowBizServiceProvider.getFlowPlayCtrl().getDuration());
                    return false;
                }

                position -= tryStart;
            }
            seekToProgress(position);
            return true;
        }
        return false;
    }

    /**
     * Reads the argument only on first creation. On restore (non-null state) or with no
     * "playerType" key, the static value is left as it was.
     */
    protected void readPlayerTypeArgs(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle == null || !bundle.containsKey("playerType")) {
                return;
            }
            playerType = bundle.getString("playerType");
        }
    }

    /**
     * The two branches together start playback whenever the player is not already playing, and the
     * seek is sent after that. A drag event is reported first; it reads the current item's id,
     * title and type directly, so a current item is expected. seek_time is built from whole
     * seconds: 125500 becomes 125 before formatting.
     */
    protected void seekToProgress(long progress) {
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPausing()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
        } else if (!FlowBizServiceProvider.getFlowPlayCtrl().isPausing() && !FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
        }

        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        HashMap params = new HashMap<>();
        params.put("element_id", "progress_bar");
        params.put("seek_time", CommonUtils2.formatDurationHms((int)(progress / 1000)));
        params.put("audio_id", currentMediaInfo.getId().getId());
        params.put("audio_name", currentMediaInfo.getTitle());
        params.put("audio_type", currentMediaInfo.getType());
        params.put("speed", "" + FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio());
        PlayerVideoReport.reportCustomEvent("bar_drag", params);
        FlowBizServiceProvider.getFlowPlayCtrl().seekTo(progress);
    }

    /**
     * Every observer is tied to getViewLifecycleOwner, so this must run after the view exists
     * (onViewCreated calls it), and all observers stop when the view is destroyed. LiveData hands
     * the latest value to a new observer, so data loaded in onCreate still reaches the list.
     */
    protected void observeLiveData() {
        viewModel.mOnProgressLiveData.observe(getViewLifecycleOwner(), this::onProgressChanged);
        viewModel.mMediaIndexChanged.observe(getViewLifecycleOwner(), this::onMediaIndexChanged);
        // 更新播放按钮状态
        viewModel.mOnPlayLiveData.observe(getViewLifecycleOwner(), this::onPlayStarted);
        // 播放停止
        viewModel.mOnStopLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A stop event also clears the seek bar, and it can close the page.
                refreshPlayButtonState();

                if (seekBar != null) {
                    seekBar.reset();
                }

                // 播放列表为空时关闭自身
                if (PlayListManager.getInstance().isEmpty()) {
                    LogUtils.info("FlowPlayerFragment", "onPlayStop and play list is empty, pop player");

                    // When the list is empty and the album is not a scene album, the page is
                    // removed by the tag from getTaskName, which subclasses may override.
                    if(!PlayAlbumManager.getInstance().isSceneAlbum()){
                        // 分场景专辑时不关闭
                        RouterPageStackHelper.removePageByTag(getActivity(), getTaskName());
                    }
                }
            }
        });
        // 缓冲状态
        viewModel.mOnBufferingLiveData.observe(getViewLifecycleOwner(), this::onBufferingChanged);
        // 更新播放器页面本地播放列表展示
        viewModel.playlistLiveData.observe(getViewLifecycleOwner(), this::onRefreshResult);
        // 播放错误提示
        viewModel.mOnErrorLiveData.observe(getViewLifecycleOwner(), this::onPlayError);

        viewModel.playingListLiveData.observe(getViewLifecycleOwner(), this::setMediaList);

        viewModel.mMediaAlbumChanged.observe(getViewLifecycleOwner(), this::onMediaAlbumChanged);

    }


    /**
     * A null album is ignored. When the new album's type differs from the shared playerType, a
     * switch from music-radio or scene to plain music calls the onPlayListEmpty hook; any other
     * switch opens the page for the current album through startPlayerPage. Neither path changes
     * playerType here. When the types match, the list is redrawn only if the adapter reports that
     * its album type changed.
     */
    private void onMediaAlbumChanged(FlowPlayingAlbumInfo albumInfo) {
        if (albumInfo == null) {
            return;
        }
        // 根据当前播放类型更新界面
        if (!playerType.equals(albumInfo.typeMeta)) {
            if(("ALBUM_PLAYER_TYPE_MUSIC_RADIO".equals(playerType)
                    || "ALBUM_PLAYER_TYPE_SCENE".equals(playerType))
                    && "ALBUM_PLAYER_TYPE_MUSIC".equals(albumInfo.typeMeta)){
                onPlayListEmpty();
                return;
            }
            // 切换到对应的播放器页面
            startPlayerPage(getActivity());
        } else {
            if (playListAdapter != null) {
                if (playListAdapter.refreshAlbumType()) {
                    playListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The first value is the position and the second the duration, passed in that order to the
     * seek bar.
     */
    private void onProgressChanged(Pair<Long, Long> pairProgress) {
        updateProgress(pairProgress.first, pairProgress.second);
    }

    /**
     * Resets the seek bar before the cover and list update, so the old track's progress is not
     * shown for the new one.
     */
    private void onMediaIndexChanged(Boolean aBoolean) {
        if (seekBar != null) {
            seekBar.reset();
        }
        updatePlayingCover();
    }

    /**
     * Each play start cancels any pending list refresh and posts a new one 200 ms later, so a
     * burst of events causes a single notifyDataSetChanged. The listener from setAdapterListener
     * fires only when the list view exists and is not cleared after firing.
     */
    private void onPlayStarted(Boolean aBoolean) {
        refreshPlayButtonState();
        if (recyclerView != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.postDelayed(() -> notifyListChanged(), 200);
            // The callback set through setAdapterListener is not cleared, so it fires on every play
            // start while it stays set.
            if (pendingListCallback != null) {
                pendingListCallback.onPause();
            }
        }
    }

    /**
     * A true value only schedules the spinner. A false value drops any scheduled spinner and
     * restores the play or pause icon. Repeated true values each post their own delayed check.
     */
    private void onBufferingChanged(Boolean aBoolean) {
        if (aBoolean) {
            showBufferingDelayed();
        } else {
            bufferingHandler.removeCallbacksAndMessages(null);
            refreshPlayButtonState();
        }
    }

    /**
     * Ignored until the refresh layout exists. Silent results change nothing, not even the
     * spinner. Non-silent results end the load-more spinner, and the list is replaced only when
     * data is non-null, on the assumption that it is a List of BaseMediaBean.
     */
    private void onRefreshResult(FlowResult result) {
        if (this.refreshLayout == null) {
            return;
        }
        if (!result.silent) {
            this.refreshLayout.finishLoadMore();
            Object data = result.data;
            if (data != null) {
                playListAdapter.setMediaList((List<BaseMediaBean>) data);
            }
        }
    }

    /**
     * The first value selects a toast resource, and code 404 shares a message with 15002. Any
     * other code only refreshes the play button. The second value is not used.
     */
    private void onPlayError(Pair<Integer, String> pairError) {
        int jumpType = pairError.first;
        String md5 = pairError.second;
        refreshPlayButtonState();

    if(jumpType == 15005){
            ToastUtils2.showToastRes(R.string.m_get_fail);
        }else if(jumpType == 15002 || jumpType == 404){
            ToastUtils2.showToastRes(R.string.resource_cannot_play);
        }else if(jumpType == 15007){
            ToastUtils2.showToastRes(R.string.play_book_no_text_auto_next);
        }else if(jumpType == 8){
            ToastUtils2.showToastRes(R.string.book_account_not_login);
        }
    }

    /**
     * Keeps the local flag and the app-wide flag in ActivityUtils in step; onCreate sets the
     * global one back to false to match the local default.
     */
    protected void toggleListShown() {
        listShown = !listShown;
        refreshListToggle();
        ActivityUtils.setPlayListShow(listShown);
    }

    /**
     * Guarded by isAdded because it runs from a delayed post that can outlive the fragment.
     */
    protected void notifyListChanged() {
        if (isAdded()) {
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs 500 ms after a buffering-true event. Nothing is shown if the fragment was detached or
     * buffering has already ended by then.
     */
    private void showBuffering() {
        if (isAdded() && FlowBizServiceProvider.getFlowPlayCtrl().isBuffering()) {
            if (bufferingView != null) {
                bufferingView.setVisibility(View.VISIBLE);
                bufferingView.startAnimation(rotateAnimation);
            }
            if (playButton != null) {
                playButton.setImageResource(R.mipmap.flow_player_buffering_bg);
            }
        }
    }

    /**
     * Wrapped in onViewClickedBefore and onViewClicked like the other click handlers. The seek bar
     * is reset right after the skip so the previous track's progress is not left showing.
     */
    private void onPreClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        PlayerVideoReport.postReportPlayerClick(getClass(), preButton, null, null);
        FlowBizServiceProvider.getFlowPlayCtrl().pre();
        if (seekBar != null) {
            seekBar.reset();
        }
        // The same click report is posted a second time after the skip, so this handler reports
        // two clicks.
        PlayerVideoReport.postReportPlayerClick(getClass(), preButton, null, null);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Same order as onPreClicked, with a single report before the skip.
     */
    private void onNextClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        PlayerVideoReport.postReportPlayerClick(getClass(), nextButton, null, null);
        FlowBizServiceProvider.getFlowPlayCtrl().next();
        if (seekBar != null) {
            seekBar.reset();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Toggles the list before reporting, so the report happens after the button image and access
     * label have changed.
     */
    private void onListClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        toggleListShown();
        PlayerVideoReport.postReportPlayerClick(getClass(), listButton, null, null);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * 判断是否是当前显示页面
     */
    protected boolean isCurrentPage() {
        Fragment topFragment = FragmentUtils.getTopFragment(getActivity());
        return (topFragment == this);
    }

    /**
     * Chooses play or pause from the live player state. The button icon is not changed here; it
     * follows the play and stop LiveData events through refreshPlayButtonState.
     */
    private void onPlayButtonClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
            FlowBizServiceProvider.getFlowPlayCtrl().play();
        } else {
            FlowBizServiceProvider.getFlowPlayCtrl().pause();
        }
        PlayerVideoReport.postReportPlayerClick(getClass(), playButtonView, null, null);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Redraws every row before scrolling so the playing highlight is current. A null
     * RecyclerView.State is passed to the layout manager.
     */
    private void scrollToPosition(int playingIndex) {
        playListAdapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, playingIndex);
    }

    /**
     * 更新进度
     *
     * @param currentPos
     * @param duration
     */
    protected void updateProgress(long currentPos, long duration) {
        if (seekBar != null) {
            seekBar.updateProgress(currentPos, duration);
        }
    }

    /**
     * Passes a null album, so startPlayerPageInternal uses the album currently held by
     * PlayAlbumManager.
     */
    public static void startPlayerPageWithType(Context context, int type) {
        startPlayerPageInternal(context, null, type, "");
    }

    /**
     * Uses type 4 and no extra action.
     */
    public static void startPlayerPage(Context context) {
        startPlayerPageInternal(context, null, 4, "");
    }

    /**
     * The two lyric actions only open or pop the lyric page, depending on whether it is showing.
     * Any other action goes to an open player page as an EventBus PageEvent, or opens a player
     * page when none is showing.
     */
    public static void startPlayerPageWithAction(Context context, String extraAction) {
        LogUtils.info("FlowPlayerFragment", "startPlayerPage: " + extraAction);
        if ("open_lyric".equals(extraAction)) {
            if (!ActivityUtils.isLyricViewShow()) {
                HashMap<String, Object> params = new HashMap<>();
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_lyric", params);
            }
        } else if ("close_lyric".equals(extraAction)) {
            if (ActivityUtils.isLyricViewShow()) {
                FlowRouter.getInstance().pop();
            }
        } else if (ActivityUtils.isPlayerShow()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerHippyFragment.PageEvent("extraAction", extraAction));
        } else {
            startPlayerPageInternal(context, null, 4, extraAction);
        }
    }

    /**
     * A null album falls back to the manager's current album, and if none exists nothing happens.
     * The type argument is used only for broadcast albums, and extraAction only for the routed
     * pages. Album types not listed here leave pageId empty and navigate nowhere.
     */
    public static void startPlayerPageInternal(Context context, BaseAlbumBean album, int type, String extraAction) {
        if (album == null) {
            album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        }
        if (album == null) {
            LogUtils.error("FlowPlayerFragment", "startPlayerPage: album == null");
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Calls that arrive within 200 ms of the last navigation are re-posted 200 ms later instead
        // of navigating now. lastStartTime is updated only when navigating, and each deferred call
        // is checked again when it runs.
        if (now - lastStartTime < 200) {
            BaseAlbumBean finalAlbum = album;
            // 间隔过短的调用延后处理
            FlowHelper.runOnMainDelay(() -> {
                startPlayerPageInternal(context, finalAlbum, type, extraAction);
            }, 200);
            return;
        }
        lastStartTime = now;
        String albumPlayerType = album.getAlbumPlayerType();

        String pageId = "";
        if ("ALBUM_PLAYER_TYPE_MUSIC".equals(albumPlayerType)) {
            pageId = "qflow_player_music";
        }else if ("ALBUM_PLAYER_TYPE_SCENE".equals(albumPlayerType)) {
            pageId = "qflow_player_scenes_radio";
        }else if ("ALBUM_PLAYER_TYPE_MUSIC_RADIO".equals(albumPlayerType)){
            pageId = "qflow_player_music_radio";
        } else if ("ALBUM_PLAYER_TYPE_NEWS".equals(albumPlayerType)) {
            pageId = "qflow_player_news";
        } else if ("ALBUM_PLAYER_TYPE_MIXED".equals(albumPlayerType)) {
            pageId = "qflow_player_mixed";
        } else if ("ALBUM_PLAYER_TYPE_RADIO".equals(albumPlayerType)) {
            pageId = "qflow_player_radio";
        } else if ("ALBUM_PLAYER_TYPE_BOOK".equals(albumPlayerType)) {
            pageId = "qflow_player_book";
        } else if ("ALBUM_PLAYER_TYPE_BROADCAST".equals(albumPlayerType)) {
            // Broadcast albums go through their own route with empty module fields and no province
            // or list, then skip the generic navigate below because pageId stays empty.
            startBroadcastPage(context, "", "", null, null, type);
        }

        if (!TextUtils.isEmpty(pageId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("extraAction", extraAction);
            FlowRouter.getInstance().navigate(context, pageId, params);
        }
    }

    /**
     * All six values are placed in the route map as given, including nulls; type is passed as
     * "jumpType".
     */
    private static void startBroadcastPage(Context context, String moduleType, String moduleSubType, ProvinceInfo provinceInfo,
                                           List<BroadcastFeedItem> list, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("moduleType", moduleType);
        params.put("moduleSubType", moduleSubType);
        params.put("provinceInfo", provinceInfo);
        params.put("list", list);
        params.put("jumpType", type);
        FlowRouter.getInstance().navigate(context, "qflow_player_broadcast", params);
    }


    /**
     * Tag used by the stop observer to remove this page from the router stack.
     */
    protected String getTaskName() {
        return "player_single_task";
    }

    /**
     * Reads the shared static playerType, so the answer reflects the last fragment created with a
     * "playerType" argument.
     */
    public static boolean isMusicType(){
        switch (playerType) {
            case "ALBUM_PLAYER_TYPE_MIXED":
            case "ALBUM_PLAYER_TYPE_MUSIC":
                return true;
            default:
                return false;
        }
    }

    /**
     * Undoes the immersive status bar when another page covers this one.
     */
    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        resetImmersiveMode();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Posts the plain string "close_mini_bar" on the default EventBus, then re-applies
        // immersive mode 200 ms later.
        org.greenrobot.eventbus.EventBus.getDefault().post("close_mini_bar");
        FlowHelper.runOnMainDelay(() -> onShownRefresh(), 200);
    }

    /**
     * Skipped if the fragment was detached during the 200 ms delay.
     */
    private void onShownRefresh() {
        if (!isAdded()) {
            return;
        }

        applyImmersiveModeOnShow();
    }

    /**
     * Applies the night status bar and then locks the theme setter, the opposite order to
     * resetImmersiveMode, which unlocks first. It does nothing when immersive mode is off.
     */
    protected void applyImmersiveModeOnShow() {
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ActivityThemeSetter.applyNightStatusBar(getActivity());
            ActivityThemeSetter.setLocked(true);
        }
    }

    /**
     * Skipped when there is no activity or it is finishing. A null info sends empty strings for
     * all three source fields. After navigating, screen density is reapplied at 500 ms and again
     * at 1000 ms.
     */
    public void reportVipPay(String from, FlowMusicInfo info, int quality) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Map<String, Object> params = new HashMap<>();
            params.put("from", from);
            params.put("quality", quality);
            params.put("isVipContinueRenew", false);
            // 设置当前播放的音乐信息
            if (info == null) {
                params.put("sourceInfo", "");
                params.put("sourceVideoId", "");
                params.put("sourceVideoName", "");
            } else {
                params.put("sourceInfo", info.musicId.getSourceInfo());
                params.put("sourceVideoId", info.musicId.getId());
                params.put("sourceVideoName", info.musicName);
            }
            FlowRouter.getInstance().navigate(getActivity(), "qflow_page_vip_pay", params);
            FlowHelper.runOnMainDelay(() -> refreshMediaCache(), 500);
            FlowHelper.runOnMainDelay(() -> refreshMediaCacheLate(), 1000);
        }
    }

    /**
     * Same body as refreshMediaCacheLate; each is posted with its own delay from reportVipPay and
     * is skipped once the fragment is detached.
     */
    private void refreshMediaCache() {
        if (!isAdded()) {
            return;
        }
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
    }

    private void refreshMediaCacheLate() {
        if (!isAdded()) {
            return;
        }
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the global list flag to match the local listShown default of false.
        ActivityUtils.setPlayListShow(false);
        // Starts the first playlist load before any view exists; its result waits in the LiveData
        // until observeLiveData subscribes.
        viewModel.loadMore(false);
        readPlayerTypeArgs(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Measures initViews and immersive setup in milliseconds for the log line below.
        long start = SystemClock.elapsedRealtime();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // The page id for reporting comes from the "pageId" argument and is skipped when there
            // are no arguments.
            PlayerVideoReport.setPageInfo(view, getArguments().getString("pageId"));
        }

        initViews(view);
        applyImmersiveModeOnShow();
        LogUtils.info("FlowPlayerFragment", "ini view:" + (SystemClock.elapsedRealtime() - start));
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    protected void initViews(View view) {
        view.setBackgroundColor(SkinResources.getColor(R.color.flow_common_black));

        seekBar = view.findViewById(R.id.seekbar);

        transitionBg = view.findViewById(R.id.transition_bg);

        titleBar = view.findViewById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setBackBtnIcon(R.mipmap.flow_icon_down);
        }
        coverImage = view.findViewById(R.id.img_cover);

        playButtonView = view.findViewById(R.id.play_btn);
        playButton = view.findViewById(R.id.play);
        // Not null-checked, so every player layout must contain the view with id play;
        // setAccessMediaType below depends on it as well.
        playButton.attachAccessView();

        setAccessMediaType();
        playButton.setActionView(playButtonView);

        bufferingView = view.findViewById(R.id.play_buffering);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.flow_anim_infinite_rotate);

        preButton = view.findViewById(R.id.pre);
        topGuideline = view.findViewById(R.id.guideline_top);
        if (topGuideline != null) {
            // In immersive mode the top guideline moves down by the status bar height, so content
            // starts below the bar.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
            if (layoutParams != null && MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
                layoutParams.guideBegin += ScreenUtils2.getStatusBarHeight();
                topGuideline.setLayoutParams(layoutParams);
            }
        }
        if (preButton != null) {
            preButton.attachAccessView();
        }
        nextButton = view.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.attachAccessView();
        }
        titleView = view.findViewById(R.id.title);
        descView = view.findViewById(R.id.desc);
        descArrowView = view.findViewById(R.id.desc_arrow);
        if (descArrowView != null) {
            descArrowView.attachAccessView();
            descArrowView.setActionView(descView);
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        listButton = view.findViewById(R.id.list);
        if (listButton != null) {
            listButton.attachAccessView();
        }

        if (recyclerView != null) {
            // Exposes the list to the accessibility layer: its refresh layout, the adapter's item
            // count as the page index, and the two hooks stored in pendingScrollAction and
            // pendingListCallback. isRefreshing always returns true.
            recyclerView.bindAccessController(new AccessibleRefreshPage() {
                @Override
                public SmartRefreshLayout getRefreshLayout() {
                    return refreshLayout;
                }

                @Override
                public void setLoadListener(CompletionListener onAction) {
                    pendingScrollAction = onAction;
                }

                @Override
                public int getPageIndex() {
                    return playListAdapter.getItemCount();
                }

                @Override
                public void setAdapterListener(PlaybackListener onCallback) {
                    pendingListCallback = onCallback;
                }

                @Override
                public boolean isRefreshing() {
                    return true;
                }

                @Override
                public String getPageTitle() {
                    return AccessWidgetUtils.getHintText(this);
                }
            });
            // Passes true for refreshWhenIdle to the base scroll listener.
            recyclerView.addOnScrollListener(new ScrollStateListener(this, true));
        }

        // Created even when the layout has no list, because setMediaList, refreshListToggle and
        // onRefreshResult use the adapter without a null check.
        playListAdapter = new PlayerListAdapter<>(recyclerView, this, viewModel);
        if (refreshLayout != null && recyclerView != null) {
            // The layout manager and load-more are set up only when both the refresh layout and
            // the list exist. Auto load-more is off, so more items load only on an explicit pull,
            // which calls onRefresh.
            FlowLinearLayoutManager linearLayoutManager = new FlowLinearLayoutManager(getContext());
            linearLayoutManager.setSpeedFactor(50f);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(playListAdapter);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setOnLoadMoreListener(refreshLayout -> onRefresh(refreshLayout));
        }

        if (playButtonView != null) {
            playButtonView.setOnClickListener(this::onPlayButtonClicked);
            PlayerVideoReport.postInitPlayerElements(getClass(), playButtonView, null);
        }

        if (preButton != null) {
            preButton.setOnClickListener(this::onPreClicked);
            PlayerVideoReport.postInitPlayerElements(getClass(), preButton, null);
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(this::onNextClicked);
            PlayerVideoReport.postInitPlayerElements(getClass(), nextButton, null);
        }

        if (seekBar != null) {
            seekBar.setListener(this::onSeekRequested);
            // A positive player duration with a non-negative position goes straight to the bar.
            // With no player duration, the media item's own duration is used from position 0.
            long totalTime = FlowBizServiceProvider.getFlowPlayCtrl().getDuration();
            long currentTime = FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress();
            if (totalTime > 0 && currentTime >= 0) {
                seekBar.updateProgress(currentTime, totalTime);
            } else if (totalTime <= 0) {
                FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                // 播放器未返回时长时，使用媒体信息中的时长
                if (currentMediaInfo != null && currentMediaInfo.getDuration() > 0) {
                    long duration = currentMediaInfo.getDuration();
                    // Durations under 10000 are multiplied by 1000: 240 becomes 240000, while
                    // 12000 is used as is.
                    if (duration < 10000) {
                        duration = duration * 1000;
                    }
                    seekBar.updateProgress(0, duration);
                }
            }
        }
        if (titleView != null) {
            titleView.requestFocus();
        }

        // Runs after the block above, so the player's own position and duration are the last
        // values passed to the seek bar during setup.
        updateProgress(FlowBizServiceProvider.getFlowPlayCtrl().getPlaybackProgress(),
                FlowBizServiceProvider.getFlowPlayCtrl().getDuration());

        if (transitionBg != null) {
            FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
            if (currentMediaInfo != null) {
                // Black is set as the default before the cover source is given to the transition
                // background.
                transitionBg.setDefaultColor(Color.BLACK);
                transitionBg.setSource(currentMediaInfo.getCover());
            }
        }

        if (listButton != null) {
            listButton.setOnClickListener(this::onListClicked);
            PlayerVideoReport.postInitPlayerElements(getClass(), listButton, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the status bar and clears the view model's playlist LiveData, so the next
        // player instance does not start from this page's list.
        resetImmersiveMode();
        // 重置播放列表数据
        viewModel.resetPlaylistLiveData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribed here because getViewLifecycleOwner is only available once onCreateView has
        // returned a view.
        observeLiveData();
    }
}
