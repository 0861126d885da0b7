/*
 * Lyric page of the music player, sharing the player base with the music view model. Lyric rows
 * arrive through lyricLiveData and are rendered in the lyric view, with placeholder texts for
 * loading, error and empty cases. Separately, a listener registered with the lyric API scrolls to
 * the playing line as playback advances. The favourite button toggles the like state through the
 * view model, and likeStateLiveData answers with the new state, which updates the icon and shows
 * toasts. If the playing media stops being music, the page removes itself from the router stack.
 */
package com.tencent.wecarflow.newui.player;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;

import taes.manager.TaesManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.newui.access.FlowCommonAccessImageView;
import com.tencent.wecarflow.newui.player.widget.FlowLyricView;
import com.tencent.wecarflow.newui.player.widget.PlayerVideoReport;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class MusicLyricFragment extends BasePlayerFragment<FlowMusicPlayerVM> {

    private FlowLyricView lyricView;
    private FlowTextView lyricTitle;
    private FlowCommonAccessImageView favorView;
    /**
     * The lyric API may report line changes off the main thread, so the scroll is posted to the
     * lyric view to run on its UI thread. Registered in initViews and unregistered in onDestroy.
     */
    private final ILyricContract.LyricChangeListener lyricChangeListener = new ILyricContract.LyricChangeListener() {

        @Override
        public void onLyricLineChanged(long time, String line, int indicatorPosition) {
            lyricView.post(new Runnable() {
                @Override
                public void run() {
                    lyricView.autoScrollToLine(indicatorPosition);
                }
            });
        }
    };
    /**
     * Set by a favourite click and cleared after every like-state event. A failure toast is shown
     * only when the flag is false at that moment.
     */
    private boolean favorPending = false;

    /**
     * Scrolls to the line the lyric API reports as current. The isAdded check matters because this
     * also runs from a delayed task that can fire after the fragment is detached.
     */
    protected void notifyListChanged() {
        if (isAdded()) {
            ILyricContract reforApi = TaesManager.getInstance().getApi(ILyricContract.class);
            int pos = reforApi.getCurrentLinePosition();
            lyricView.autoScrollToLine(pos);
        }
    }

    private void updateLyricRows(LyricRowListBean lyric) {
        // A null bean clears the view with an empty placeholder text.
        if (lyric == null) {
            lyricView.setLyrics(null, "");
            return;
        }

        // 优先获取列表的错误码
        int errorCode = lyric.getErrCodeLyricRowListBean();

        // Error code 1 shows the loading placeholder before the current media is even checked.
        if (errorCode == 1) {
            lyricView.setLyrics(null, "歌词加载中...");
            return;
        }

        BaseMediaBean current = PlayListManager.getInstance().getCurrentMedia();
        List<LyricRowBean> lyricRows = lyric.getLyricRows();

        // Error code 2, no rows, no current media, or a current item whose type is not "music" all
        // show the no-lyric string instead of rows.
        if (errorCode == 2
                || lyricRows.isEmpty()
                || current == null || !"music".equals(current.getItemType())) {
            lyricView.setLyrics(null, ContextHolder2.getContext().getResources()
                    .getString(R.string.common_no_lyric));
        } else {
            // A single row is shown as placeholder text rather than as a scrollable list.
            if (lyricRows.size() == 1) {
                lyricView.setLyrics(null, lyricRows.get(0).getText());
            } else {
                // The rows are copied into a new list so that the view holds its own list, not the
                // bean's.
                List<LyricRowBean> rows = new ArrayList<>();
                for (LyricRowBean row : lyricRows) {
                    rows.add(row);
                }
                lyricView.setLyrics(rows, "");
                // The scroll to the current line waits 100 ms on the main thread, which gives the
                // lyric view time to take the new rows first.
                FlowHelper.runOnMainDelay(() -> {
                    notifyListChanged();
                }, 100);
            }

        }
    }

    /**
     * The pair holds the new favoured state first and whether the operation succeeded second. On
     * success the icon is updated only while the fragment is added, and the toast is shown only
     * while the page is visible.
     */
    private void onFavorStateChanged(Pair<Boolean, Boolean> pair) {
        boolean favored = pair.first;
        boolean success = pair.second;
        if (favored) {
            if (success) {
                // favored 成功
                if (isAdded()) {
                    updateFavorView(true);
                    if (isPageVisible()) {
                        ToastUtils2.showToastRes(getActivity(), R.string.details_favor_toast);
                    }
                }
            } else {
                if (isAdded() && isPageVisible() && !favorPending) {
                    ToastUtils2.showToastRes(getActivity(), R.string.details_favor_toast_failed);
                }
            }
        } else {
            if (success) {
                if (isAdded()) {
                    updateFavorView(false);
                    if (isPageVisible()) {
                        ToastUtils2.showToastRes(getActivity(), R.string.details_unfavor_toast);
                    }
                }
            } else {
                if (isAdded() && isPageVisible() && !favorPending) {
                    // unfavor 失败
                    ToastUtils2.showToastRes(getActivity(),
                            R.string.details_unfavor_toast_failed);
                }
            }
        }
        // Clearing here means only the first event after a click sees favorPending set.
        favorPending = false;
    }

    private void onFavorClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // The flag is set after toggleLike returns. If the view model delivers the result
        // synchronously, that event sees false and the flag stays true until the next event.
        viewModel.toggleLike();
        favorPending = true;
        PlayerVideoReport.postReportPlayerClick(getClass(), favorView, null, null);
        EventCollector.getInstance().onViewClicked(v);
    }

    private void onLyricLineClicked(long time, String lineContent) {
        LogUtils.info("FlowMusicLyricFragment",
                "isClickIndicatorPositionLine time: " + time + ", content: "
                        + lineContent);
        // The tapped line's time is handed to checkTrySeek, and the tap is reported as a lyrics
        // drag.
        checkTrySeek(time);
        PlayerVideoReport.postReportAudio(lyricView, "lyrics_drag");
    }

    public static MusicLyricFragment newInstance(String extraAction) {
        MusicLyricFragment detailsFragment = new MusicLyricFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extraAction", extraAction);
        // The fixed page id identifies this lyric page; extraAction is passed through unchanged.
        bundle.putString("pageId", "qflow_player_lyric");
        detailsFragment.setArguments(bundle);

        return detailsFragment;
    }

    /**
     * Leaves the lyric page: pops it when it is on top of the router stack, otherwise removes it by
     * its task name.
     */
    private void requireLogin() {
        if (RouterPageStackHelper.isTopFragment(getActivity(), this)) {
            FlowRouter.getInstance().pop();
        } else {
            RouterPageStackHelper.removePageByTag(getActivity(), getTaskName());
        }
    }

    @Override
    protected String getTaskName() {
        // This fixed task name is also the tag requireLogin uses to remove the page when it is not
        // on top.
        return "player_lyric_single_task";
    }

    /**
     * Every call makes the button visible. The accessibility action is switched along with the
     * icon, so it offers to cancel the save when the song is already favoured.
     */
    private void updateFavorView(boolean favorFlag) {
        favorView.setVisibility(View.VISIBLE);
        if (favorFlag) {
            favorView.setImageResource(R.mipmap.flow_player_lyric_favor);
            favorView.setAccessType(R.string.flow_refresh_access_type_cancel_save);
        } else {
            favorView.setImageResource(R.mipmap.flow_player_lyric_unfavor);
            favorView.setAccessType(R.string.flow_refresh_access_type_save);
        }
    }

    private void updateSongInfo() {
        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        // The title becomes "song - singer" and the icon follows the media's isFavored flag; for
        // non-music media nothing changes.
        if (currentMediaInfo instanceof FlowMusicInfo) {
            FlowMusicInfo musicInfo = (FlowMusicInfo) currentMediaInfo;
            lyricTitle.setText(musicInfo.musicName + " - " + musicInfo.getSingerDesc());
            updateFavorView(musicInfo.isFavored);
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        ActivityUtils.setLyricViewShow(false);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        ActivityUtils.setLyricViewShow(true);
    }

    @Override
    protected void updatePlayingCover() {
        super.updatePlayingCover();
        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        // Null media keeps the page open; any other non-music media closes it. The refreshes below
        // still run afterwards, and updateSongInfo then does nothing for non-music media.
        if (currentMediaInfo != null && !(currentMediaInfo instanceof FlowMusicInfo)) {
            requireLogin();
        }
        updateSongInfo();
        refreshPlayButtonState();
    }


    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.lyricLiveData.observe(getViewLifecycleOwner(), this::updateLyricRows);
        // When the network status changes to true, the lyric is requested again and the song info
        // refreshed; false is ignored.
        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    TaesManager.getInstance().getApi(ILyricContract.class).getLyric();
                    updateSongInfo();
                }
            }
        });
        viewModel.likeStateLiveData.observe(getViewLifecycleOwner(), this::onFavorStateChanged);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        String musicPlayerLyricCurrentLineColor =
                MusicConfigManager.getInstance().getUiConfigBean()
                        .getMusicPlayerLyricCurrentLineColor();

        this.lyricView = view.findViewById(R.id.lyric);
        this.lyricTitle = view.findViewById(R.id.lyric_title);
        this.favorView = view.findViewById(R.id.favor);
        favorView.attachAccessView();

        favorView.setAccessMedia(getString(R.string.flow_refresh_access_media_type_music));
        favorView.setOnClickListener(this::onFavorClick);

        this.lyricView.setOnPlayIndicatorLineListener((time, lineContent) -> {
            onLyricLineClicked(time, lineContent);
        });
        // An empty config value keeps the view's default line colour. An unparsable value is
        // caught and logged, also leaving the default.
        if (!TextUtils.isEmpty(musicPlayerLyricCurrentLineColor)) {
            try {
                int color = Color.parseColor(musicPlayerLyricCurrentLineColor);
                lyricView.setCurrentPlayLineColor(color);
            } catch (Throwable t) {
                LogUtils.error("FlowMusicLyricFragment", "color error");
            }
        }
        // Registration happens on each view creation, while the matching unregistration is in
        // onDestroy.
        TaesManager.getInstance().getApi(ILyricContract.class)
                .registerLyricChangeListener(lyricChangeListener);
        refreshPlayButtonState();
        updateSongInfo();

        // The favourite view is registered for player reporting once the views are ready.
        PlayerVideoReport
                .postInitPlayerElements(getClass(), favorView, null);
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_player_music_lyric_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_player_music_lyric_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_player_music_lyric_land;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same listener instance is unregistered, so line-change callbacks stop touching
        // lyricView once the fragment is destroyed.
        TaesManager.getInstance().getApi(ILyricContract.class)
                .unregisterLyricChangeListener(lyricChangeListener);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing always clears the lyric-visible flag.
        ActivityUtils.setLyricViewShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lyric-visible flag is set again on resume only when this fragment is the current
        // page.
        if (isCurrentPage()) {
            ActivityUtils.setLyricViewShow(true);
        }
    }
}
