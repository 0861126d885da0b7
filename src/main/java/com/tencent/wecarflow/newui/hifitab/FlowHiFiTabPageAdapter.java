/*
 * Feeds the HiFi tab's RecyclerView from a list of FlowHiFiIItem rows, each mapped by its view
 * type to a layout and a holder class. The constructor gives the base InflatingAdapter the
 * type-to-layout pairs, and createHolder wraps views the base class produced. onCreateViewHolder
 * first takes such a prepared holder and inflates its own view only when none comes back. Display
 * waits for two events that can arrive in either order, onInflateComplete and a non-empty
 * setItems, and the second one hides the fragment's loading state and refreshes the list. Holders
 * route clicks to FlowRouter navigation or quick play, and observe the view model's LiveData for
 * play state, skin changes and the Hi-Res description.
 */
package com.tencent.wecarflow.newui.hifitab;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowHiFiContentAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowModuleDesc;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.content.FlowHiFiContent.FlowHiFiPageModuleEnum;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiIItem.ItemViewType;
import com.tencent.wecarflow.newui.hifitab.widget.FlowDolbyAlbums;
import com.tencent.wecarflow.newui.hifitab.widget.FlowDolbyBanner;
import com.tencent.wecarflow.newui.hifitab.widget.FlowHiFiReportHelper;
import com.tencent.wecarflow.newui.hifitab.widget.FlowHiresAlbums;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowCommonCardLine;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.newui.widget.InflatingAdapter;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

/**
 * Keeps the fragment, which supplies lifecycle owners, image loading and the loading UI, and the
 * view model, whose LiveData the holders observe.
 */
public class FlowHiFiTabPageAdapter extends InflatingAdapter<RecyclerView.ViewHolder> {


    /**
     * Rows in display order. setItems replaces them all at once; binding reads them by position
     * and onCreateViewHolder searches them by view type.
     */
    private final List<FlowHiFiIItem> items = new ArrayList<>();    //data
    private final FlowBaseFragment fragment;
    private final FlowHiFiTabVM viewModel;

    /**
     * All three arguments are kept for the adapter's lifetime, and the RecyclerView is passed on
     * to the base class.
     */
    public FlowHiFiTabPageAdapter(@NonNull FlowBaseFragment fragment, @NonNull FlowHiFiTabVM hiFiTabVM,
                                  @NonNull RecyclerView recyclerView) {
        super(recyclerView);

        this.fragment = fragment;
        this.viewModel = hiFiTabVM;

        // Each pair maps a view-type value to the layout the base class prepares for it.
        // HIRES_ALBUMS and HIRES_SINGER_ALBUMS share one layout, so createHolder records viewType
        // in the holder to tell them apart.
        List<Pair<Integer, Integer>> keyedItems = new ArrayList<>();
        keyedItems.add(new Pair<>(ItemViewType.HIRES_SONGLIST.getVale(), R.layout.flow_hifi_tab_hires_songlist_item));
        keyedItems.add(new Pair<>(ItemViewType.HIRES_ALBUMS.getVale(), R.layout.flow_hifi_tab_albums_line));
        keyedItems.add(new Pair<>(ItemViewType.HIRES_SINGER_ALBUMS.getVale(), R.layout.flow_hifi_tab_albums_line));
        keyedItems.add(new Pair<>(ItemViewType.DOLBY_ALBUMS.getVale(), R.layout.flow_hifi_tab_dolby_albums_item));
        keyedItems.add(new Pair<>(ItemViewType.DOLBY_BANNER_AND_SONGS.getVale(), R.layout.flow_hifi_tab_dolby_banner_item));
        keyedItems.add(new Pair<>(ItemViewType.HIFI_BANNER.getVale(), R.layout.flow_hifi_tab_hifi_banner));
        keyedItems.add(new Pair<>(ItemViewType.HIRES_BANNER.getVale(), R.layout.flow_hifi_tab_hires_banner));
        inflateKeyedItems(keyedItems);
    }

    /**
     * Run by fragment.hideLoadingThen after the loading state is hidden; a full reset is used
     * because the whole row list may have changed.
     */
    private void refreshAfterAsyncReady() {
        notifyDataSetChanged();
    }

    /**
     * Same full refresh as refreshAfterAsyncReady, used as the callback on the setItems path.
     */
    private void refreshAfterDataSet() {
        notifyDataSetChanged();
    }

