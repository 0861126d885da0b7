/*
 * Provides the shared base for album-style song-list detail pages: it gives the base detail
 * fragment its cover, placeholder and right-area layouts, and wires a FlowDetailSonglistView plus
 * the like and play cards to the view model. Once the view exists, three view-model LiveData
 * streams drive the page. Album results update the title and cover LiveData, play-state changes
 * redraw the play button, and the global-button flag enables or disables play. A VIP bind listener
 * lives from onCreate to onDestroy and makes the view model reset its list when the user becomes
 * VIP. The nested ReportHelper tags the page for the report SDK once per report cycle.
 */
package com.tencent.wecarflow.newui.detailpage.music.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.PageParams;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.RequestParams;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailFragment;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;

public abstract class AlbumSonglistFragment<T extends FlowDetailSingleSonglistVM>
    extends FlowBaseDetailFragment<T> {

    /**
     * Assigned in initViews and null before it; the list view loads, shows and plays the songs
     * itself once bindViewModel has run.
     */
    protected FlowDetailSonglistView songListView;

    /** Page report of the song-list detail page; subclasses bind it once their views exist. */
    protected final ReportHelper reportHelper = new ReportHelper();

    @Override
    protected int getCoverLayoutId() {
        return R.layout.flow_detail_music_cover;
    }

    @Override
    protected int getPlaceholderId() {
        return R.mipmap.flow_music_cover_default;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.flow_detail_single_songlist_area;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        // The top-K hint is applied before bindViewModel, because binding may start a load whose
        // rows read the hint when they are bound.
        songListView = rootView.findViewById(R.id.song_list_view);
        songListView.setApplyTopKHint(viewModel.getTopKHint());
        songListView.bindViewModel(this, viewModel);

        // mFavorable decides once per view creation whether the like card exists at all, so a
        // later change in the view model does not show or hide it.
        if (viewModel.mFavorable) {
            likeCard.setVisibility(View.VISIBLE);
            likeCard.setOnClickListener(this::onFavorClicked);
        } else {
            likeCard.setVisibility(View.GONE);
        }
        playCard.setOnClickListener(this::onPlayClicked);

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next initViews.
        viewModel.mOnPlayLiveData.observe(getViewLifecycleOwner(), this::onPlayStateChanged);
        viewModel.mAlbumData.observe(getViewLifecycleOwner(), this::onAlbumDataChanged);
        viewModel.mGlobalButtonEnabled.observe(getViewLifecycleOwner(), this::onGlobalButtonChanged);

        // 首次更新播放状态
        viewModel.updatePlayStatus();
    }

    private void onFavorClicked(View v) {
        // The report SDK brackets every click, including clicks that are throttled or disabled and
        // so do nothing.
        EventCollector.getInstance().onViewClickedBefore(v);

        // canClickNow throttles rapid taps, and likeDisabled is the inherited flag that blocks
        // toggling while it is set.
        if (FlowUIUtils.canClickNow() && !likeDisabled) {
            viewModel.revertAlbumFavorStatus();
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    private void onPlayClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);

        if (FlowUIUtils.canClickNow() && !playDisabled) {
            // Plays from the first song; when this album is the current one, pauses or resumes it.
            viewModel.playSongs(0, true);
        }

        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * The emitted value is ignored because refreshPlayButton reads the live player state itself.
     */
    private void onPlayStateChanged(Boolean playing) {
        refreshPlayButton();
    }

    private void onAlbumDataChanged(FlowResult albumResult) {
        // A null result returns early and leaves the loading indicator showing.
        if (albumResult == null) {
            return;
        }
        hideLoading();
        // The result's data is assumed to be a FlowMusicAlbum; a failed result with null data
        // leaves the previously stored album in place.
        FlowMusicAlbum music = (FlowMusicAlbum) albumResult.data;
        if (music != null) {
            viewModel.mAlbum = music;
        }
        if (music != null) {
            FlowMusicAlbumInfo info = music.musicAlbumInfo;
            if (info != null) {
                // Title and cover are written only when they differ, which avoids redundant
                // LiveData emissions; an empty cover never replaces an existing one.
                if (!TextUtils.equals(viewModel.mTitleLiveData.getValue(), info.title)) {
                    viewModel.mTitleLiveData.setValue(info.title);
                }
                if (!TextUtils.equals(viewModel.mCoverLiveData.getValue(), info.cover)
                    && !TextUtils.isEmpty(info.cover)) {
                    viewModel.mCoverLiveData.setValue(info.cover);
                }
                // Refreshed after mAlbum changes, because the play button compares the playing
                // album against mAlbum.
                viewModel.updatePlayStatus();
            }
        }
    }

    private void onGlobalButtonChanged(Boolean buttonEnabled) {
        setPlayDisabled(!buttonEnabled);
    }

    /**
     * Shows "pause" only when the player is playing and the currently playing album matches this
     * album by both itemType and id; for example, if the player is playing id 42 while this page
     * shows id 43, the button shows "play".
     */
    private void refreshPlayButton() {
        boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl()
            .isPlaying();
        boolean shouldPlay = false;
        FlowMusicAlbum mAlbum = viewModel.mAlbum;
        if (mAlbum != null) {
            FlowMusicAlbumInfo musicAlbumInfo = mAlbum.musicAlbumInfo;
            if (null != musicAlbumInfo) {
                FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay()
                    .getCurrentPlayingAlbumInfo();
                // Forcing isPlaying to false short-circuits the comparison below, so a null
                // playing-album record is never dereferenced.
                if (playingAlbumInfo == null) {
                    isPlaying = false;
                }
                shouldPlay = isPlaying && TextUtils
                    .equals(playingAlbumInfo.itemType, musicAlbumInfo.itemType)
                    && TextUtils.equals(playingAlbumInfo.id.getId(), musicAlbumInfo.id.getId());
            }
        }
        if (shouldPlay) {
            playText.setText(getString(R.string.details_pause));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_pause_icon));
            // The accessible text is switched together with the label and icon, so spoken feedback
            // matches what is shown.
            playCard.changeAccessText(
                getString(R.string.flow_refresh_access_type_pause), getAccessTexts(R.string.flow_refresh_access_type_pause));
        } else {
            playText.setText(getString(R.string.details_play));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_play_icon));
            playCard.changeAccessText(
                getString(R.string.flow_refresh_access_type_play), getAccessTexts(R.string.flow_refresh_access_type_play));
        }
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        // A missing albumId becomes an empty string, and playAllOnStart defaults to false; the
        // song list reads that flag when the first page (offset 0) arrives.
        viewModel.mAlbumId.setValue(arguments.getString("albumId", ""));
        viewModel.mPlayAllOnStart = arguments.getBoolean("playAllOnStart", false);
    }

    /**
     * Becoming VIP makes the view model reset the current list; every other change is only logged.
     */
    private final EmptyBindStatusListener vipListener = new EmptyBindStatusListener() {
        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            if (musicVipInfo != null && musicVipInfo.isVip) {
                viewModel.onVipResetCurrentList();
            } else {
                LogUtils.info("FlowDetailSingleSonglistFragment", "musicVipInfo is null nor vip");
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with onDestroy rather than with the view lifecycle, so the listener survives view
        // recreation and is removed exactly once.
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
    }

    @Override
    public void onDestroy() {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);

        super.onDestroy();
    }

    /**
     * Tags the detail page for the report SDK: when the first album of the page arrives, the page
     * gets the router's current page id and the album's id and name with the common params.
     */
    protected static class ReportHelper {
        /**
         * Null until bind is called; onAlbumData and resetExposure read the page view through it.
         */
        private Fragment fragment;
        /**
         * Set after the first successful tagging, so later album emissions are ignored until
         * resetReportState clears it.
         */
        private boolean reported;

        /**
         * Held in a field so that the same observer instance can be removed and re-added on
         * rebinding.
         */
        private final Observer<FlowResult<FlowMusicAlbum>> albumObserver = this::onAlbumData;

        /** Binds to the fragment's own lifecycle, so it may be called before the view exists. */
        public void bind(Fragment fragment, FlowDetailSingleSonglistVM viewModel) {
            this.fragment = fragment;
            // Removing first allows rebinding to another fragment, because LiveData throws if one
            // observer is observed with two different owners.
            viewModel.mAlbumData.removeObserver(albumObserver);
            viewModel.mAlbumData.observe(fragment, albumObserver);
        }

        private void onAlbumData(FlowResult<FlowMusicAlbum> result) {
            // Emissions that arrive before the view exists, or that carry no album info, return
            // without setting reported, so a later emission can still tag the page.
            View page = fragment.getView();
            if (reported || page == null || result == null || result.data == null
                || result.data.musicAlbumInfo == null) {
                return;
            }
            FlowMusicAlbumInfo info = result.data.musicAlbumInfo;
            HashMap<String, String> params = new HashMap<>();
            // A null id is reported as an empty playlist_id instead of failing.
            params.put("playlist_id", info.id == null ? "" : info.id.getId());
            params.put("playlist_name", info.title);
            VideoReport.setPageId(page, FlowRouter.getInstance().getCurrentPageId());
            VideoReport.setPageParams(page, new PageParams(RequestParams.withCommonParams(params)));
            reported = true;
        }

        /** Ends the page's logical exposure, so the page counts as shown anew. */
        public void resetExposure() {
            if (fragment != null && fragment.getView() != null) {
                // Nothing happens when the view is gone, because the logical destroy needs the
                // page view.
                VideoReport.pageLogicDestroy(fragment.getView());
            }
        }

        /** Lets the next album that arrives tag the page again. */
        public void resetReportState() {
            reported = false;
        }
    }
}
