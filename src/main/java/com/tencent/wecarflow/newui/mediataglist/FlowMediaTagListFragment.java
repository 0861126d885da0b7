/*
 * Shows a tabbed screen where each tab is a page in a view pager, set up by one of several static
 * factory methods that pack arguments into a Bundle. onCreate copies those arguments onto the view
 * model and asks it to load the tab list; the tabs LiveData, observed from onViewCreated, drives
 * onTabListChanged, which builds the tab strip and placeholder pages once and then selects the
 * current tab. selectPage swaps a placeholder in the shared pageViews map for a real list view
 * from the view model the first time that tab is shown. The loading overlay is shown while a page
 * loads and is hidden again when onDataError reports the selected tab's title. For the
 * history/favorites variant, EventBus registration follows the visible page, and edit-mode string
 * events lock tab switching.
 */
package com.tencent.wecarflow.newui.mediataglist;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioType;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.widget.ChapterSelectDialog;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTabView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.newui.widget.FlowViewPager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlowMediaTagListFragment extends FlowBaseFragment<FlowMediaTagListVM> {

    private FlowTitleBar titleBar;
    private FlowTabView tabView;
    private FlowViewPager viewPager;
    private FlowErrorView errorView;
    private View moreTagsBtn;

    /**
     * Keyed by tab position 0..n-1. Values start as FlowEmptyPlaceholderView and are replaced in
     * place by selectPage. onSkinChanged and updateEventRegistration iterate by index, so they
     * rely on showTabs filling keys without gaps.
     */
    private final Map<Integer, View> pageViews = new HashMap<>();
    /**
     * Wraps the same map instance, so puts into pageViews only reach the pager after
     * notifyDataSetChanged.
     */
    ViewMapPagerAdapter pagerAdapter = new ViewMapPagerAdapter(pageViews);
    /**
     * Holds the open dialog; onDismiss sets it back to null.
     */
    private ChapterSelectDialog chapterDialog;

    /**
     * Last list handed to showTabs; selectPage reads a tab's title from it by position.
     */
    private List<PageTab> tabs = new ArrayList<>();

    /**
     * Reset in initViews, so the first successful result after each new view builds the tab strip
     * again.
     */
    private boolean dataLoaded = false;
    private boolean autoSelect = true;

    /**
     * History page: pageType 1 makes onCreate set the view model's editable (history mode); the selected index and autoplay
     * flag travel only inside the "map" extra.
     */
    public static FlowMediaTagListFragment newHistoryInstance(String sourceInfo, int selectedIndex, boolean playDirect) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo == null ? "" : sourceInfo);
        bundle.putInt("pageType", 1);
        bundle.putString("title", "最近播放");
        bundle.putString("fromPage", "最近播放");
        bundle.putString("moduleType", "最近播放");
        bundle.putString("fragmentType", "historyFavoriteFragment");

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_type", 1);
        map.put("isAutoPlay", playDirect);
        map.put("tab_index", selectedIndex);

        bundle.putSerializable("map", map);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Favorites page: pageType 2 leaves editable false. The onCreate shown here does not read
     * "tabIndex", "taskId" or "playDirect".
     */
    public static FlowMediaTagListFragment newFavoriteInstance(int selectedIndex, int taskId, boolean playDirect, String sourceInfo) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putInt("pageType", 2);
        bundle.putString("title", "收藏订阅");
        bundle.putString("fromPage", "收藏订阅");
        bundle.putString("moduleType", "收藏订阅");
        bundle.putString("fragmentType", "historyFavoriteFragment");

        bundle.putInt("taskId", taskId);
        bundle.putInt("tabIndex", selectedIndex);
        bundle.putBoolean("playDirect", playDirect);

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_type", 2);
        map.put("tab_index", selectedIndex);

        bundle.putSerializable("map", map);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * categoryId is stored under "title", which onCreate reads as tabCategory, the title-bar text.
     * title is stored as fromPage and moduleType. "index" becomes the initially selected tab, and
     * "showRank" sets viewModel.showRank.
     */
    public static FlowMediaTagListFragment newPodcastInstance(String title, String extraTitle, String sourceInfo,
                                                              String categoryId, int selectedCategoryIndex, boolean showRankingBtn) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo == null ? "" : sourceInfo);
        bundle.putString("title", categoryId == null ? "" : categoryId);
        bundle.putString("fromPage", title);
        bundle.putString("moduleType", title);
        bundle.putString("moduleSubType", extraTitle);
        bundle.putString("fragmentType", "podCastFragment");
        bundle.putInt("index", selectedCategoryIndex);
        bundle.putBoolean("showRank", showRankingBtn);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * categoryId goes under "tagId", which onCreate stores as pageTitle. onTabListChanged matches
     * pageTitle against the radio type ids to choose the starting tab. With no match the selection
     * stays at 0.
     */
    public static FlowMediaTagListFragment newMusicRadioInstance(String sourceInfo, String categoryTitle, String categoryId) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo == null ? "" : sourceInfo);
        bundle.putString("title", categoryTitle == null ? "" : categoryTitle);
        bundle.putString("tagId", categoryId);
        bundle.putString("fragmentType", "musicRadioFragment");

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only the title and sourceInfo are set, so onCreate falls back to selectedIndex 0 and
     * pageTitle "1".
     */
    public static FlowMediaTagListFragment newMusicRankInstance(String sourceInfo, String ranklistType) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo == null ? "" : sourceInfo);
        bundle.putString("title", ranklistType == null ? "" : ranklistType);
        bundle.putString("fragmentType", "musicRankFragment");

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * categoryId fills both fromPage and moduleType. onCreate reads moduleType into
     * viewModel.moduleCategory.
     */
    public static FlowMediaTagListFragment newMvInstance(String sourceInfo, String categoryTitle, String categoryId) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo == null ? "" : sourceInfo);
        bundle.putString("title", categoryTitle == null ? "" : categoryTitle);
        bundle.putString("fromPage", categoryId);
        bundle.putString("moduleType", categoryId);
        bundle.putString("fragmentType", "mvFragment");

        fragment.setArguments(bundle);

        return fragment;
    }

    public static FlowMediaTagListFragment newNewMusicInstance(String albumId, Integer playAll, String sourceInfo, String tagId, String openFrom) {
        FlowMediaTagListFragment fragment = new FlowMediaTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("title", "新歌推荐");
        bundle.putInt("from", 4);
        // True only when playAll is exactly 1. The null check runs first, so a null playAll gives
        // false instead of an unboxing error.
        bundle.putBoolean("playAllOnStart", playAll != null && playAll == 1);
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putString("openFrom", openFrom);
        HashMap<String, Object> map = new HashMap<>();
        map.put("serviceType", 4);
        map.put("pageId", "qflow_contentlist_newtrack_");
        bundle.putSerializable("map", map);
        // onCreate reads this as pageTitle, which onTabListChanged matches against the new-track
        // type ids.
        bundle.putString("tagId", tagId);
        bundle.putString("page_info", "qflow_detail_newsongtracklist");
        bundle.putString("fragmentType", "newMusicExpressFragment");

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Runs from onCreateView, before onViewCreated attaches the observers, so every view here
     * exists before the first tab result arrives.
     */
    private void initViews(View view, @Nullable Bundle savedInstanceState) {
        if ("historyFavoriteFragment".equals(viewModel.fragmentTag)) {
            view.findViewById(R.id.brand_background).setVisibility(View.VISIBLE);
        }
        titleBar = view.findViewById(R.id.titleBar);
        // Without this reset, a recreated view would never receive setData on its new tab strip.
        dataLoaded = false;

        tabView = view.findViewById(R.id.flow_tab_view);
        errorView = view.findViewById(R.id.list_error_view);

        if (savedInstanceState != null) {
            //屏幕旋转时，保留选择的tab
            restoreTabSelection();
        }

        moreTagsBtn = view.findViewById(R.id.moreTagsBtn);
        // Only curated podcasts get the button that opens the category picker.
        moreTagsBtn.setVisibility(viewModel.isCuratedPodcast() ? View.VISIBLE : View.GONE);
        moreTagsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting hooks wrap the real click work on both sides.
                EventCollector.getInstance().onViewClickedBefore(view);
                showChapterDialog();
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        viewPager = view.findViewById(R.id.flow_view_pager);
        // The map is still empty here; pages appear once showTabs runs.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes move the EventBus registration too, not only tab clicks.
                updateEventRegistration(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleBar.setTitleText(viewModel.tabCategory, null);

        tabView.setClickListener(new FlowTabView.TabClickListener() {
            @Override
            public void onTabClick(int tabId, int index) {
                LogUtils.info("FlowMediaTagListFragment", "id:" + tabId + ",index:" + index);
                // The tab id is used as both the selected index and the page position; index is
                // only logged.
                viewModel.selectedIndex = tabId;
                selectPage(tabId);
            }
        });
    }

    /**
     * Used as the error view's click listener. The reload result comes back through tabsLiveData
     * into onTabListChanged.
     */
    private void onErrorRetry(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showLoading();
        errorView.setVisibility(View.GONE);

        loadData();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void observeViewModel() {
        // Bound to the view lifecycle, so the observers are removed with the view and attached
        // again for a new one. LiveData then delivers its current value to the new observer.
        viewModel.tabsLiveData.observe(getViewLifecycleOwner(), this::onTabListChanged);
        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), this::onSkinChanged);
    }

    /**
     * Tabs and placeholder pages are built only for the first successful result after the view is
     * created. Later results only select a tab again, so the pages already created are kept.
     */
    private void onTabListChanged(FlowResult<List<PageTab>> listFlowLiveData) {
        if (listFlowLiveData.error == null) {
            errorView.setVisibility(View.GONE);
            if (!dataLoaded) {
                showTabs(listFlowLiveData.data);
                dataLoaded = true;
            }

            // The last entry whose id equals pageTitle wins, and with no match selectedIndex keeps
            // its value. Example: pageTitle "3" and type ids "1","3" give selectedIndex 1.
            if (viewModel.fragmentTag.equals("newMusicExpressFragment")) {
                for (FlowTypeInfo temp : viewModel.newTrackTypes) {
                    if (viewModel.pageTitle.equals(temp.id.getId())) {
                        viewModel.selectedIndex = viewModel.newTrackTypes.indexOf(temp);
                    }
                }
            } else if ("musicRadioFragment".equals(viewModel.fragmentTag)) {
                for (FlowMusicRadioType temp : viewModel.radioTypes) {
                    if (viewModel.pageTitle.equals(temp.id.getId())) {
                        viewModel.selectedIndex = viewModel.radioTypes.indexOf(temp);
                    }
                }
            }

            // selectPage runs before updateEventRegistration, so a placeholder has already been
            // replaced and the real list view is the one registered.
            selectTab(viewModel.selectedIndex);
            selectPage(viewModel.selectedIndex);
            updateEventRegistration(viewModel.selectedIndex);
        } else {
            // The error view's retry calls onErrorRetry, which loads the tabs again.
            showError(listFlowLiveData.error, this::onErrorRetry);
            LogUtils.info("FlowMediaTagListFragment", "listFlowLiveData.error:" + listFlowLiveData.error.getMessage());
        }

    }

    /**
     * 屏幕主题变化的回调
     */
    private void onSkinChanged(Resources resources) {

        // Placeholders are skipped; only real list views react to the theme change.
        for (int i = 0; i < pageViews.size(); i++) {
            View view = pageViews.get(i);
            if (view instanceof FlowBaseListView) {
                FlowBaseListView listView = (FlowBaseListView) view;
                listView.onSkinChanged();
            }
        }
    }

    private void updateEventRegistration(int currentPageIndex) {
        //只有历史收藏页才按当前页注册EventBus
        if (TextUtils.equals(viewModel.fragmentTag, "historyFavoriteFragment")) {
            // The current page is registered unless it is a placeholder. Every other page is
            // unregistered. Example: three pages with index 1 registers page 1 and unregisters
            // pages 0 and 2.
            for (int i = 0; i < pageViews.size(); i++) {
                View page = pageViews.get(i);
                if (i == currentPageIndex) {
                    // The isRegistered check matters because EventBus throws if the same
                    // subscriber is registered twice.
                    if (!(page instanceof FlowEmptyPlaceholderView) && !EventBus.getDefault().isRegistered(page)) {
                        EventBus.getDefault().register(page);
                    }
                } else {
                    EventBus.getDefault().unregister(pageViews.get(i));
                }
            }
        }
    }

    /**
     * The highlight is applied at once. The scroll is posted to the tab view's queue, so it runs
     * after the current work, such as layout that follows setData.
     */
    private void selectTab(final int targetIndex) {
        tabView.setTabSelected(targetIndex);
        tabView.post(new Runnable() {
            @Override
            public void run() {
                tabView.scrollToTab(targetIndex);
            }
        });
    }

    @Override
    protected int getPhoneLayoutId() {
        // Phone, pad and car all use this same landscape layout.
        return R.layout.flow_second_tag_list_page_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_second_tag_list_page_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_second_tag_list_page_land;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the arguments are not read again. publishTabs is asked to re-emit the tabs
        // to observers instead.
        if (savedInstanceState == null) {
            //获取传递的参数
            Bundle arguments = getArguments();
            if (arguments != null) {
                viewModel.contentType = arguments.getString("moduleId");
                viewModel.moduleCategory = arguments.getString("moduleType");
                viewModel.moduleSubCategory = arguments.getString("moduleSubType");
                viewModel.sourceInfo = arguments.getString("sourceInfo");
                viewModel.tabCategory = arguments.getString("title");
                viewModel.fragmentTag = arguments.getString("fragmentType");
                // A missing "pageType" reads as 0, so every variant except history gets editable
                // false.
                viewModel.editable = arguments.getInt("pageType") == 1;
                // Only the podcast factory sets "index"; the others start on tab 0.
                viewModel.selectedIndex = arguments.getInt("index", 0);
                viewModel.showRank = arguments.getBoolean("showRank", false);
                // Falls back to "1" when no "tagId" was passed.
                viewModel.pageTitle = arguments.getString("tagId", "1");
            }
            loadData();
        } else {
            viewModel.publishTabs();
        }
        // Needed for onUserEvent; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout returned by the get*LayoutId methods. initViews runs
        // only if a view came back.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view, savedInstanceState);
        }
        VideoReport.setPageId(view, "flow_tag_list_fragment");
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each real list view is released. Placeholders hold nothing to free.
        for (Map.Entry<Integer, View> entry : pageViews.entrySet()) {
            View view = entry.getValue();
            if (view instanceof FlowBaseListView) {
                ((FlowBaseListView) view).release();
            }
        }
        // Clears the tab name reported to accessibility.
        FlowAccessibilityHelper.getInstance().notifyTabViewChange("");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus. Only the two edit-mode values act, and
     * others such as "refresh_data" from onFragmentShow fall through to default.
     */
    @Subscribe
    public void onUserEvent(String event) {
        switch (event) {
            case "enter_edit_mode":
                //禁止tab切换
                tabView.setTabEnable(false);
                break;
            case "exit_edit_mode":
                //解禁tab切换
                tabView.setTabEnable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading stays up until selectPage or onDataError hides it.
        showLoading();
        observeViewModel();
    }

    public void loadData() {
        viewModel.loadData();
    }

    /**
     * Makes one cheap placeholder per tab that has no page yet. The real list view is created
     * later in selectPage.
     */
    private void showTabs(List<PageTab> data) {
        // Only missing keys get a placeholder, so pages created earlier survive a second call.
        for (int i = 0; i < data.size(); i++) {
            if (!pageViews.containsKey(i)) {
                pageViews.put(i, new FlowEmptyPlaceholderView(getContext()));
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        tabView.setData(data);
        this.tabs = data;
    }

    /**
     * 切换到指定页，占位页在首次选中时替换为真正的列表页
     */
    private void selectPage(int position) {
        // Loading is hidden first and shown again below only if the page still has content to
        // load. An out-of-range position returns with it hidden.
        hideLoading();
        if (position < 0 || position >= pageViews.size()) {
            return;
        }
        View view = pageViews.get(position);
        String tabName = tabs.get(position).getTitle();
        if (view instanceof FlowEmptyPlaceholderView) {
            showLoading();
            // The new list view gets this fragment as host. Loading stays up until it reports back
            // through onDataError.
            pageViews.put(position, viewModel.createTabView(this, position));
            pagerAdapter.notifyDataSetChanged();
        } else if (view instanceof FlowBaseListView) {
            FlowBaseListView baseListView = (FlowBaseListView) view;
            //如果是错误页，则先重置错误页
            if (baseListView.isErrorVisible()) {
                baseListView.resetView();
            } else {
                //加载过更多数据之后，就不再显示Loading了
                if (!baseListView.isLoadMoreEnabled()) {
                    showLoading();
                }
            }
        }

        FlowAccessibilityHelper.getInstance().notifyTabViewChange(tabName);

        // Jumps without animation.
        viewPager.setCurrentItem(position, false);
    }

    private void showChapterDialog() {
        chapterDialog = new ChapterSelectDialog();
        if (viewModel.tabsLiveData == null
                || viewModel.tabsLiveData.getValue() == null
                || viewModel.tabsLiveData.getValue().data == null) {
            return;
        }

        // Titles come from the LiveData's current value, not from the tabs field.
        List<String> tabs = new ArrayList<>();
        for (PageTab tab : viewModel.tabsLiveData.getValue().data) {
            tabs.add(tab.getTitle());
        }

        chapterDialog.setData(
                getString(R.string.flow_podcast_morecategory_select_fragment_title),
                tabs, false, new ChapterSelectDialog.ChapterSelectCallback() {
                    @Override
                    public void onSelected(int position) {
                        // Same path as a tab click: record the index, highlight and scroll the
                        // tab, then show the page.
                        viewModel.selectedIndex = position;
                        selectTab(position);
                        selectPage(position);
                    }

                    @Override
                    public void onDismiss() {
                        chapterDialog = null;
                    }
                });

        // Opens with the current tab pre-selected.
        chapterDialog.setSelectedChapter(viewModel.selectedIndex, false);

        chapterDialog.show(getParentFragmentManager(), "FlowPodcastChapterSelectFragment");
    }

    /**
     * The report carries a tab title. Loading is hidden only when it matches the selected tab.
     * Example: with tab "A" selected, a report for "B" from a slower page leaves loading visible.
     */
    @Override
    public void onDataError(String e) {
        LogUtils.info("FlowMediaTagListFragment", "hideLoading:" + e + ",cu:" + viewModel.getTabTitle(viewModel.selectedIndex));
        if (e.equals(viewModel.getTabTitle(viewModel.selectedIndex))) {
            super.hideLoading();
        }
    }

    /**
     * Called from initViews after recreation, re-highlighting the index the view model kept.
     */
    public void restoreTabSelection() {
        tabView.setTabSelected(viewModel.selectedIndex);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Broadcast to every String subscriber on the default bus, including the page registered
        // in history mode.
        EventBus.getDefault().post("refresh_data");
    }

    /**
     * Draws the error into the view's errorView, with the given listener for retry.
     */
    private void showError(FlowBizErrorException error, View.OnClickListener onClickListener) {
        FlowErrorView.showErrorInFragment(this, errorView, error, onClickListener);
    }
}
