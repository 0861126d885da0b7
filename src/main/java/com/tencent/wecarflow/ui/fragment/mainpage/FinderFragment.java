/*
 * Hosts a set of tab pages inside R.id.hippy_container_sub and swaps them through the activity's
 * support FragmentManager whenever the search bar's view model publishes a tab selection.
 * onCreateView wires the minibar, bubble manager and search bar. On a fresh start it replays any
 * queued like-page navigation; on recreation it re-adopts the tab fragments the FragmentManager
 * still holds, by tag. It then calls switchTab with the view model's itemIndex. switchTab keeps
 * tabFragments keyed by tab index, tags each fragment with String.valueOf(index), and in one
 * transaction hides or removes the old tab and shows or creates the new one. viewReady decides
 * whether navigateToLikePage and popPageIfNeeded act at once or only store pending fields.
 */
package com.tencent.wecarflow.ui.fragment.mainpage;

import android.Manifest;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.resources.SkinManager;
import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.eventbus.BooleanEvent;
import com.tencent.wecarflow.feedback.DebugServerPrefs;
import com.tencent.wecarflow.hippy.HippyEngineHolder;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.base.HippyPageFragment;
import com.tencent.wecarflow.hippy.base.JsCommonFragment;
import com.tencent.wecarflow.newui.broadcasttab.FlowBroadcastMainPageFragment;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabFragment;
import com.tencent.wecarflow.newui.mainpage.FlowMainPageTabFragment;
import com.tencent.wecarflow.newui.mainpage.FlowSearchBar;
import com.tencent.wecarflow.newui.mainpage.widget.PermissionDenyCheckDialogFragment;
import com.tencent.wecarflow.newui.minibar.FlowMinibar;
import com.tencent.wecarflow.newui.musictab.FlowMusicTabFragment;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageFragment;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.HippyPageFragment2;
import com.tencent.wecarflow.ui.hippyfragment.LiveFragment;
import com.tencent.wecarflow.ui.hippyfragment.NewsFragment;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Finder的container
 */
public class FinderFragment extends FlowBaseFragment {
    /**
     * Index of the last tab passed to switchTab. It starts at 0, so the first switchTab treats tab
     * 0 as the old tab, which is hidden only if tabFragments already holds it.
     */
    private int currentTab = 0;
    /**
     * Tab index to fragment. Each key equals the tag used when the fragment was added and the tag
     * restoreTabs searches for, so an index must keep one tag. The fragments belong to the
     * activity's FragmentManager, not to this fragment.
     */
    private final Map<Integer, Fragment> tabFragments = new HashMap<>();
    /**
     * Fragment for the tab last switched to. It is null when the tab index matches no branch or
     * when creating the fragment threw.
     */
    private Fragment currentFragment = null;
    /**
     * Round-trips through saved state under "userAgreePermissionRequest": written in
     * onSaveInstanceState and read back in onViewCreated.
     */
    private boolean permissionAgreed = false;
    private static final String TAG = "FinderFragment";
    private HomeBubbleManager presenter;
    private FlowMinibar minibar;
    private View avatarAnchor;
    /**
     * Source of tab selections. It is assigned in initSearchBar, so it stays null until
     * onCreateView runs.
     */
    FlowSearchBar searchBar;
    /**
     * Root view kept from onCreateView. switchTab uses it only to log the tab container's size.
     */
    View rootView10;
    private DelayVisibleImageView progressBar;

    /**
     * True from onViewCreated until onDestroyView. While false, navigation requests are stored in
     * the pending fields below instead of being executed.
     */
    private boolean viewReady;
    /**
     * Set by navigateToLikePage while the view is not ready. onCreateView consumes it only when
     * savedInstanceState is null, and popPageIfNeeded clears it.
     */
    private boolean pendingLike;
    private int pendingTabIndex;
    /**
     * Written by both navigateToLikePage and popPageIfNeeded. Only the like-page replay in
     * onCreateView reads it.
     */
    private long pendingTaskId;
    private boolean pendingPlayDirect;

