/*
 * Shows a paged card list of albums, song lists or podcast albums, chosen by a type string in the
 * fragment's arguments. onCreate copies the arguments into view-model fields and starts the first
 * load, and loadData picks one of five view-model loaders by sourceName. Results arrive through
 * albumListLiveData, which onViewCreated starts observing: silent results replace the cards,
 * others are appended as a further page, and errors cover the page only while the list is empty.
 * Card clicks index into viewModel.getAlbumList(), so card positions must line up with that list;
 * a posted EventBus string can start quick play.
 */
package com.tencent.wecarflow.newui.albumlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专辑列表
 */
public class FlowAlbumListFragment extends FlowBaseFragment<FlowAlbumListVM> {
    private static final String TAG = "FlowAlbumListFragment";
    private FlowTitleBar titleBar;
    private FlowCommonCardList cardList;
    private FlowErrorView errorView;

    /**
     * Maps each album to a card carrying id, title and cover; the description is copied only for
     * "HiFi_Albums", so other sources show none. It reads viewModel.sourceName, which is set in
     * onCreate from the arguments.
     */
    private List<FlowCommonCardList.CardItem> toCardItems(List<? extends FlowAlbumInfo> infoList) {
        List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();
        for (FlowAlbumInfo albumInfo : infoList) {
            FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
            cardItem.contentId = albumInfo.id;
            cardItem.title = albumInfo.title;
            if (TextUtils.equals("HiFi_Albums", viewModel.sourceName)) {
                cardItem.desc = albumInfo.desc;
            }
            cardItem.coverUrl = albumInfo.cover;
            cardItems.add(cardItem);
        }
        return cardItems;
    }

