/*
 * Broadcast (radio) player screen built on the shared player fragment with the broadcast view
 * model. newInstance primes the shared channel manager according to the open source and stores the
 * region and province in the arguments. readPlayerTypeArgs copies those arguments into the view
 * model and starts loading the channel list. Whenever the playing cover changes, the channel list
 * is refreshed and the whole UI is redrawn from the global media-play service: program info, list
 * toggle, play button, favourite icon and seekability. LiveData from the view model drives the
 * prev/next enabled state, the navigation refresh while buffering, and the favourite icon.
 */
package com.tencent.wecarflow.newui.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastProgramMediaInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;

import java.util.List;

public class BroadcastPlayerFragment
        extends BasePlayerFragment<FlowBroadcastPlayerVM> {

    private ImageView favorButton;

    /**
     * Despite its name, this returns whether the currently playing broadcast program is on air.
     * Non-broadcast media, or a conversion that yields null, counts as false. refreshPlayerUi uses
     * it to block seeking on a live program.
     */
    private boolean isCurrentBroadcastFavored() {
        BroadcastHelper broadcastHelper = new BroadcastHelper();
        FlowMediaBasicInfo current = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        if (current instanceof FlowBroadcastProgramMediaInfo) {
            BroadcastMediaBean source = BeanConverter.flowBroadcastMediaBeanConverter(
                    (FlowBroadcastProgramMediaInfo) current);
            return source != null && broadcastHelper.isOnAir(source);
        }
        return false;
    }

    private void onControlsEnabledChanged(Pair<Boolean, Boolean> pair) {
        setControlsEnabled(pair.first, pair.second);
    }

    /**
     * Only a transition into buffering refreshes the navigation state; false values are ignored.
     */
    private void onBufferingChanged(Boolean isBuffering) {
        if (isBuffering) {
            viewModel.updateNavigationState();
        }
    }

    /**
     * The id list itself is unused; any change simply re-reads the liked state of the current
     * album.
     */
    private void onFavorListChanged(List<FlowContentID> ids) {
        updateFavorIcon();
    }

    /**
     * Bound to nextButton in initViews, so the next button plays the next item. The click is
     * wrapped in the collector's before/after calls so that reporting sees it.
     */
    private void onSkipPrevClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        viewModel.quickPlayNext();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Bound to preButton in initViews, so the previous button plays the previous item.
     */
    private void onSkipNextClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        viewModel.quickPlayPrevious();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Passes the album's current liked state, not the desired one, to toggleFavorite. With no
     * playing album the click does nothing beyond reporting.
     */
    private void onFavorClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        FlowPlayingAlbumInfo currentAlbum = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        if (currentAlbum != null) {
            boolean favor = LikeManager.getInstance().isLiked(currentAlbum.id.getId());
            viewModel.toggleFavorite(favor);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * create player for broadcast
     *
     * @return fragment
     */
    public static BroadcastPlayerFragment newInstance(String regionCode, String regionName,
            ProvinceInfo provinceInfo, List<BroadcastFeedItem> originFeeds, int openFrom) {
        BroadcastPlayerFragment broadcastPlayerFragment = new BroadcastPlayerFragment();
        Bundle bundle = new Bundle();
        // openFrom selects how the shared channel manager is primed. 1 stores the region request
        // parameters, 2 stores the given feed list, 3 leaves whatever it already holds, and any
        // other value clears it. This is a process-wide side effect that happens before the
        // fragment exists.
        switch (openFrom) {
            case 3:
                break;
            case 1:
                BroadcastChannelManager.getInstance().setRequestParam(regionCode, regionName,
                        provinceInfo);
                break;
            case 2:
                BroadcastChannelManager.getInstance().setBroadcastList(originFeeds);
                break;
            default:
                BroadcastChannelManager.getInstance().clear();
                break;
        }

        // moduleType carries the region code and moduleSubType the region name; readPlayerTypeArgs
        // reads them back under the same keys. The province is stored as a JSON string only when
        // it is present.
        bundle.putString("playerType", "ALBUM_PLAYER_TYPE_BROADCAST");
        bundle.putString("moduleType", regionCode);
        bundle.putString("moduleSubType", regionName);
        if (provinceInfo != null) {
            bundle.putString("provinceInfo",
                    GsonUtils.convert2String(provinceInfo));
        }
        broadcastPlayerFragment.setArguments(bundle);
        return broadcastPlayerFragment;
    }

    /**
     * Order matters only in that each step reads the current global playing state independently.
     * The seek bar is made non-seekable while the program is on air.
     */
    private void refreshPlayerUi() {
        updateProgramInfo();
        refreshListToggle();
        refreshPlayButtonState();
        updateFavorIcon();
        seekBar.setSeekable(!isCurrentBroadcastFavored());
    }

    private void updateProgramInfo() {
        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        FlowPlayingAlbumInfo currentAlbum = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        // Views are updated only when an album is playing and the media is a broadcast program;
        // otherwise the previous title, description and cover stay on screen.
        if (currentAlbum != null && currentMediaInfo instanceof FlowBroadcastProgramMediaInfo) {
            FlowBroadcastProgramMediaInfo mediaInfo = (FlowBroadcastProgramMediaInfo) currentMediaInfo;
            FlowUIUtils.loadImage(this, currentMediaInfo.getCover(), coverImage);
            titleView.setText(mediaInfo.channelName);
            descView.setText(mediaInfo.programName);
        }
    }

    /**
     * A disabled button is also dimmed to 30% alpha, and an enabled one is restored to full
     * opacity.
     */
    private void setControlsEnabled(boolean prevEnabled, boolean nextEnabled) {
        if (prevEnabled) {
            preButton.setEnabled(true);
            preButton.setAlpha(1f);
        } else {
            preButton.setEnabled(false);
            preButton.setAlpha(0.3f);
        }
        if (nextEnabled) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        }
    }

    private void updateFavorIcon() {
        FlowPlayingAlbumInfo currentAlbum = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        // With no playing album the icon is left unchanged, so it can show a stale state.
        if (currentAlbum == null) {
            return;
        }
        boolean favor = LikeManager.getInstance().isLiked(currentAlbum.id.getId());
        if (favor) {
            favorButton.setImageResource(R.mipmap.flow_player_favor);
        } else {
            favorButton.setImageResource(R.mipmap.flow_player_unfavor);
        }
    }


    @Override
    protected void toggleListShown() {
        super.toggleListShown();
        // When the list is shown, the adapter is refreshed first so that scrollListToCurrent works
        // on current data. The cover becomes INVISIBLE rather than GONE, which keeps its layout
        // space, while the list container toggles between VISIBLE and GONE.
        if (listShown) {
            playListAdapter.notifyDataSetChanged();
            coverImage.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            scrollListToCurrent();
        } else {
            coverImage.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // These global flags describe what is on screen; hiding always clears both of them.
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        ActivityUtils.setPlayerShow(true);
        // The play-list flag mirrors whether the list panel is currently open.
        ActivityUtils.setPlayListShow(listShown);
    }

    @Override
    protected void updatePlayingCover() {
        super.updatePlayingCover();
        // The channel list is refreshed on each cover change before the UI is redrawn from the new
        // playing state.
        viewModel.refreshChannelList();
        refreshPlayerUi();
    }

    @Override
    protected void readPlayerTypeArgs(@Nullable Bundle savedInstanceState) {
        super.readPlayerTypeArgs(savedInstanceState);
        // The arguments are applied only on a fresh start. After a restore, the view model keeps
        // its own region and province values.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                viewModel.regionName = bundle.getString("moduleSubType");
                viewModel.regionCode = bundle.getString("moduleType");

                String provinceInfo = bundle.getString("provinceInfo");
                // A missing or empty province string leaves viewModel.province unchanged.
                if (!TextUtils.isEmpty(provinceInfo)) {
                    ProvinceInfo tempProvinceInfo = GsonUtils
                            .convert2Object(provinceInfo, ProvinceInfo.class);
                    viewModel.province = tempProvinceInfo;
                }
            }
        }
        // This runs on every call, including after a restore, so the channel list is always
        // reloaded.
        viewModel.loadBroadcastList();
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are re-added with the next view.
        viewModel.prevNextState.observe(getViewLifecycleOwner(), this::onControlsEnabledChanged);
        viewModel.mOnPlayLiveData.observe(getViewLifecycleOwner(), this::onBufferingChanged);
        viewModel.likedContentIds.observe(getViewLifecycleOwner(), this::onFavorListChanged);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The list container has no pull-to-refresh in this player; both the gesture and its
        // listener are switched off.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setOnRefreshListener(null);
        nextButton.setOnClickListener(this::onSkipPrevClick);
        preButton.setOnClickListener(this::onSkipNextClick);
        favorButton = view.findViewById(R.id.favor);
        favorButton.setOnClickListener(this::onFavorClick);
        // Both skip buttons start disabled until prevNextState delivers the real values.
        setControlsEnabled(false, false);
        refreshPlayerUi();
    }

    @Override
    protected int getPhoneLayoutId() {
        // Phone, pad and car all use the same landscape layout, which must contain the favor view
        // looked up in initViews.
        return R.layout.flow_player_broadcast_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_player_broadcast_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_player_broadcast_land;
    }

    @Override
    public void onPause() {
        // Pausing always clears the flags, whether or not this is the current page.
        super.onPause();
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are restored on resume only when this fragment is the current page, so a
        // resumed background fragment does not claim the screen.
        if (isCurrentPage()) {
            ActivityUtils.setPlayerShow(true);
            ActivityUtils.setPlayListShow(listShown);
        }
    }
}
