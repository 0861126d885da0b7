/*
 * News player screen on the shared player base with the music view model. The fragment is created
 * with the news player type in its arguments. Whenever the playing cover changes, and once at view
 * setup, it redraws the cover, title, source, list toggle and play button from the global
 * media-play service. Toggling the play list swaps the cover image with the list container. Page
 * visibility is mirrored into the global player and play-list flags.
 */
package com.tencent.wecarflow.newui.player;

import android.os.Bundle;
import android.view.View;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;

public class NewsPlayerFragment extends BasePlayerFragment<FlowMusicPlayerVM> {

    /**
     * Only the player type is written to the arguments; the base fragment reads it to select news
     * behaviour.
     */
    public static NewsPlayerFragment newInstance(String playerParam) {
        NewsPlayerFragment newsPlayerFragment = new NewsPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playerType", "ALBUM_PLAYER_TYPE_NEWS");
        newsPlayerFragment.setArguments(bundle);
        return newsPlayerFragment;
    }

    /**
     * Each step reads the current global playing state on its own, so the order only affects
     * redraw sequence.
     */
    private void refreshNewsUi() {
        updateNewsInfo();
        refreshListToggle();
        refreshPlayButtonState();
    }

    private void updateNewsInfo() {
        FlowMediaBasicInfo currentMediaInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        FlowPlayingAlbumInfo currentAlbum = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingAlbumInfo();
        // Views are updated only when an album is playing and the media is a news item; otherwise
        // the previous cover and texts remain. The description line shows the news source.
        if (currentAlbum != null && currentMediaInfo instanceof FlowNewsInfo) {
            FlowNewsInfo newsInfo = (FlowNewsInfo) currentMediaInfo;
            FlowUIUtils.loadImage(this, currentMediaInfo.getCover(), coverImage);
            titleView.setText(currentMediaInfo.getTitle());
            descView.setText(newsInfo.newsFrom);
        }
    }


    @Override
    protected void toggleListShown() {
        super.toggleListShown();
        // The cover becomes INVISIBLE rather than GONE, keeping its space, while the list
        // container toggles between VISIBLE and GONE; the list scrolls to the current item when
        // opened.
        if (listShown) {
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
        // Hiding always clears both global flags, while showing restores the play-list flag from
        // listShown.
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        ActivityUtils.setPlayerShow(true);
        ActivityUtils.setPlayListShow(listShown);
    }

    @Override
    protected void updatePlayingCover() {
        // This redraw is the only reaction to a media change; this fragment adds no observers of
        // its own.
        super.updatePlayingCover();
        refreshNewsUi();
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Pull-to-refresh is switched off for the news list, and the UI is drawn once from the
        // state already playing.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setOnRefreshListener(null);
        refreshNewsUi();
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_player_news_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_player_news_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_player_news_land;
    }

    @Override
    public void onPause() {
        // Pausing always clears the global flags.
        super.onPause();
        ActivityUtils.setPlayerShow(false);
        ActivityUtils.setPlayListShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are restored on resume only when this fragment is the current page.
        if (isCurrentPage()) {
            ActivityUtils.setPlayerShow(true);
            ActivityUtils.setPlayListShow(listShown);
        }
    }

}
