/*
 * Shows a list of song lists as banner pages. onCreateHolder builds one
 * FlowDolbyBannerSongListItem per page, sized to fill the parent, and onBindView passes each song
 * list to its page through BannerViewHolder along with a fragment. The view model held here is
 * given to every new page, and if playback is already running, each bind pushes true into its
 * mOnPlayLiveData so play-state observers refresh. Each holder keeps the fragment that was current
 * when it was created, so setFragment only reaches holders created after the call.
 */
package com.tencent.wecarflow.newui.hifitab.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.bizsdk.bean.FlowHiFiSongList;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabVM;
import com.tencent.wecarflow.utils.LogUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class FlowDolbyBannerSongListAdapter<VM extends FlowHiFiTabVM> extends BannerAdapter<FlowHiFiSongList, FlowDolbyBannerSongListAdapter.BannerViewHolder> {

    private Fragment fragment;
    private VM viewModel;

    public FlowDolbyBannerSongListAdapter(List<FlowHiFiSongList> songLists, Fragment fragment, VM viewModel) {
        super(songLists);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindView(BannerViewHolder holder,
                           FlowHiFiSongList data,
                           int position,
                           int size) {

        // The log reads data.album.title, so every bound song list must have a non-null album.
        LogUtils.debug("FlowDolbyBannerSongListAdapter", "onBindView()-> position: " + position + ", " + data.album.title);
        holder.bindData(data);
        // 正在播放时刷新播放状态
        if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying() && viewModel != null) {
            // setValue reaches every observer of mOnPlayLiveData, not just this page, and LiveData
            // requires it to run on the main thread. Nothing is posted when playback is stopped.
            viewModel.mOnPlayLiveData.setValue(Boolean.TRUE);
        }
    }

    /**
     * 创建歌单控件，并设置为撑满父控件
     */
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        FlowDolbyBannerSongListItem<VM> songListItem = new FlowDolbyBannerSongListItem<>(parent.getContext(), viewModel);
        // A freshly constructed view normally has no layout params yet, so the else branch is the
        // usual path. The other branch forces existing params to MATCH_PARENT in both directions.
        ViewGroup.LayoutParams layoutParams = songListItem.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT ||
                layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        songListItem.setLayoutParams(layoutParams);
        // The holder captures the fragment as it is now; a later setFragment does not update it.
        return new BannerViewHolder(songListItem, fragment);
    }

    /**
     * Only holders created after this call get the new fragment.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Later onCreateHolder and onBindView calls use the new model. Pages already built keep the
     * model passed to their constructor.
     */
    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Keeps a typed reference to the item view so bindData can call bindSongList without casting
     * itemView.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final FlowDolbyBannerSongListItem songItem;
        private final Fragment fragment;

        public BannerViewHolder(@NonNull FlowDolbyBannerSongListItem itemView, Fragment fragment) {
            super(itemView);
            songItem = itemView;
            this.fragment = fragment;
        }

        public void bindData(FlowHiFiSongList songList) {
            songItem.bindSongList(songList, fragment);
        }
    }
}