    /**
     * Set once by onInflateComplete and never cleared. setItems checks it so it does not refresh
     * before the prepared views exist.
     */
    private boolean asyncViewsReady = false;

    @Override
    protected void onInflateComplete() {

        asyncViewsReady = true;

        // With no rows yet, the refresh is left to setItems, which will then find asyncViewsReady
        // true. For example, if inflation finishes first with zero items nothing happens here, and
        // the later setItems call triggers the refresh.
        if (items.size() > 0) {
            LogUtils.info("FlowHiFiTabPageAdapter", "asyncInflateAllViewsFinished() -- all async views are ready, notify");
            // The fragment must still be attached; if it is not, this path schedules no refresh.
            if (fragment != null && fragment.isAdded()) {
                fragment.hideLoadingThen(FlowHiFiTabPageAdapter.this::refreshAfterAsyncReady);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The enum's getVale() integer serves as the RecyclerView view type and matches the keys
        // registered in the constructor.
        return items.get(position).viewType.getVale();
    }


    /**
     * Called with a view the base class inflated for viewType. Custom views get the view model
     * here, and the Dolby banner also gets the fragment as host, since their own binding needs
     * them. A type not handled by any branch yields null.
     */
    @Override
    public RecyclerView.ViewHolder createHolder(@NonNull View view, int viewType) {
        if (viewType == ItemViewType.HIFI_BANNER.getVale()) {
            return new HifiBannerViewHolder(view);
        } else if (viewType == ItemViewType.HIRES_ALBUMS.getVale() || viewType == ItemViewType.HIRES_SINGER_ALBUMS.getVale()) {
            AlbumsLineViewHolder ret = new AlbumsLineViewHolder(view);
            ret.viewType = viewType;
            return ret;
        } else if (viewType == ItemViewType.HIRES_BANNER.getVale()) {
            return new HiresBannerViewHolder(view);
        } else if (viewType == ItemViewType.HIRES_SONGLIST.getVale()) {
            // The cast relies on the root of the songlist layout being a FlowHiresAlbums; the
            // Dolby branches rely on the same thing for their layouts.
            FlowHiresAlbums albumsView = (FlowHiresAlbums) view;
            albumsView.setVm(viewModel);
            return new HiresSonglistViewHolder(albumsView);
        } else if (viewType == ItemViewType.DOLBY_ALBUMS.getVale()) {
            FlowDolbyAlbums dolbyAlbums = (FlowDolbyAlbums) view;
            dolbyAlbums.setVm(viewModel);
            return new DolbyAlbumsViewHolder(dolbyAlbums);
        } else if (viewType == ItemViewType.DOLBY_BANNER_AND_SONGS.getVale()) {
            FlowDolbyBanner dolbyBanner = (FlowDolbyBanner) view;
            dolbyBanner.setVm(viewModel);
            dolbyBanner.setHost(fragment);
            return new DolbyBannerViewHolder(dolbyBanner);
        }

        return null;
    }

    /**
     * A null or empty list is ignored, leaving the current rows and display unchanged. Otherwise
     * the rows are replaced, but the refresh runs only if the views are ready; if not,
     * onInflateComplete performs it later.
     */
    public void setItems(List<FlowHiFiIItem> iItems) {
        if (BeanConverter.isCollectionNotEmpty(iItems)) {
            this.items.clear();
            this.items.addAll(iItems);
            if (asyncViewsReady) {
                LogUtils.info("FlowHiFiTabPageAdapter", "setData() -- all async views are ready, notify");
                if (fragment != null && fragment.isAdded()) {
                    fragment.hideLoadingThen(FlowHiFiTabPageAdapter.this::refreshAfterDataSet);
                }
            }
        }
    }

    /**
     * Dispatches by holder class, not by view type. The albums-line and songlist branches also
     * check the holder's stored viewType, which matches for holders built by this adapter. Bind
     * time is logged, and each bind is reported to EventCollector afterwards.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LogUtils.info("FlowHiFiTabPageAdapter","onBindViewHolder:" + position);

        // Elapsed-realtime milliseconds around the bind, logged below as its cost.
        long start = SystemClock.elapsedRealtime();

        if (holder instanceof HifiBannerViewHolder) {
            HifiBannerViewHolder hifiViewHolder = (HifiBannerViewHolder) holder;
            // A HIFI_BANNER row needs at least one module; only the first module's title and
            // subtitle are shown.
            hifiViewHolder.titleView.setText(items.get(position).modules.get(0).moduleInfo.title);
            hifiViewHolder.descView.setText(items.get(position).modules.get(0).moduleInfo.subTitle);
        } else if (holder instanceof AlbumsLineViewHolder) {
            AlbumsLineViewHolder alVh = (AlbumsLineViewHolder) holder;
            if (alVh.viewType == ItemViewType.HIRES_ALBUMS.getVale() || alVh.viewType == ItemViewType.HIRES_SINGER_ALBUMS.getVale()) {
                alVh.bind(items.get(position));
            }
        } else if (holder instanceof HiresSonglistViewHolder) {
            HiresSonglistViewHolder alVh = (HiresSonglistViewHolder) holder;
            if (alVh.viewType == ItemViewType.HIRES_SONGLIST.getVale()) {
                alVh.bind(items.get(position), fragment);
            }
        } else if (holder instanceof DolbyAlbumsViewHolder) {
            DolbyAlbumsViewHolder alVh = (DolbyAlbumsViewHolder) holder;
            alVh.bind(items.get(position), fragment);
        } else if (holder instanceof DolbyBannerViewHolder) {
            DolbyBannerViewHolder alVh = (DolbyBannerViewHolder) holder;
            alVh.bind(items.get(position), fragment);
        } else if (holder instanceof HiresBannerViewHolder) {
            HiresBannerViewHolder alVh = (HiresBannerViewHolder) holder;
            alVh.bind(items.get(position));
        }

        long end = SystemClock.elapsedRealtime();
        LogUtils.info("FlowHiFiTabPageAdapter","onBindViewHolder cost:" + (end - start));

        // Passes the holder, position and item id to the reporting collector after the views are
        // filled.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // takeHolderByKey gives a holder built from a view the base class prepared, or null, in
        // which case the view is inflated below.
        RecyclerView.ViewHolder holder = takeHolderByKey(viewType);
        if (holder != null) {
            // A prepared songlist holder is bound right away to the first row of that type.
            // RecyclerView will then call onBindViewHolder, which passes the row at the actual
            // position again.
            if (holder instanceof HiresSonglistViewHolder) {
                FlowHiFiIItem t = null;
                for (FlowHiFiIItem iItem : items) {
                    if (iItem.viewType.getVale() == viewType) {
                        t = iItem;
                        break;
                    }
                }
                if (t != null) {
                    ((HiresSonglistViewHolder) holder).bind(t, fragment);
                }
            }
            return holder;
        }

        // Fallback path: inflates the same layouts the constructor registered and wires the view
        // model, and the host for the Dolby banner, just as createHolder does.
        LogUtils.info("FlowHiFiTabPageAdapter","miss cached holder:" + viewType);

        if (viewType == ItemViewType.HIFI_BANNER.getVale()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_hifi_tab_hifi_banner, parent, false);
            return new HifiBannerViewHolder(view);
        } else if (viewType == ItemViewType.HIRES_SONGLIST.getVale()) {
            FlowHiresAlbums albumsView = (FlowHiresAlbums) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_hifi_tab_hires_songlist_item, parent, false);
            albumsView.setVm(viewModel);
            return new HiresSonglistViewHolder(albumsView);
        } else if (viewType == ItemViewType.HIRES_ALBUMS.getVale() || viewType == ItemViewType.HIRES_SINGER_ALBUMS.getVale()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_hifi_tab_albums_line, parent, false);
            AlbumsLineViewHolder ret = new AlbumsLineViewHolder(view);
            ret.viewType = viewType;
            return ret;
        } else if (viewType == ItemViewType.DOLBY_ALBUMS.getVale()) {

            FlowDolbyAlbums dolbyAlbums = (FlowDolbyAlbums) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_hifi_tab_dolby_albums_item, parent, false);
            dolbyAlbums.setVm(viewModel);
            return new DolbyAlbumsViewHolder(dolbyAlbums);
        } else if (viewType == ItemViewType.DOLBY_BANNER_AND_SONGS.getVale()) {
            FlowDolbyBanner dolbyBanner = (FlowDolbyBanner) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_hifi_tab_dolby_banner_item, parent, false);
            dolbyBanner.setVm(viewModel);
            dolbyBanner.setHost(fragment);
            return new DolbyBannerViewHolder(dolbyBanner);
        } else if (viewType == ItemViewType.HIRES_BANNER.getVale()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_hifi_tab_hires_banner, parent, false);
            return new HiresBannerViewHolder(view);
        }
        // Unknown view types get an empty placeholder View, so the method still returns a holder
        // as its @NonNull contract requires.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    /**
     * Shows the first module's title and subtitle as plain text, with no clicks or observers.
     */
    public static class HifiBannerViewHolder extends RecyclerView.ViewHolder {
        public FlowTextView titleView;
        public FlowTextView descView;

        public HifiBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hifi_banner_title);
            descView = itemView.findViewById(R.id.hifi_banner_desc);
        }
    }