    private void observeViewModel() {
        viewModel.albumListLiveData.observe(getViewLifecycleOwner(), new Observer<FlowResult<List<? extends FlowAlbumInfo>>>() {
            @Override
            public void onChanged(FlowResult<List<? extends FlowAlbumInfo>> result) {
                // Runs first on every result, success or error, so the list never stays stuck in
                // its load-more state after a page finishes.
                cardList.resetLoadMoreState();
                if (result.error == null) {
                    errorView.setVisibility(View.GONE);

                    // initialized comes from the "showRank" argument, which defaults to false, so
                    // rank icons appear only for podcast sheets created with showRank true.
                    cardList.setIsShowRankIcon(viewModel.initialized);
                    List<FlowCommonCardList.CardItem> cardItems = toCardItems(result.data);
                    // A silent result replaces all cards once the loading view is hidden; a normal
                    // result is a further page appended after the existing cards.
                    if (result.silent) {
                        hideLoadingThen(() -> setCardData(cardItems));
                    } else {
                        hideLoading();
                        cardList.appendCards(cardItems);
                    }

                } else {
                    hideLoading();
                    // With nothing loaded yet, the error takes over the page with a retry button.
                    // With cards already shown, only the end-of-data code is handled, by a toast;
                    // any other error leaves the cards as they are and shows nothing.
                    if (viewModel.getAlbumList().size() <= 0) {
                        FlowBizErrorException exception = result.error;
                        // 20008: no more data
                        if (exception.getErrorCode() == 20008) {
                            // An empty first page is shown as a data-empty state rather than as a
                            // load failure.
                            exception = FlowBizErrorException.makeDataEmptyError();
                        }
                        showErrorView(exception, v -> {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            // Retry shows loading, hides the error view and reruns the same loader
                            // chosen by sourceName; the EventCollector calls around it report the
                            // click to the tracking library.
                            showLoading();
                            errorView.setVisibility(View.GONE);
                            loadData();
                            EventCollector.getInstance().onViewClicked(v);
                        });
                    } else {
                        if (result.error.getErrorCode() == 20008) {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            // After the end-of-list toast, the card list is told that loading has
                            // finished.
                            cardList.notifyLoadComplete();
                        }
                    }
                }
            }

            private void setCardData(List<FlowCommonCardList.CardItem> cardItems) {
                cardList.setData(cardItems);
            }
        });

        // The total count is observed only for "SELF_SongList", where the title bar shows the
        // source tag together with the count; other sources keep the tag alone.
        if ("SELF_SongList".equals(viewModel.sourceName)) {
            viewModel.totalCountLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    titleBar.setTitleText(viewModel.sourceTag, String.valueOf(integer));
                }
            });
        }
    }

    private void initViews(View contentView) {
        // The brand background is made visible only for the "SELF_SongList" source.
        if ("SELF_SongList".equals(viewModel.sourceName)) {
            contentView.findViewById(R.id.brand_background).setVisibility(View.VISIBLE);
        }

        titleBar = contentView.findViewById(R.id.titleBar);
        cardList = contentView.findViewById(R.id.common_card_list);
        errorView = contentView.findViewById(R.id.list_error_view);
        // Podcast lists fall back to a podcast cover, every other source to a music cover, when a
        // card has no image.
        if ("PodCast_List".equals(viewModel.sourceName)) {
            cardList.setDefaultCoverResId(R.mipmap.flow_podcast_cover_default);
        } else {
            cardList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
        }
        // 标题
        titleBar.setTitleText(viewModel.sourceTag, null);
        // Load-more reuses loadData, so every further page goes through the same sourceName
        // dispatch as the first load.
        cardList.bindFragmentDefault(this, viewModel, new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadData();
            }
        }, new FlowCommonCardList.OnCardClickListener() {
            @Override
            public void onCardClick(FlowCommonCardList.ClickType clickType, int position) {
                // Ignores positions outside the view model's list; for example, position 5 on a
                // list of 3 albums returns without navigating.
                if (position >= viewModel.getAlbumList().size() || position < 0) {
                    return;
                }

                FlowAlbumInfo albumInfo = viewModel.getAlbumList().get(position);
                if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                    // Common route parameters; the branches below add "favorable" and pick the
                    // detail page.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("albumId", albumInfo.id.getId());
                    hashMap.put("sourceInfo", albumInfo.id.getSourceInfo());
                    hashMap.put("title", albumInfo.title);
                    hashMap.put("image", albumInfo.cover);
                    // "HiFi_Albums" opens the album detail; "PodCast_List", or any podcast album,
                    // opens the radio list with the album's own canFavored; "SELF_SongList" opens
                    // a song list with favorable false; every other source opens a song list with
                    // favorable true.
                    if (TextUtils.equals("HiFi_Albums", viewModel.sourceName)) {
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_album", hashMap);
                    } else if (TextUtils.equals("PodCast_List", viewModel.sourceName) ||
                            albumInfo instanceof FlowPodcastAlbumInfo) {
                        hashMap.put("favorable", ((FlowPodcastAlbumInfo) albumInfo).canFavored);
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_radiolist", hashMap);
                    } else if (TextUtils.equals("SELF_SongList", viewModel.sourceName)) {
                        hashMap.put("albumId", albumInfo.id.getId());
                        hashMap.put("favorable", false);
                        hashMap.put("sourceInfo", albumInfo.id.getSourceInfo());
                        hashMap.put("title", albumInfo.title);
                        hashMap.put("image", albumInfo.cover);
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_songlist", hashMap);
                    } else {
                        hashMap.put("favorable", true);
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_songlist", hashMap);
                    }

                } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                    // Quick play builds a playlist bean from the clicked album and hands it to the
                    // view model, passing null as the second argument.
                    QuickPlayFeedItem playlistItem = FlowBeanUtils.buildPlaylistQuickPlayBean(albumInfo);
                    viewModel.quickPlay(playlistItem, null);
                }
            }

            // Check-state changes are ignored on this page.
            @Override
            public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int position, boolean checked) {

            }
        });
    }

    private void showErrorView(FlowBizErrorException e, View.OnClickListener retryClick) {
        FlowErrorView.showErrorInFragment(this, errorView, e, retryClick);
    }

    /**
     * Phone, pad and car all return the same landscape list layout.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_second_cmmoncard_list_page_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_second_cmmoncard_list_page_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_second_cmmoncard_list_page_land;
    }

    /**
     * Builds arguments for non-podcast sheets; the id is stored under "albumId", which onCreate
     * reads as sortOrder for the two HiFi types and as contentId for the rest. isAutoPlay is
     * stored only when non-null, so a null leaves the view model's auto-play setting untouched.
     */
    @NonNull
    public static FlowAlbumListFragment newMusicSheetFragment(String name, String id, String sourceInfo, String enterFrom, String type, Boolean isAutoPlay) {
        LogUtils.info(TAG, "makeMusicSheetFragment title:" + name + "--albumId:" + id + "--isAutoPlay:" + isAutoPlay);
        FlowAlbumListFragment fragment = new FlowAlbumListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("albumId", id);
        args.putString("title", name);
        args.putString("sourceInfo", sourceInfo);
        args.putString("fromPage", enterFrom);
        if (isAutoPlay != null) {
            args.putBoolean("isAutoPlay", isAutoPlay);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fixes the type to "PodCast_List"; onCreate reads tagType into podcastTagId and showRank into
     * initialized.
     */
    @NonNull
    public static FlowAlbumListFragment newPodcastSheetFragment(String name, String tagType, String sourceInfo, boolean showRank) {
        LogUtils.info(TAG, "makePodcastSheetFragment title:" + name + "--tagType:" + tagType + "--sourceInfo:" + sourceInfo);
        FlowAlbumListFragment fragment = new FlowAlbumListFragment();
        Bundle args = new Bundle();
        args.putString("title", name);
        args.putString("type", "PodCast_List");
        args.putString("module_type", tagType);
        args.putString("sourceInfo", sourceInfo);
        args.putBoolean("showRank", showRank);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are applied and the first load started only on a fresh creation; after a state
        // restore the view model is asked to emit an empty list instead, and no load is started
        // here.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                String type = args.getString("type");
                viewModel.sourceName = type;
                viewModel.contentType = args.getString("sourceInfo");
                viewModel.sourceTag = args.getString("title");
                // A given isAutoPlay of false also calls deliverAsyncResult(0) at once; true
                // leaves auto play enabled for the coming load.
                if (args.containsKey("isAutoPlay")) {
                    viewModel.autoPlayWhenLoaded = args.getBoolean("isAutoPlay");
                    if (!viewModel.autoPlayWhenLoaded) {
                        viewModel.deliverAsyncResult(0);
                    }
                }

                if ("HiFi_SongList".equals(type)) {
                    viewModel.sortOrder = args.getString("albumId");
                } else if ("HiFi_Albums".equals(type)) {
                    viewModel.sortOrder = args.getString("albumId");
                } else if ("PodCast_List".equals(type)) {
                    viewModel.podcastTagId = args.getString("module_type");
                } else {
                    viewModel.contentId = args.getString("albumId");
                }
                viewModel.initialized = args.getBoolean("showRank", false);

                loadData();
            }
        } else {
            viewModel.emitEmptyList();
        }
    }

    /**
     * TextUtils.equals accepts a null sourceName, so a missing or unknown type falls through to
     * loadAlbumList.
     */
    public void loadData() {
        if (TextUtils.equals("HiFi_SongList", viewModel.sourceName)) {
            viewModel.loadHiFiSongLists();
        } else if (TextUtils.equals("HiFi_Albums", viewModel.sourceName)) {
            viewModel.loadHiFiAlbums();
        } else if (TextUtils.equals("PodCast_List", viewModel.sourceName)) {
            viewModel.loadPodcastAlbums();
        } else if (TextUtils.equals("SELF_SongList", viewModel.sourceName)) {
            viewModel.loadBuiltAlbums();
        } else {
            viewModel.loadAlbumList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // onCreateView can run again on the same instance when the view is rebuilt, while
        // unregistering happens only in onDestroy; the check avoids EventBus rejecting a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews runs only when the base class returned a view.
        if (view != null) {
            initViews(view);
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is shown before observing so the next result hides it; the observers use the
        // view lifecycle, so they are dropped with the view and added again on the next
        // onViewCreated.
        showLoading();
        observeViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For "SELF_SongList" the album-view flag is cleared on pause and set again in onResume,
        // so it follows the fragment's visibility.
        if (Objects.equals(viewModel.sourceName, "SELF_SongList")) {
            ActivityUtils.setAlbumViewShow(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Objects.equals(viewModel.sourceName, "SELF_SongList")) {
            ActivityUtils.setAlbumViewShow(true);
        }
    }

    /**
     * Delivered on the main thread for any posted String; only "event_custom_songlist_autoplay"
     * triggers quick play, and other strings are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        LogUtils.info(TAG, "onUserEvent,event = " + event);
        if (TextUtils.equals(event, "event_custom_songlist_autoplay")) {
            viewModel.startQuickPlay();
        }
    }
}
