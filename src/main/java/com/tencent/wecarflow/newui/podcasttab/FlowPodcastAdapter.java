/*
 * Feeds the podcast tab's RecyclerView with one row per top-level FlowPodcastItem. Each item's
 * view type becomes a PodcastModule widget, which is wrapped in a PodcastViewHolder. The fragment
 * hands in a list through setItems. RecyclerView then asks for view types, creates a holder per
 * type and binds each holder to its item, passing the fragment and view model along. While it
 * creates the curated, story, book and category modules, the adapter records their card counts and
 * keeps their accessibility start indexes chained in that order.
 */
package com.tencent.wecarflow.newui.podcasttab;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.newui.podcasttab.widget.FlowPodcastAlbumListGroupView;
import com.tencent.wecarflow.newui.podcasttab.widget.FlowPodcastBookCardsHolder;
import com.tencent.wecarflow.newui.podcasttab.widget.FlowPodcastCategoryCardsHolder;
import com.tencent.wecarflow.newui.podcasttab.widget.FlowPodcastPlaceholderHolder;
import com.tencent.wecarflow.newui.podcasttab.widget.FlowPodcastTabPageChartsLayout;
import com.tencent.wecarflow.newui.podcasttab.widget.PodcastModule;
import com.tencent.wecarflow.newui.podcasttab.widget.PodcastStoryModule;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlowPodcastAdapter extends InflatingAdapter<FlowPodcastAdapter.PodcastViewHolder> {
    /**
     * Holds the module widget and the item last bound to it; the RecyclerView item view is the
     * module's own root view.
     */
    public static class PodcastViewHolder extends RecyclerView.ViewHolder {
        public PodcastModule view;
        public FlowPodcastItem item;

        public PodcastViewHolder(@NonNull PodcastModule view) {
            super(view.getView());
            this.view = view;
        }

        /**
         * The item is stored before delegating, so holder.item matches what the module was last
         * asked to show.
         */
        public void bind(FlowPodcastItem data, FlowBaseFragment fragment, FlowPodcastTabPageVM viewModel) {
            this.item = data;
            view.bind(data, fragment, viewModel);
        }
    }

    /**
     * Backing list, replaced only as a whole by setItems; adapter positions index straight into
     * it.
     */
    private final List<FlowPodcastItem> items = new ArrayList<>();
    private final FlowBaseFragment fragment;
    private final FlowPodcastTabPageVM viewModel;

    /**
     * Card counts read from each module when it is created; a module not yet created counts as 0
     * in the index chain.
     */
    private int curatedCardCount = 0;
    private int storyCardCount = 0;
    private int bookCardCount = 0;
    /**
     * Kept so their start indexes can be recomputed whenever another module's card count becomes
     * known.
     */
    private PodcastModule storyView;
    private PodcastModule bookView;
    private PodcastModule categoryView;

    public FlowPodcastAdapter(@NonNull FlowBaseFragment fragment, @NonNull FlowPodcastTabPageVM viewModel,
                              @NonNull RecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    // Each module's access index continues after the cards of the modules above it.
    private void refreshCardIndexes() {
        // Example: 4 curated, 3 story and 2 book cards give story a start of 5, book 8 and
        // category 10.
        if (storyView != null && curatedCardCount >= 0) {
            storyView.setAccessBeginIndex(curatedCardCount + 1);
        }

        if (bookView != null && curatedCardCount >= 0 && storyCardCount >= 0) {
            bookView.setAccessBeginIndex(curatedCardCount + storyCardCount + 1);
        }

        if (categoryView != null && curatedCardCount >= 0 && storyCardCount >= 0 && bookCardCount >= 0) {
            categoryView.setAccessBeginIndex(curatedCardCount + storyCardCount + bookCardCount + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's int serves as the RecyclerView view type and is matched back in
        // onCreateViewHolder.
        return items.get(position).viewType.getVale();
    }

    @Override
    public void onBindViewHolder(@NonNull PodcastViewHolder holder, int position) {
        holder.bind(items.get(position), fragment, viewModel);
        // Reports each bind to the event collector with its position and item id, after the holder
        // has been bound.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public PodcastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PodcastModule view = null;
        // init view
        if (viewType == FlowPodcastItem.ItemViewType.BOOK_ALBUM_LIST.getVale()) {
            // Each branch builds a fresh module, so a later holder of the same type replaces the
            // stored reference and its count.
            bookView = new FlowPodcastBookCardsHolder(parent.getContext());
            bookCardCount = bookView.getCardCount();
            view = bookView;

            // Recomputed right after the count is stored, so modules created earlier pick up the
            // new offset.
            refreshCardIndexes();
        } else if (viewType == FlowPodcastItem.ItemViewType.CHARTS.getVale()) {
            // The charts layout takes no part in the index chain.
            view = new FlowPodcastTabPageChartsLayout(parent.getContext());
        } else if (viewType == FlowPodcastItem.ItemViewType.ALL_CATEGORY_LIST.getVale()) {
            // The category module is last in the chain, so its own card count is never read.
            categoryView = new FlowPodcastCategoryCardsHolder(parent.getContext());
            view = categoryView;
            refreshCardIndexes();
        } else if (viewType == FlowPodcastItem.ItemViewType.PODCAST_STORY.getVale()) {
            storyView = new PodcastStoryModule(parent.getContext());
            storyCardCount = storyView.getCardCount();
            view = storyView;

            refreshCardIndexes();
        } else if (viewType == FlowPodcastItem.ItemViewType.CURATED_PODCAST.getVale()) {
            FlowPodcastAlbumListGroupView cardsHolder = new FlowPodcastAlbumListGroupView(parent.getContext());
            curatedCardCount = cardsHolder.getCardCount();
            view = cardsHolder;

            refreshCardIndexes();
        } else {
            // Any other type, including UNKNOWN and the chart column and curated page types, falls
            // back to a placeholder.
            view = new FlowPodcastPlaceholderHolder(parent.getContext());
        }

        return new PodcastViewHolder(view);
    }

    public void setItems(List<FlowPodcastItem> items) {
        // When isCollectionNotEmpty rejects the list, the current rows stay as they are; otherwise
        // the list is copied in and every row is rebound.
        if (BeanConverter.isCollectionNotEmpty(items)) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