    /**
     * Two-card banner in which module 0 fills the left side and module 1 the right, so a
     * HIRES_BANNER row needs at least two modules. As an inner class, its listeners reach the
     * adapter's viewModel and fragment.
     */
    public class HiresBannerViewHolder extends RecyclerView.ViewHolder {
        public FlowHiFiIItem item;
        private boolean descRequested;

        public HiresBannerViewHolder(View itemView) {
            super(itemView);

            // The right card opens the music sheet for module 1. The item is read at click time,
            // so it reflects the latest bind.
            itemView.findViewById(R.id.banner_group_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // canClickNow gates repeated taps, and EventCollector is notified before and
                    // after the tap either way.
                    if (FlowUIUtils.canClickNow()) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("albumId", item.modules.get(1).moduleInfo.id.getId());
                        params.put("sourceInfo", item.modules.get(1).moduleInfo.id.getSourceInfo());
                        params.put("title", item.modules.get(1).moduleInfo.title);
                        params.put("type", "HiFi_Albums");
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_music_sheet", params);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            itemView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (FlowUIUtils.canClickNow()) {
                        // A description already held in hiresDescData is shown at once. Otherwise
                        // the loading state is shown, descRequested is set and loadBannerDesc
                        // starts; moduleObserver opens the dialog when the result arrives.
                        if (viewModel.hiresDescData.getValue() != null && viewModel.hiresDescData.getValue().data != null) {

                            HiFiNoticeDialogFragment.showNoticeDialog(fragment.getContext(),
                                    viewModel.hiresDescData.getValue().data.title,
                                    viewModel.hiresDescData.getValue().data.subTitle,
                                    viewModel.hiresDescData.getValue().data.buttonText, true);

                        } else {
                            fragment.showLoading();
                            // Set before the load starts so that the observer treats the next
                            // result as the answer to this tap.
                            descRequested = true;
                            viewModel.loadBannerDesc(item);
                        }
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        /**
         * Left card: a fixed button label plus module 0's title, subtitle and icon. Right card:
         * module 1's title, subtitle and cover.
         */
        private void bindBanners() {
            //left banner
            FlowTextView titleView = itemView.findViewById(R.id.hires_banner_left_title);
            FlowTextView descView = itemView.findViewById(R.id.hires_banner_left_subtitle);
            ImageView iconView = itemView.findViewById(R.id.hires_banner_left_icon);
            CardView leftView = itemView.findViewById(R.id.button);
            CardView rightView = itemView.findViewById(R.id.banner_group_right);
            FlowTextView leftTitleTV = leftView.findViewById(R.id.button_title);
            leftTitleTV.setText("了解Hi-Res");

            titleView.setText(item.modules.get(0).moduleInfo.title);
            descView.setText(item.modules.get(0).moduleInfo.subTitle);
            FlowUIUtils.loadImage(fragment, item.modules.get(0).moduleInfo.icon, iconView);

            //right banner
            FlowTextView titleView2 = itemView.findViewById(R.id.hires_banner_right_title);
            FlowTextView descView2 = itemView.findViewById(R.id.hires_banner_right_subtitle);
            ImageView iconView2 = itemView.findViewById(R.id.hires_banner_right_bg);

            titleView2.setText(item.modules.get(1).moduleInfo.title);
            descView2.setText(item.modules.get(1).moduleInfo.subTitle);
            // When the reported screen width is 1920 or more, the right image uses FIT_CENTER
            // instead of the scale type from the layout.
            if (ScreenUtils2.getScreenWidth() >= 1920) {
                iconView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            FlowUIUtils.loadImage(fragment, item.modules.get(1).moduleInfo.cover, iconView2);
            // Both cards are registered for delayed element reporting under this holder class,
            // each with its element name.
            FlowHiFiReportHelper.reportElementStringParamsDelayed(HiresBannerViewHolder.class, leftView, "left_button");
            FlowHiFiReportHelper.reportElementStringParamsDelayed(HiresBannerViewHolder.class, rightView, "rightArea");
        }

        public void bind(FlowHiFiIItem item) {

            // A holder is rebound whenever it receives a different item; binding the same item
            // again is skipped.
            if (this.item == item) {
                return;
            }
            this.item = item;

            // Removing the observer first keeps one registration per holder when it is rebound.
            // Observing with the fragment's view lifecycle owner ties the observer to the
            // fragment's view.
            viewModel.hiresDescData.removeObserver(moduleObserver);
            viewModel.hiresDescData.observe(fragment.getViewLifecycleOwner(), moduleObserver);

            bindBanners();
        }


        private Observer<FlowResult<FlowModuleDesc>> moduleObserver = new Observer<FlowResult<FlowModuleDesc>>() {
            @Override
            public void onChanged(FlowResult<FlowModuleDesc> result) {
                // Runs for every value, including the current one LiveData delivers when bind
                // attaches the observer, so loading is hidden each time. Only a value that arrives
                // while descRequested is true opens the dialog or shows a toast.
                fragment.hideLoading();
                if (!descRequested) {
                    return;
                }
                descRequested = false;
                // When the load fails and has no message, the only visible effect is that the
                // loading state is hidden.
                if (result.data != null) {
                    HiFiNoticeDialogFragment.showNoticeDialog(fragment.getContext(), result.data.title, result.data.subTitle,
                            result.data.buttonText, true);
                } else if (result.error != null && result.error.getErrorMessage() != null) {
                    ToastUtils2.showToast(result.error.getErrorMessage().getMsg());
                }
            }
        };
    }

    /**
     * Horizontal line of album cards for HIRES_ALBUMS and HIRES_SINGER_ALBUMS rows, filled from
     * module 0's albums. viewType is assigned by whoever creates the holder, and it selects the
     * card numbering and whether singer subtitles are shown.
     */
    public class AlbumsLineViewHolder extends RecyclerView.ViewHolder {
        private FlowCommonCardLine cardLine;
        public int viewType;
        public FlowHiFiIItem item;

        public AlbumsLineViewHolder(View itemView) {
            super(itemView);
            cardLine = itemView.findViewById(R.id.common_card_line);
        }

        /**
         * calcDefaultCardLayout derives three integers from the screen width and the two dimension
         * resources. They go to setContent along with the gap in pixels and the header click
         * listener. Observers are removed and then added again, so a rebound holder keeps exactly
         * one of each.
         */
        private void bindCardLine() {
            int screenWidth = ScreenUtils2.getScreenWidth();
            int paddingSideResId = R.dimen.flow_space_10_base;
            int intervalDimensionRid = R.dimen.flow_space_8_base;
            Triple<Integer, Integer, Integer> layoutSize = FlowUIUtils.calcDefaultCardLayout(screenWidth,
                    paddingSideResId,
                    intervalDimensionRid);
            cardLine.setContent(
                    item.modules.get(0).moduleInfo.title,
                    layoutSize.getFirst(),
                    layoutSize.getSecond(),
                    layoutSize.getThird(),
                    FlowUIUtils.getDimensionPx(intervalDimensionRid), clickListener);
            viewModel.mOnPlayLiveData.removeObserver(playingObserver);
            viewModel.mOnPlayLiveData.observe(fragment.getViewLifecycleOwner(), playingObserver);
            viewModel.mSkinChanged.removeObserver(skinObserver);
            viewModel.mSkinChanged.observe(fragment.getViewLifecycleOwner(), skinObserver);
        }

        /**
         * Fills the cards the line already holds; this method never adds or removes cards.
         */
        private void bindCards() {
            FlowCommonCardLine line = itemView.findViewById(R.id.common_card_line);

            List<FlowCommonCard> lines = line.getCards();
            // Card numbering: HIRES_ALBUMS continues after the card count, while
            // HIRES_SINGER_ALBUMS starts at 1. With 4 cards, for example, HIRES_ALBUMS cards get 5
            // to 8 and singer cards get 1 to 4.
            int index = 0;
            if (viewType == ItemViewType.HIRES_ALBUMS.getVale()) {
                index = lines.size();
            }

            FlowHiFiReportHelper.reportElementParamsDelayed(AlbumsLineViewHolder.class, line,item,null);
            // Cards are filled only when there are at least as many albums as cards, with album i
            // going into card i. With fewer albums, every card keeps its earlier content and
            // handlers.
            if (lines.size() <= item.modules.get(0).albums.size()) {
                for (int i = 0; i < lines.size(); ++i) {
                    FlowCommonCard card = lines.get(i);
                    card.setIndex(++index);
                    FlowHiFiContentAlbumInfo albumInfo = item.modules.get(0).albums.get(i);
                    FlowCommonCardList.CardItem reportItem = new FlowCommonCardList.CardItem();
                    reportItem.contentId = albumInfo.id;
                    reportItem.title = albumInfo.title;

                    card.setTitle(albumInfo.title);
                    Map<String, Object> moreParams = new HashMap<>();
                    moreParams.put("more_text", item.modules.get(0).moduleInfo.title);
                    FlowHiFiReportHelper.reportElementParamsDelayed(AlbumsLineViewHolder.class, card, reportItem, moreParams);
                    // Only singer rows show a subtitle, which is the first singer; an album with
                    // no singers leaves the card's description as it was.
                    if (viewType == ItemViewType.HIRES_SINGER_ALBUMS.getVale() && BeanConverter.isCollectionNotEmpty(albumInfo.singers)) {
                        card.setDesc(albumInfo.singers.get(0));
                    }
                    card.setDefaultImage(R.mipmap.flow_music_cover_default);
                    card.loadCover(fragment, albumInfo.cover);
                    // Tapping a card opens a songlist or album detail page, depending on module
                    // 0's name; any other name does nothing. albumInfo is captured per card at
                    // bind time.
                    card.setOnClickCardListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            if (FlowUIUtils.canClickNow()) {
                                if (item.modules.get(0).moduleInfo.name.equals(FlowHiFiPageModuleEnum.HIRES_PLAYLIST.toString())) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("albumId", albumInfo.id.getId());
                                    params.put("favorable", true);
                                    params.put("sourceInfo", albumInfo.id.getSourceInfo());
                                    params.put("title", albumInfo.title);
                                    params.put("image", albumInfo.cover);
                                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_songlist", params);
                                } else if (item.modules.get(0).moduleInfo.name.equals(FlowHiFiPageModuleEnum.HIRES_ALBUMS_LIST.toString())) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("albumId", albumInfo.id.getId());
                                    params.put("sourceInfo", albumInfo.id.getSourceInfo());
                                    params.put("title", albumInfo.title);
                                    params.put("image", albumInfo.cover);
                                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_album", params);
                                }
                            }
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                    // The play button builds a quick-play bean from this card's album and starts
                    // it through the view model.
                    card.setOnClickPlayListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            if (FlowUIUtils.canClickNow()) {
                                QuickPlayFeedItem bean = FlowBeanUtils.buildHiFiTabAlbumOrSongListQuickPlayBean(albumInfo);
                                viewModel.quickPlay(bean, null);
                            }
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                    // Every card starts in the not-playing state; playingObserver sets the playing
                    // mark, fed by the check at the end of bind.
                    card.setPlaying(false);
                }
            }
        }

        public void bind(FlowHiFiIItem item) {
            // A holder is rebound whenever it receives a different item; binding the same item
            // again is skipped.
            if (this.item == item) {
                return;
            }
            this.item = item;
            // bindCardLine runs first, so the line's content is set before bindCards reads
            // getCards().
            bindCardLine();
            bindCards();
            // If music is already playing when the line is bound to a new item, a true value is
            // pushed so the observer marks the current album's card right away.
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                viewModel.mOnPlayLiveData.setValue(true);
            }
        }