    /**
     * Consumes the back key on release. It pops only while more than one entry is on the back
     * stack, so the last entry is never popped, yet it returns true either way and the key never
     * propagates. Key-down events return false.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Reuses an existing arguments bundle so other keys survive, and overwrites only "page".
     * Callers pass freshly constructed fragments before adding them, because setArguments is
     * rejected once a fragment's state is saved.
     */
    private static void putPageArgument(Fragment fragment, String page) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("page", page);
        fragment.setArguments(args);
    }

    /**
     * Reapplies the loading drawable and its background from skin resources when the skin changes.
     * The null check covers callbacks that arrive before onCreateView has found the progress bar.
     */
    private final SkinManager.SkinResourcesObserver skinListener = new SkinManager.SkinResourcesObserver() {
        @Override
        public void onSkinResourcesChange(Resources skinResources) {
            if (progressBar != null) {
                progressBar.setImageDrawable(SkinResources.getDrawable(R.drawable.loading_progress));
                progressBar.setBackground(SkinResources.getDrawable(R.drawable.progress_bar_bg));
            }
        }
    };

    /**
     * Pushes the search bar below the status bar. With a status bar height of 24 and a configured
     * top margin of 10, topMargin becomes 34. When the height is 0 or negative, the layout margin
     * is left as inflated.
     */
    private void initSearchBar(@NonNull View rootView, Bundle savedInstanceState) {
        searchBar = rootView.findViewById(R.id.searchbar_holder);
        int topHeight = ScreenUtils2.getStatusBarHeight();
        if (topHeight > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchBar.getLayoutParams();
            params.topMargin = topHeight + MusicConfigManager.getInstance().getUiConfigBean().getTopMargin();
            searchBar.setLayoutParams(params);
        }
        // Binding to the view lifecycle owner lets the observer below end with the view, so a
        // recreated view does not stack observers.
        searchBar.bindViewModel(getViewLifecycleOwner(), this);
        // On recreation the bar restores its previous selection, so the tab restored by
        // restoreTabs is the one shown again.
        if (savedInstanceState != null) {
            searchBar.restoreTabSelection();
        }
        // 处理tab切换
        searchBar.getVM().tabSelectionLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> integerIntegerPair) {
                // Only pairs whose first value is 1 switch tabs, with second as the tab index.
                // Every other first value is ignored here.
                if (integerIntegerPair.first == 1) {
                    switchTab(integerIntegerPair.second);
                }
            }
        });
    }

    public FinderFragment() {
    }

    /**
     * Reports a page jump and tags the fragment with "qflow_page_101", the same page id set in
     * onResume and by reportTabPage for tab 0.
     */
    public static FinderFragment newInstance() {
        ProfileDaemon.sendEventWithExtra("TYPE_PAGE_JUMP", "qflow_page_101");
        FinderFragment fragment = new FinderFragment();
        putPageArgument(fragment, "qflow_page_101");
        return fragment;
    }

    /**
     * After recreation the activity's FragmentManager still holds tab fragments under tags "0" to
     * "7". Each one found is put back into tabFragments and hidden in a single transaction, so
     * switchTab can then show only the selected tab instead of adding a duplicate. Tabs 0, 4 and 7
     * accept only FlowBaseFragment; the others also accept HippyPageFragment.
     */
    private void restoreTabs() {
        FragmentManager sfm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = null;
        try {
            transaction = sfm.beginTransaction();
            Fragment radioTab = sfm.findFragmentByTag(String.valueOf(4));
            if (radioTab instanceof FlowBaseFragment) {
                tabFragments.put(4, radioTab);
                transaction.hide(radioTab);
            }
            Fragment podcastTab = sfm.findFragmentByTag(String.valueOf(2));
            if (podcastTab instanceof HippyPageFragment || podcastTab instanceof FlowBaseFragment) {
                tabFragments.put(2, podcastTab);
                transaction.hide(podcastTab);
            }
            Fragment videoTab = sfm.findFragmentByTag(String.valueOf(3));
            if (videoTab instanceof HippyPageFragment || videoTab instanceof FlowBaseFragment) {
                tabFragments.put(3, videoTab);
                transaction.hide(videoTab);
            }
            Fragment musicTab = sfm.findFragmentByTag(String.valueOf(1));
            if (musicTab instanceof HippyPageFragment || musicTab instanceof FlowBaseFragment) {
                tabFragments.put(1, musicTab);
                transaction.hide(musicTab);
            }
            Fragment newsTab = sfm.findFragmentByTag(String.valueOf(5));
            if (newsTab instanceof HippyPageFragment || newsTab instanceof FlowBaseFragment) {
                tabFragments.put(5, newsTab);
                transaction.hide(newsTab);
            }
            Fragment liveTab = sfm.findFragmentByTag(String.valueOf(6));
            if (liveTab instanceof HippyPageFragment || liveTab instanceof FlowBaseFragment) {
                tabFragments.put(6, liveTab);
                transaction.hide(liveTab);
            }
            Fragment hifiTab = sfm.findFragmentByTag(String.valueOf(7));
            if (hifiTab instanceof FlowBaseFragment) {
                tabFragments.put(7, hifiTab);
                transaction.hide(hifiTab);
            }
            Fragment mainTab = sfm.findFragmentByTag(String.valueOf(0));
            if (mainTab instanceof FlowBaseFragment) {
                tabFragments.put(0, mainTab);
                transaction.hide(mainTab);
            }
            // Commits even after state was saved instead of throwing, so the hides may be lost
            // then. Any throw is logged and leaves the entries already put into tabFragments.
            transaction.commitAllowingStateLoss();

        } catch (Throwable e) {
            Log.d("FinderFragment", e.getMessage());
        }
    }

    /**
     * Maps a tab index to the page id held in CommonReportParams. An unknown index leaves the
     * previous id, so switchTab's jump event then repeats that page.
     */
    private void reportTabPage(int tab) {
        switch (tab) {
            case 4:
                CommonReportParams.setCurPage("qflow_page_110");
                break;
            case 7:
                CommonReportParams.setCurPage("flow_hifi_tab");
                break;
            case 6:
                CommonReportParams.setCurPage("qflow_page_112");
                break;
            case 5:
                CommonReportParams.setCurPage("qflow_page_109");
                break;
            case 3:
                CommonReportParams.setCurPage("qflow_page_111");
                break;
            case 2:
                CommonReportParams.setCurPage("qflow_page_108");
                break;
            case 1:
                CommonReportParams.setCurPage("qflow_page_107");
                break;
            case 0:
                CommonReportParams.setCurPage("qflow_page_101");
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the page id is set first so both the jump event and the new fragment's "page"
     * argument carry it. The old tab is hidden or removed and the new one shown or created in one
     * transaction. currentTab, currentFragment, the router page stack and the vision page tag are
     * updated only afterwards.
     */
    private void switchTab(int tab) {
        // A detached fragment has no activity to get a FragmentManager from. It returns before any
        // state changes, so currentTab keeps its old value.
        if (getActivity() == null) {
            return;
        }
        LogUtils.debug(TAG, "switchTab " + tab);
        reportTabPage(tab);
        ProfileDaemon.sendEventWithExtra("TYPE_PAGE_JUMP", CommonReportParams.getCurPage());
        FragmentManager sfm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = sfm.beginTransaction();

        // do hide logic for old tab
        if (tabFragments.containsKey(currentTab)) {
            // When the config says tabs are not kept in memory, the old fragment is removed and
            // dropped from the map, so its next visit builds a new one. Reselecting the same tab
            // then replaces it with a fresh instance under the same tag.
            if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isTabsInMainNOTStoreInMemory()) {
                try {
                    transaction.remove(tabFragments.get(currentTab));
                    tabFragments.remove(currentTab);
                } catch (Throwable e) {
                    Log.d(TAG, e.getMessage());
                }
            } else {
                try {
                    transaction.hide(tabFragments.get(currentTab));
                    Fragment hideFragment = tabFragments.get(currentTab);
                    hideFragment.setUserVisibleHint(false);
                    if (hideFragment instanceof HippyPageFragment) {
                        ((HippyPageFragment) hideFragment).onWillHide();
                    } else if (hideFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) hideFragment).onFragmentHide();
                    }
                } catch (Throwable e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        } else {
            // No old tab fragment exists yet, for example on the first call, so only this
            // fragment's own hide callback runs.
            onFragmentHide();
        }
        // 检查下 finder 上是否有渲染区域
        if (rootView10 != null
                && rootView10.findViewById(R.id.hippy_container_sub) != null) {
            View container = rootView10.findViewById(R.id.hippy_container_sub);
            LogUtils.info(TAG, "container height is:" + container.getHeight() + " width is:" + container.getWidth() + "  top height is:" + rootView10.getHeight() + " top width is:" + rootView10.getWidth());
        }
        // do show logic for new tab
        if (tab == 1) { // 音乐
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    if (showFragment instanceof HippyPageFragment) {
                        ((HippyPageFragment) showFragment).onWillShow();
                    } else if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    FlowMusicTabFragment musicTabFragment = new FlowMusicTabFragment();
                    putPageArgument(musicTabFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, musicTabFragment, String.valueOf(1));
                    tabFragments.put(tab, musicTabFragment);
                    LogUtils.debug(TAG, "add main tab:qqmusic");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
        } else if (tab == 5) { // 新闻
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    if (showFragment instanceof HippyPageFragment) {
                        ((HippyPageFragment) showFragment).onWillShow();
                    } else if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    NewsFragment newsFragment = new NewsFragment();
                    putPageArgument(newsFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, newsFragment, String.valueOf(5));
                    tabFragments.put(tab, newsFragment);
                    LogUtils.debug(TAG, "add main tab:news");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
        } else if (tab == 3) { // 视频
            try {
                if (tabFragments.containsKey(tab)) {
                    // The video tab differs: a HippyPageFragment2 that reports needsRetry reloads
                    // its data before being shown again.
                    Fragment showFragment = tabFragments.get(tab);
                    tabFragments.get(tab).setUserVisibleHint(true);
                    if (showFragment instanceof HippyPageFragment2) {
                        if (((HippyPageFragment2) showFragment).needsRetry()) {
                            ((HippyPageFragment2) showFragment).retryData();
                        }
                    }
                    transaction.show(showFragment);
                    if (showFragment instanceof HippyPageFragment) {
                        ((HippyPageFragment) showFragment).onWillShow();
                    } else if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    HippyPageFragment2 videoFragment = new HippyPageFragment2();
                    putPageArgument(videoFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, videoFragment, String.valueOf(3));
                    tabFragments.put(tab, videoFragment);
                    LogUtils.debug(TAG, "add main tab:video");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
        } else if (tab == 2) { // 播客
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    if (showFragment instanceof HippyPageFragment) {
                        ((HippyPageFragment) showFragment).onWillShow();
                    } else if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    FlowPodcastTabPageFragment podcastTabPageFragment = new FlowPodcastTabPageFragment();
                    putPageArgument(podcastTabPageFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, podcastTabPageFragment, String.valueOf(2));
                    tabFragments.put(tab, podcastTabPageFragment);
                    LogUtils.debug(TAG, "add main tab:pod");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
            // Posted after the try block, so subscribers get it even when showing or creating the
            // podcast tab threw.
            EventBus.getDefault().post("switch_podcast_main");
        } else if (tab == 4) { // 电台
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    // Tabs 4, 0, 6 and 7 call only onFragmentShow, never the HippyPageFragment
                    // show hook, although restoreTabs does not check their types the same way for
                    // all of them.
                    if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    FlowBroadcastMainPageFragment radioMainFragment = new FlowBroadcastMainPageFragment();
                    putPageArgument(radioMainFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, radioMainFragment, String.valueOf(4));
                    tabFragments.put(tab, radioMainFragment);
                    LogUtils.debug(TAG, "add main tab: radio");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
            EventBus.getDefault().post("switch_broadcast_main");
        } else if (tab == 0) { // 推荐
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    FlowMainPageTabFragment tabPageFragment = new FlowMainPageTabFragment();
                    putPageArgument(tabPageFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, tabPageFragment, String.valueOf(0));
                    tabFragments.put(tab, tabPageFragment);
                    LogUtils.debug(TAG, "add main tab: mainTab");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
        } else if (tab == 6) { // 直播
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    LiveFragment liveFragment = new LiveFragment();
                    putPageArgument(liveFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, liveFragment, String.valueOf(6));
                    tabFragments.put(tab, liveFragment);
                    LogUtils.debug(TAG, "add main tab: live");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
        } else if (tab == 7) { //hifi
            try {
                if (tabFragments.containsKey(tab)) {
                    transaction.show(tabFragments.get(tab));
                    Fragment showFragment = tabFragments.get(tab);
                    showFragment.setUserVisibleHint(true);
                    if (showFragment instanceof FlowBaseFragment) {
                        ((FlowBaseFragment) showFragment).onFragmentShow();
                    }
                } else {
                    FlowHiFiTabFragment hiFiTabFragment = new FlowHiFiTabFragment();
                    putPageArgument(hiFiTabFragment, CommonReportParams.getCurPage());
                    transaction.add(R.id.hippy_container_sub, hiFiTabFragment, String.valueOf(7));
                    tabFragments.put(tab, hiFiTabFragment);
                    LogUtils.debug(TAG, "add main tab: hifi");
                }
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage());
            }
        }
        // A single commit applies the hide or remove and the show or add together, so both tabs
        // are never visible at once.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            Log.d("FinderFragment", e.getMessage());
        }
        // Updated even if the commit threw, so the next call treats this tab as the old one.
        currentTab = tab;
        // Stays empty unless the current fragment is a HippyPageFragment, so VisionManager
        // receives an empty tag for the other tab types.
        String engineTag = "";
        currentFragment = tabFragments.get(tab);
        if (currentFragment == null) {
            LogUtils.info(TAG, "mCurrentFragment == null, should NOT happen");
        } else {
            if (currentFragment instanceof HippyPageFragment) {
                engineTag = ((HippyPageFragment) currentFragment).getEngineKey();
                ((HippyPageFragment) currentFragment).setVisibilityFlag(true);
                LogUtils.debug(TAG, "switchTab EngineTag: " + engineTag);
            } else if (currentFragment instanceof FlowBaseFragment) {

            }
            // Replaces this fragment, which onCreateView registered, with the visible tab as the
            // router's current page.
            RouterPageStackHelper.setCurrentFragment(currentFragment);
        }

        // 供语音获取引擎当前Fragment
        VisionManager.getInstance().dispatchPageTag(engineTag);
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        LogUtils.debug(TAG, "onFragmentWillShow");
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setImageResource(R.drawable.loading_progress);
            AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
            animationDrawable.start();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Stops whatever drawable the bar holds, including one the skin listener installed, then
        // removes the bar from layout.
        if (progressBar != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 视图已创建时，若顶部页面的 pageType 为 2 则回退；否则清除待跳转标记
     */
    public void popPageIfNeeded(long taskId) {
        // Only the ready branch reads taskId's effect, and it pops synchronously, and only when
        // the top fragment is a JsCommonFragment with pageType 2. Before the view exists, the pop
        // itself is not queued: onCreateView replays only the like-page navigation, which this
        // call also cancels.
        if (viewReady) {
            // Looks in the parent FragmentManager, not the activity one the tabs live in.
            Fragment topFragment = getFragmentManager().findFragmentById(R.id.finder_fragment_container);
            if (topFragment instanceof JsCommonFragment) {
                Bundle args = topFragment.getArguments();
                if (args != null && args.containsKey("pageType") && args.getInt("pageType") == 2) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        } else {
            pendingLike = false;
            pendingTaskId = taskId;
        }
    }

    /**
     * 跳转到猜你喜欢底tab
     */
    public void navigateToLikePage(int tab, long taskId, boolean playDirect) {
        // taskId is narrowed to int, so large values wrap; 4294967297L becomes 1. When the view is
        // not ready, all four arguments are stored and onCreateView sends the same route with the
        // same parameters.
        if (viewReady) {
            Map<String, Object> params = new HashMap<>();
            params.put("taskId", (int) taskId);
            params.put("tabIndex", tab);
            params.put("playDirect", playDirect);
            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_like_page", params);
        } else {
            pendingLike = true;
            pendingTabIndex = tab;
            pendingPlayDirect = playDirect;
            pendingTaskId = taskId;
        }
    }

    /**
     * 未获读写权限时弹出权限提示框
     */
    public void requestStoragePermission() {
        // The dialog is shown only when PermissionHandler reports the two storage permissions as
        // not held and no such dialog is already showing, so repeated calls do not stack dialogs.
        // requireActivity throws when the fragment is detached.
        boolean hasPermission = PermissionHandler.hasPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,  //读取文件
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//写文件
        });
        if (!hasPermission && !PermissionDenyCheckDialogFragment.isShowing(requireActivity())) {
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            PermissionDenyCheckDialogFragment permissionDenyCheckDialogFragment =
                    new PermissionDenyCheckDialogFragment(1);
            permissionDenyCheckDialogFragment.showDialog(fragmentManager);
        }
    }

    public void setSearchTab(int tab) {
        // Does nothing until onCreateView has assigned searchBar.
        if (searchBar != null) {
            searchBar.selectTab(tab);
        }
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_finder_fragment_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_finder_fragment_landlong;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_finder_fragment_port;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Posting BooleanEvent(true) and clearing the visible hint happen before any view exists;
        // the hint change passes through the logging override below.
        super.onCreate(savedInstanceState);
        // The bubble manager is created here but gets its anchors only in onCreateView; it is
        // unregistered in onDestroy.
        presenter = new HomeBubbleManager(getActivity());
        presenter.register();
        EventBus.getDefault().post(new BooleanEvent(true));
        setUserVisibleHint(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // findViewById results for the minibar and search bar are used without null checks, so the
        // root view built by the superclass must contain minibar_new and searchbar_holder, plus
        // hippy_container_sub for the tabs.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView10 = rootView;
        progressBar = rootView.findViewById(R.id.finder_fragment_progressbar);
        minibar = rootView.findViewById(R.id.minibar_new);
        minibar.init(getActivity(), this);
        avatarAnchor = rootView.findViewById(R.id.avatar_pop_anchor);

        initSearchBar(rootView, savedInstanceState);
        presenter.setAnchorView(avatarAnchor);
        presenter.setMinibar(minibar);
        if (DebugServerPrefs.isDebugServer(getContext())) {
            rootView.findViewById(R.id.test_view).setVisibility(View.VISIBLE);
        }
        // A fresh view replays a queued like-page navigation once and clears the flag. A recreated
        // view re-adopts the existing tab fragments instead and does not replay.
        if (savedInstanceState == null) {
            if (pendingLike) {
                Map<String, Object> params = new HashMap<>();
                params.put("tabIndex", pendingTabIndex);
                params.put("taskId", (int) pendingTaskId);
                params.put("playDirect", pendingPlayDirect);
                FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_like_page", params);
                pendingLike = false;
            }
        } else {
            restoreTabs();
        }

        // Paired with removeObserver in onDestroyView, so the listener is registered once per
        // view.
        SkinManager.getInstance().addObserver(skinListener);
        RouterPageStackHelper.setCurrentFragment(this);
        // Runs after restoreTabs, so on recreation the saved fragment for itemIndex is shown
        // rather than a second one being added.
        switchTab(searchBar.getVM().itemIndex);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HippyEngineHolder.resetInstance();
        // Clearing the map does not remove the tab fragments from the activity's FragmentManager;
        // restoreTabs depends on their staying there.
        tabFragments.clear();
        presenter.unregister();
        RouterPageStackHelper.setCurrentFragment(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, navigation requests are queued again until the next onViewCreated.
        viewReady = false;
        View v = getView();
        if (v != null) {
            v.setOnKeyListener(null);
        }
        SkinManager.getInstance().removeObserver(skinListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "onHiddenChanged=" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the page id to the finder page on every resume, whichever tab is visible. The
        // next switchTab overwrites it through reportTabPage.
        CommonReportParams.setCurPage("qflow_page_101");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("userAgreePermissionRequest", permissionAgreed);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set only after onCreateView has returned, so calls made during onCreateView still take
        // the queued path.
        viewReady = true;
        if (savedInstanceState != null) {
            permissionAgreed = savedInstanceState.getBoolean("userAgreePermissionRequest", false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.info(TAG, " setUserVisibleEvent  " + isVisibleToUser);
    }
}
