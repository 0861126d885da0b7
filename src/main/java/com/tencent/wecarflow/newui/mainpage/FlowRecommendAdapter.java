/*
 * Adapter for the recommendation list: each FlowRecommendItem's view type value selects a FlowCard
 * subclass, which is created in onCreateViewHolder, attached to the fragment and view model, and
 * bound per position. It owns the item list, which the fragment also changes directly through
 * getItems() before calling notify methods. It records the card counts of the fun scenes, personal
 * playlist and podcast sound views so the cards after them get consecutive accessibility begin
 * indexes.
 */
package com.tencent.wecarflow.newui.mainpage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.newui.mainpage.FlowRecommendItem.ItemViewType;
import com.tencent.wecarflow.newui.mainpage.widget.FlowCard;
import com.tencent.wecarflow.newui.mainpage.widget.FlowFixedButton;
import com.tencent.wecarflow.newui.mainpage.widget.FlowFunScenes;
import com.tencent.wecarflow.newui.mainpage.widget.FlowMainBanner;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPersonalPlaylist;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPodcastSound;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPodcastStoryCard;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPrivacy;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowRecommendAdapter extends InflatingAdapter<FlowRecommendAdapter.FlowRecommendViewHolder> {

    /**
     * The adapter owns this list; getItems returns the same instance, so outside changes must be
     * followed by a notify call.
     */
    private final List<FlowRecommendItem> items = new ArrayList<>();
    private FlowBaseFragment presenter;
    private FlowRecommendVM viewModel;

    /**
     * Most recently created card of each type, kept so its begin index can be recomputed when
     * another card type is created later.
     */
    private FlowCard podcastSoundCard;
    private FlowCard podcastStoryCard;
    private FlowCard personalPlaylistCard;

    //方格数量
    private int funSceneCount =0 ;
    /**
     * Counts start at zero, so a card type not created yet adds nothing to the indexes.
     */
    private int personalPlaylistCount =0 ;
    private int podcastSoundCount =0 ;

    public FlowRecommendAdapter(@NonNull RecyclerView listView, FlowBaseFragment presenter, FlowRecommendVM viewModel) {
        super(listView);
        this.presenter = presenter;
        this.viewModel = viewModel;
    }

    /**
     * Numbering is 1-based, in the order fun scenes, personal playlist, podcast sound, podcast
     * story. For example, counts 4, 3 and 2 give a personal playlist start of 5, a podcast sound
     * start of 8 and a podcast story start of 10. Holders can be created in any order, so this
     * runs after each relevant creation.
     */
    private void updateAccessBeginIndexes() {
        if (podcastSoundCard != null && funSceneCount >=0 && personalPlaylistCount >= 0) {
            podcastSoundCard.setAccessBeginIndex(funSceneCount + personalPlaylistCount + 1);
        }
        if (podcastStoryCard != null && funSceneCount >=0 && podcastSoundCount >=0 && personalPlaylistCount >= 0) {
            podcastStoryCard.setAccessBeginIndex(funSceneCount + podcastSoundCount + personalPlaylistCount + 1);
        }
        if (personalPlaylistCard != null && funSceneCount >=0 ) {
            personalPlaylistCard.setAccessBeginIndex(funSceneCount + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.getVale();
    }

    public List<FlowRecommendItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull FlowRecommendViewHolder holder, int position) {
        holder.bind(items.get(position), presenter);
        // Reports each bind, with its position and item id, to EventCollector.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public FlowRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type matching none of the branches leaves itemView null and is only logged.
        FlowCard itemView = null;
        if (viewType == ItemViewType.FUN_CARDS.getVale()) {
            itemView = new FlowMainBanner(parent.getContext());
        } else if (viewType == ItemViewType.PODCAST_SOUND.getVale()) {
            itemView = new FlowPodcastSound(parent.getContext());
            podcastSoundCount = itemView.getCardCount();
            podcastSoundCard = itemView;
            LogUtils.debug("FlowMainPageTabAdapter", "get mPodcastSoundCount：" + podcastSoundCount);
            updateAccessBeginIndexes();
        } else if (viewType == ItemViewType.PODCAST_STORY.getVale()) {
            itemView = new FlowPodcastStoryCard(parent.getContext());
            podcastStoryCard = itemView;
            updateAccessBeginIndexes();
        } else if (viewType == ItemViewType.FUN_SCENES.getVale()) {
            itemView = new FlowFunScenes(parent.getContext());
            funSceneCount = itemView.getCardCount();
            updateAccessBeginIndexes();
            LogUtils.debug("FlowMainPageTabAdapter", "get mFuncScenesCount：" + funSceneCount);
        } else if (viewType == ItemViewType.PERSONAL_PLAYLIST.getVale()) {
            itemView = new FlowPersonalPlaylist(parent.getContext());
            personalPlaylistCount = itemView.getCardCount();
            personalPlaylistCard = itemView;
            updateAccessBeginIndexes();
            LogUtils.debug("FlowMainPageTabAdapter", "get mPersonalListCount：" + personalPlaylistCount );
        } else if (viewType == ItemViewType.FIXED_BUTTON.getVale()) {
            itemView = new FlowFixedButton(parent.getContext());
        } else if (viewType == ItemViewType.PRIVACY_HINT.getVale()) {
            itemView = new FlowPrivacy(parent.getContext());
        }

        if (itemView != null) {
            itemView.attach(presenter, viewModel);
        } else {
            LogUtils.debug("FlowMainPageTabAdapter", "itemView is null! , viewType: " + viewType);
        }
        return new FlowRecommendViewHolder(itemView);
    }

    /**
     * Copies the given items into the adapter's own list and rebinds every row.
     */
    public void setItems(List<FlowRecommendItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public static class FlowRecommendViewHolder extends RecyclerView.ViewHolder {

        public FlowRecommendItem item;
        public FlowCard card;

        public FlowRecommendViewHolder(@NonNull FlowCard rowItem) {
            super(rowItem.getView());
            this.card = (rowItem);
        }

        /**
         * Keeps the bound item on the holder before passing it to the card.
         */
        public void bind(FlowRecommendItem rowItem, FlowBaseFragment presenter) {
            this.item = rowItem;
            card.bindData(rowItem, presenter);
        }
    }

}