        /**
         * On false, every card is cleared. On true, only the card whose album id equals the
         * current playing album's id is marked and the rest are cleared; a null playing info
         * leaves all cards unchanged.
         */
        private final Observer<Boolean> playingObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlaying) {
                if (!isPlaying) {
                    List<FlowCommonCard> lines = cardLine.getCards();
                    for (int i = 0; i < lines.size(); ++i) {
                        lines.get(i).setPlaying(false);
                    }
                } else {
                    FlowPlayingAlbumInfo playingInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
                    if (playingInfo == null) {
                        return;
                    }
                    List<FlowCommonCard> lines = cardLine.getCards();
                    List<FlowHiFiContentAlbumInfo> albums = item.modules.get(0).albums;
                    // This indexes albums by card position and stops at the shorter of the two
                    // lists.
                    for (int i = 0; i < lines.size() && i < albums.size(); ++i) {
                        FlowHiFiContentAlbumInfo albumInfo = albums.get(i);
                        if (albumInfo.id.equals(playingInfo.id)) {
                            lines.get(i).setPlaying(true);
                        } else {
                            lines.get(i).setPlaying(false);
                        }
                    }

                }
            }
        };

        /**
         * On a skin change, each card's default cover is set again so it is loaded with the new
         * resources.
         */
        private final Observer<Resources> skinObserver = new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {

                List<FlowCommonCard> cards = cardLine.getCards();
                List<FlowHiFiContentAlbumInfo> albums = item.modules.get(0).albums;
                for (int i = 0; i < cards.size(); ++i) {
                    cards.get(i).setDefaultImage(R.mipmap.flow_music_cover_default);
                }
            }
        };

        /**
         * Header click opens the music sheet for module 0, with the type chosen from the module's
         * name; any other name sends no type.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (FlowUIUtils.canClickNow()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("albumId", item.modules.get(0).moduleInfo.id.getId());
                    params.put("sourceInfo", item.modules.get(0).moduleInfo.id.getSourceInfo());
                    params.put("title", item.modules.get(0).moduleInfo.title);
                    if (item.modules.get(0).moduleInfo.name.equals(FlowHiFiPageModuleEnum.HIRES_PLAYLIST.toString())) {
                        params.put("type", "HiFi_SongList");
                    } else if (item.modules.get(0).moduleInfo.name.equals(FlowHiFiPageModuleEnum.HIRES_ALBUMS_LIST.toString())) {
                        params.put("type", "HiFi_Albums");
                    }
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_music_sheet", params);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        };
    }

    /**
     * This and the Dolby holders pass every item to their view, replacing their stored item; the
     * view skips an item it already shows.
     */
    public static class HiresSonglistViewHolder extends RecyclerView.ViewHolder {
        public FlowHiFiIItem item;
        /**
         * Fixed for the class, unlike AlbumsLineViewHolder, whose viewType is assigned when it is
         * created.
         */
        public final int viewType = ItemViewType.HIRES_SONGLIST.getVale();
        private final FlowHiresAlbums albums;

        public HiresSonglistViewHolder(@NonNull FlowHiresAlbums itemView) {
            super(itemView);
            this.albums = itemView;
        }

        public void bind(FlowHiFiIItem item, Fragment fragment) {
            this.item = item;
            this.albums.setData(item, fragment);
        }
    }

    /**
     * Wraps a FlowDolbyAlbums that createHolder or onCreateViewHolder has already given the view
     * model.
     */
    public static class DolbyAlbumsViewHolder extends RecyclerView.ViewHolder {
        public FlowHiFiIItem item;
        public final int viewType = ItemViewType.DOLBY_ALBUMS.getVale();
        private final FlowDolbyAlbums albums;

        public DolbyAlbumsViewHolder(@NonNull FlowDolbyAlbums itemView) {
            super(itemView);
            this.albums = itemView;
        }

        public void bind(FlowHiFiIItem item, Fragment fragment) {
            this.item = item;
            albums.bind(item, fragment);
        }
    }

    /**
     * Wraps a FlowDolbyBanner that was given both the view model and the fragment as host before
     * this holder was built.
     */
    public static class DolbyBannerViewHolder extends RecyclerView.ViewHolder {
        public FlowHiFiIItem item;
        public final int viewType = ItemViewType.DOLBY_BANNER_AND_SONGS.getVale();
        private final FlowDolbyBanner banner;

        public DolbyBannerViewHolder(@NonNull FlowDolbyBanner itemView) {
            super(itemView);
            this.banner = itemView;
        }

        /**
         * The fragment is passed again on every bind, in addition to the host set when the view
         * was created.
         */
        public void bind(FlowHiFiIItem item, Fragment fragment) {
            this.item = item;
            banner.bind(item, fragment);
        }
    }
}
