/*
 * Drives a search screen with three mutually exclusive states: a home list of history and hot
 * words, a suggestion list, and a result pager with one tab per search type. Typing while the edit
 * box has focus writes to lastKeywordLiveData, whose observer loads suggestions or returns home.
 * Committing a keyword through the search button or the IME search action writes keywordLiveData,
 * whose observer runs performSearch; that shows the result page and loads or re-emits the type
 * list. When the type list arrives, onSearchTypesLoaded builds the tabs and a placeholder page per
 * tab, and the shown tab's real view is created lazily. Account and bind listeners, added in
 * onCreate and removed in onDestroy, react to logout, expiry and VIP changes.
 */
package com.tencent.wecarflow.newui.search;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SkinResources;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchHotWordList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchSuggestionList;
import com.tencent.wecarflow.bizsdk.bean.FlowSearchTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.newui.access.FlowAccessRecyclerView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.access.AccessWidgetUtils;
import com.tencent.wecarflow.newui.access.AccessibleRefreshPage;
import com.tencent.wecarflow.newui.mediataglist.FlowEmptyPlaceholderView;
import com.tencent.wecarflow.newui.widget.FlowEditText;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowLinearLayoutManager;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.FlowTabView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.newui.widget.FlowViewPager;
import com.tencent.wecarflow.newui.widget.PlaybackListener;
import com.tencent.wecarflow.newui.widget.CompletionListener;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 搜索主页
 */
public class FlowSearchMainFragment extends FlowBaseFragment<FlowSearchVM> {
    /**
     * Maps pager position to page view. resultAdapter is built on this same map, so every put or
     * clear must be followed by resultAdapter.notifyDataSetChanged().
     */
    private final Map<Integer, View> pageViews = new HashMap<>();
    /**
     * Both listeners are built in the constructor so onCreate can register them and onDestroy can
     * remove the same instances.
     */
    private final EmptyBindStatusListener vipListener;
    private final AccountStateListener loginListener;

    private ViewMapPagerAdapter resultAdapter;
    private ConstraintLayout resultContainer;
    private FlowTabView tabView;
    private FlowViewPager viewPager;
    private FlowAccessRecyclerView mainList;
    private FlowRecyclerView suggestionList;
    private FlowEditText searchEdit;
    private View clearButton;
    private View searchButton;
    private FlowTitleBar titleBar;
    private SearchAdapter historyAdapter;
    private SearchSuggestionAdapter suggestionAdapter;
    /**
     * Set by onExpireChanged and cleared on login. While true, a logout does not toast or leave
     * the page.
     */
    private boolean expired;
    private FlowErrorView errorView;
    private View rootView;

    /**
     * One-shot callback handed in by the accessibility controller's setLoadListener. It is fired
     * and dropped the next time mainList becomes idle.
     */
    private CompletionListener scrollCallback;
    /**
     * True only if getCarLayoutId was called. initViews reads it to choose setPaddingAdapter over
     * setAdapter for both lists.
     */
    private boolean paddingMode = false;

    public FlowSearchMainFragment() {
        // A VIP change only reloads when the new info says VIP. A null info or a non-VIP state is
        // just logged.
        vipListener = new EmptyBindStatusListener() {
            @Override
            public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
                if (musicVipInfo != null && musicVipInfo.isVip) {
                    viewModel.onVipResetCurrentList();
                } else {
                    LogUtils.info("FlowSearchMainFragment", "musicVipInfo is null nor vip");
                }
            }
        };

        loginListener = new AccountStateListener() {
            @Override
            public void onLoginChanged(boolean isLogin, TriggerSource triggerSource) {
                LogUtils.info("FlowSearchMainFragment", "onLoginChanged, flag: " + isLogin);
                FragmentActivity activity = getActivity();
                // Leaves the page on logout only when the fragment is attached to an activity, not
                // detached, and not marked expired. It toasts, removes this page from the stack by
                // its tag, then launches the recommend tab.
                if (!isLogin && activity != null && !isDetached() && !expired) {
                    ToastUtils2.showToastRes(R.string.account_logout_tip);
                    RouterPageStackHelper.removePageByTag(activity, getTag());
                    ContentLauncher.launchPage(getContext(), "", "tab_recommend");
                }

                // A new login clears the expiry mark, so a later logout leaves the page again.
                if (isLogin) {
                    expired = false;
                }
            }

            @Override
            public void onExpireChanged(boolean isExpire, TriggerSource triggerSource) {
                LogUtils.info("FlowSearchMainFragment", "onExpireChanged, flag: " + isExpire);
                expired = isExpire;
            }

            @Override
            public void onWXBindActivityOpenOrClose(boolean open) {

            }
        };
    }

    /**
     * Adds two idle-time steps to the base scroll listener: fire the pending scrollCallback once,
     * then notify the accessibility helper of the scroll change.
     */
    private class SearchScrollListener extends FlowUIUtils.GlideScrollListener {
        public SearchScrollListener(Fragment fragment, boolean isCarDevice) {
            super(fragment, isCarDevice);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrollCallback != null) {
                    scrollCallback.onComplete();
                    scrollCallback = null;
                }

                FlowAccessibilityHelper.getInstance().notifyScrollChange();
            }
        }
    }

    /**
     * Only writes the selected position. The currentTabLiveData observer (onTabChanged) selects
     * the tab and switches the pager.
     */
    private void onResultTabClick(int globalPosition, int position) {
        viewModel.currentTabLiveData.setValue(position);
    }

    /**
     * Maps a type id to its tab position through the view model's type index. A null count or an
     * id missing from the current type list is ignored. Example: if type "1" sits at index 2, a
     * count of 35 sets tab 2's count to 35.
     */
    private void updateTabCount(String id, Integer count) {
        if (count == null) {
            return;
        }

        Integer pos = viewModel.getTypeIndex(id);
        if (pos == null) {
            return;
        }

        tabView.setTabCount(pos, count);
    }

    /**
     * Hides the keyboard on ACTION_DOWN when the view is visible and the edit box has focus. It
     * returns false so the touch is not consumed and scrolling still works.
     */
    private boolean onTouchHideKeyboard(View view, MotionEvent event) {
        if (view.getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (searchEdit.hasFocus()) {
                    hideKeyboard();
                }
            }
        }

        return false;
    }

    /**
     * Rebinds both adapters so their rows pick up the new skin, and re-tints the cursor, which is
     * not redrawn on its own.
     */
    private void onSkinChanged(Resources resources) {
        suggestionAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
        tintCursor(searchEdit);
    }

    @Override
    public void onFragmentHide() {
        hideKeyboard();
        super.onFragmentHide();
    }

    /**
     * Any nonzero delta on either axis counts as a scroll. It hides the keyboard only when the
     * list is visible and the edit box is focused.
     */
    private void onListScrolled(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollX - oldScrollX != 0 || scrollY - oldScrollY != 0) {
            if (view.getVisibility() == View.VISIBLE) {
                if (searchEdit.hasFocus()) {
                    hideKeyboard();
                }
            }
        }
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_search_main;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_search_main;
    }

    /**
     * Side effect: selecting the car layout turns on paddingMode for initViews.
     */
    @Override
    protected int getCarLayoutId() {
        paddingMode = true;
        return R.layout.flow_search_main;
    }

    /**
     * The "hot_word" argument becomes the edit box hint in onCreateView, but only when there is no
     * saved state.
     */
    public static FlowSearchMainFragment newInstance(String arg) {
        FlowSearchMainFragment fragment = new FlowSearchMainFragment();
        Bundle args = new Bundle();
        args.putString("hot_word", arg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the view lifecycle, so the observer goes away with the view. Each count is routed
     * to the tab of the given type id.
     */
    private void observeTabCount(LiveData<Integer> countLive, String typeId) {
        countLive.observe(getViewLifecycleOwner(), integer -> {
            updateTabCount(typeId, integer);
        });
    }

    /**
     * Drops every mOnPlayLiveData and mSkinChanged observer registered under the view lifecycle
     * owner, then re-adds only the skin observer. Because resetResultPages calls this, play
     * observers added under this owner are discarded whenever the results are reset. Re-adding
     * keeps exactly one skin observer.
     */
    private void observeSkin() {
        LifecycleOwner owner = getViewLifecycleOwner();
        viewModel.mOnPlayLiveData.removeObservers(owner);
        viewModel.mSkinChanged.removeObservers(owner);
        viewModel.mSkinChanged.observe(owner, this::onSkinChanged);
    }

    /**
     * From API 23 scroll deltas hide the keyboard; below that a touch listener does it instead.
     * The lint suppression covers the touch listener not calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindScrollListener(RecyclerView recyclerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(this::onListScrolled);
        } else {
            recyclerView.setOnTouchListener(this::onTouchHideKeyboard);
        }
    }

    /**
     * A null query only hides the keyboard. A blank query after trim shows a toast and keeps the
     * current page. Otherwise the trimmed text is written back, e.g. "  abc " becomes "abc".
     */
    private void performSearch(String query) {
        if (query == null) {
            hideKeyboard();
            return;
        }
        String temp = query.trim();
        if (TextUtils.isEmpty(temp)) {
            ToastUtils2.showToastRes(R.string.search_empty_query);
            return;
        }
        // Focus is cleared before setText, so the TextWatcher does not push the text into
        // lastKeywordLiveData. The explicit set that follows reaches onQueryChanged without focus,
        // which then does nothing.
        hideKeyboard();
        searchEdit.setText(temp);
        searchEdit.clearFocus();
        viewModel.lastKeywordLiveData.setValue(temp);
        clearButton.setVisibility(View.VISIBLE);
        viewModel.saveSearchHistory(Collections.singletonList(temp));
        showResultPage();

        // The first search loads the types. Later searches re-set the same value; LiveData
        // setValue dispatches again even when the value is unchanged, so onSearchTypesLoaded
        // rebuilds the tabs and placeholders for the new keyword.
        if (viewModel.typeListLiveData.getValue() == null) {
            viewModel.loadSearchTypes();
        } else {
            // reload
            viewModel.typeListLiveData.setValue(viewModel.typeListLiveData.getValue());
        }
    }

    /**
     * A placeholder at this position is replaced by a freshly created tab view, with loading shown
     * while it is built. A view that implements SearchViewModelBinder is rebound each time it is
     * shown. A position missing from the map yields null, so nothing is created and the pager
     * still switches without animation.
     */
    private void showResultTab(int position) {
        hideLoading();

        View view = pageViews.get(position);
        if (view instanceof FlowEmptyPlaceholderView) {
            showLoading();

            view = createTabView(position);
            pageViews.put(position, view);
        }

        if (view instanceof SearchViewModelBinder) {
            ((SearchViewModelBinder) view).bindViewModel(viewModel);
        }

        resultAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
    }

    private void showError(FlowBizErrorException error, View.OnClickListener listener) {
        FlowErrorView.showErrorInFragment(this, errorView, error, listener);
    }

    /**
     * Resets the result pages and selects the tab index of type "7". If that id is not in the type
     * index, the null value is ignored by onTabChanged.
     */
    private void showHomePage() {
        hideLoading();
        errorView.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        titleBar.setSearchVisibility(View.VISIBLE);
        titleBar.setUserTabTag("7");
        suggestionList.setVisibility(View.INVISIBLE);
        mainList.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
        resetResultPages();
        viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("7"));
        FlowAccessibilityHelper.getInstance().addTabCover("7");
        FlowAccessibilityHelper.getInstance().notifyTabViewChange("7");
        SearchReportHelper.reportPageDelayed(rootView, false);
    }

    /**
     * Nulling lastKeywordLiveData runs onQueryChanged with an empty value, which cancels
     * suggestions and returns home. The hint is then replaced by a random hot word when one
     * exists.
     */
    private void clearSearchInput() {
        searchEdit.setText("");
        clearButton.setVisibility(View.INVISIBLE);
        viewModel.keywordLiveData.setValue(null);
        viewModel.lastKeywordLiveData.setValue(null);
        String hotWord = viewModel.getRandomHotWord();
        if (hotWord != null) {
            searchEdit.setHint(hotWord);
        }
    }

    /**
     * Setting suggestions to null dispatches onSuggestionsChanged at once while the view is
     * active. That runs showHomePage and so resetResultPages before the lines below switch to the
     * result layout.
     */
    private void showResultPage() {
        viewModel.suggestionListLiveData.setValue(null);
        showLoading();
        errorView.setVisibility(View.GONE);
        searchButton.setVisibility(View.INVISIBLE);
        titleBar.setSearchVisibility(View.INVISIBLE);
        titleBar.setUserTabTag("0");
        suggestionList.setVisibility(View.GONE);
        mainList.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.VISIBLE);
        viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("0"));
        FlowAccessibilityHelper.getInstance().notifyTabViewChange("0");
        SearchReportHelper.reportPageDelayed(rootView, true);
    }

    /**
     * Clears the tabs, page views and view-model search state together so the pager and tabs stay
     * in step. It then re-registers the skin observer, which also drops play observers.
     */
    private void resetResultPages() {
        tabView.clearTabs();
        pageViews.clear();
        viewModel.resetSearchState();
        resultAdapter.notifyDataSetChanged();
        observeSkin();
    }

    /**
     * Like the home page but shows the suggestion list. The search button stays visible so the
     * typed text can still be committed.
     */
    private void showSuggestionPage() {
        hideLoading();
        errorView.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        titleBar.setSearchVisibility(View.INVISIBLE);
        titleBar.setUserTabTag("6");
        suggestionList.setVisibility(View.VISIBLE);
        mainList.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.GONE);
        resetResultPages();
        viewModel.currentTabLiveData.setValue(viewModel.getTypeIndex("6"));
        FlowAccessibilityHelper.getInstance().addTabCover("6");
        FlowAccessibilityHelper.getInstance().notifyTabViewChange("6");
    }

    /**
     * Needs typeListLiveData to hold a loaded list that contains this position. The type id picks
     * the page class, and each class is wired through its own bind method. An id with no case
     * throws a RuntimeException.
     */
    private View createTabView(int position) {
        FlowTypeInfo info = viewModel.typeListLiveData.getValue().data.dataList.get(position);
        switch (info.id.getId()) {
            case "0": {
                FlowSearchMixedView view = new FlowSearchMixedView(requireContext());
                view.bindViewModel(this, viewModel);
                return view;
            }

            case "5": {
                FlowSearchBroadcastView view = new FlowSearchBroadcastView(requireContext());
                view.bindViewModel(this, viewModel);
                return view;
            }

            case "1": {
                FlowSearchSongListView view = new FlowSearchSongListView(requireContext());
                view.setup(this, viewModel);
                return view;
            }

            case "2": {
                FlowSearchMusicAlbumView musicAlbumView = new FlowSearchMusicAlbumView(requireContext());
                musicAlbumView.bind(this, viewModel);
                return musicAlbumView;
            }

            case "4": {
                FlowSearchPodcastView view = new FlowSearchPodcastView(requireContext());
                view.bind(this, viewModel);
                return view;
            }

            case "3": {
                FlowSearchSingerView singerView = new FlowSearchSingerView(requireContext());
                singerView.bind(this, viewModel);
                return singerView;
            }

            default:
                throw new RuntimeException("unknown tab id: " + info.id.getId());
        }
    }

    /**
     * Runs only on API 29 and above; older devices keep the default cursor. With no cursor
     * drawable, the skin's cursor drawable is set. Otherwise the existing drawable gets the skin
     * color with SRC_ATOP and is set again.
     */
    private void tintCursor(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable drawable = editText.getTextCursorDrawable();
            Drawable newDrawable;
            if (drawable == null) {
                newDrawable = SkinResources.getDrawable(R.drawable.search_edit_cursor);
                editText.setTextCursorDrawable(newDrawable);
            } else {
                drawable.setColorFilter(new BlendModeColorFilter(SkinResources.getColor(R.color.flow_search_cursor),
                        BlendMode.SRC_ATOP));
                editText.setTextCursorDrawable(drawable);
            }
        }
    }

    /**
     * Searches rootView, so it only works after onCreateView has assigned rootView.
     */
    private <T extends View> T findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Clearing focus matters beyond the keyboard: the TextWatcher and onQueryChanged both act only
     * while the edit box has focus.
     */
    private void hideKeyboard() {
        searchEdit.clearFocus();
        CommonUtils2.hideInputMethod(requireContext(), searchEdit);
    }

    /**
     * Every observer uses the view lifecycle owner and is added after initViews has built the
     * views. currentTabLiveData is observed last, after the tab count observers.
     */
    private void observeViewModel() {
        viewModel.searchHistoryLiveData.observe(getViewLifecycleOwner(), this::onHistoryChanged);
        viewModel.hotWordListLiveData.observe(getViewLifecycleOwner(), this::onHotWordsChanged);
        viewModel.lastKeywordLiveData.observe(getViewLifecycleOwner(), this::onQueryChanged);
        viewModel.suggestionListLiveData.observe(getViewLifecycleOwner(), this::onSuggestionsChanged);
        viewModel.typeListLiveData.observe(getViewLifecycleOwner(), this::onSearchTypesLoaded);
        viewModel.keywordLiveData.observe(getViewLifecycleOwner(), this::onKeywordChanged);
        observeSkin();
        observeTabCount(viewModel.songCountLiveData, "1");
        observeTabCount(viewModel.albumCountLiveData, "2");
        observeTabCount(viewModel.podcastCountLiveData, "4");
        observeTabCount(viewModel.singerCountLiveData, "3");
        observeTabCount(viewModel.broadcastCountLiveData, "5");
        viewModel.currentTabLiveData.observe(getViewLifecycleOwner(), this::onTabChanged);
    }

    /**
     * Finds and wires the views, listeners and adapters; it must run before observeViewModel.
     */
    private void initViews() {
        rootView.setOnTouchListener(this::onTouchHideKeyboard);
        titleBar = findViewById(R.id.title_bar_container);
        titleBar.setOnClickBackBtn(this::onBackClick);
        errorView = findViewById(R.id.list_error_view);
        findViewById(R.id.title_bar_container).setOnClickListener(this::onTitleBarClick);
        clearButton = findViewById(R.id.search_icon_fail);
        clearButton.setOnClickListener(this::onClearClick);
        searchEdit = findViewById(R.id.search_edit_text);
        tintCursor(searchEdit);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Tapping the edit box while results are shown returns to the home page.
                if (isResultVisible()) {
                    showHomePage();
                }

                SearchReportHelper.reportClickDelayed(getClass(), searchEdit, null, null);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        searchEdit.setOnFocusChangeListener(this::onSearchFocusChanged);
        searchEdit.setOnEditorActionListener(this::onEditorAction);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only user edits made while focused feed the query. Programmatic setText after
                // clearFocus is skipped.
                if (searchEdit.hasFocus()) {
                    viewModel.lastKeywordLiveData.setValue(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton = findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Throttled by canClickNow. Empty input falls back to the hint text, and
                // search_type is "1" when the searched word equals the hint, else "0". Example:
                // empty input with hint "X" searches "X" with search_type "1". Setting
                // keywordLiveData triggers onKeywordChanged, then performSearch.
                if (FlowUIUtils.canClickNow()) {
                    String keyword = viewModel.lastKeywordLiveData.getValue();
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = searchEdit.getHint().toString();
                    }

                    viewModel.keywordLiveData.setValue(keyword);
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("search_type", keyword.equals(searchEdit.getHint().toString()) ? "1" : "0");
                    extraMap.put("search_word", keyword);
                    SearchReportHelper.reportClickDelayed(null, searchButton, null, extraMap);
                }

                EventCollector.getInstance().onViewClicked(v);
            }
        });

        mainList = findViewById(R.id.search_main_list);
        mainList.setVisibility(View.VISIBLE);
        bindScrollListener(mainList);
        mainList.setLayoutManager(new FlowLinearLayoutManager(getContext()));
        historyAdapter = new SearchAdapter(viewModel);
        if (paddingMode) {
            mainList.setPaddingAdapter(historyAdapter);
        } else {
            mainList.setAdapter(historyAdapter);
        }

        // The controller reports the adapter's item count as the page index. It has no refresh
        // layout, never reports refreshing, and uses title "7".
        if (mainList != null) {
            mainList.bindAccessController(new AccessibleRefreshPage() {
                @Override
                public void setLoadListener(CompletionListener l) {
                    scrollCallback = l;
                }

                @Override
                public int getPageIndex() {
                    return Objects.requireNonNull(mainList.getAdapter()).getItemCount();
                }

                @Override
                public SmartRefreshLayout getRefreshLayout() {
                    return null;
                }

                @Override
                public boolean isRefreshing() {
                    return false;
                }

                @Override
                public String getPageTitle() {
                    return "7";
                }

                @Override
                public void setAdapterListener(PlaybackListener playbackListener) {
                    AccessWidgetUtils.attachListener(this, playbackListener);
                }
            });
            // The second argument is true when the UI config does not mark the device as advanced.
            mainList.addOnScrollListener(new SearchScrollListener(this,
                    !MusicConfigManager.getInstance().getUiConfigBean().isAdvancedDevice()));
        }

        suggestionList = findViewById(R.id.search_suggestion_list);
        suggestionList.setLayoutManager(new FlowLinearLayoutManager(getContext()));
        suggestionAdapter = new SearchSuggestionAdapter(viewModel);
        bindScrollListener(suggestionList);
        if (paddingMode) {
            suggestionList.setPaddingAdapter(suggestionAdapter);
        } else {
            suggestionList.setAdapter(suggestionAdapter);
        }
        tabView = findViewById(R.id.search_result_tab);
        viewPager = findViewById(R.id.search_result_pager);
        resultAdapter = new ViewMapPagerAdapter(pageViews);
        viewPager.setAdapter(resultAdapter);
        tabView.setClickListener(this::onResultTabClick);
        resultContainer = findViewById(R.id.search_result_pager_container);

        SearchReportHelper.reportElementDelayed(null, searchEdit, null);
        SearchReportHelper.reportElementDelayed(null, searchButton, null);
        SearchReportHelper.reportElementDelayed(null, clearButton, null);
    }

    private boolean isResultVisible() {
        return resultContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty text cancels pending suggestions and returns home. Non-empty text loads suggestions
     * only while focused, so the value performSearch sets without focus starts no suggestion load.
     */
    private void onQueryChanged(String s) {
        if (TextUtils.isEmpty(s)) {
            // 清空输入框
            viewModel.cancelSuggestions();
            clearButton.setVisibility(View.INVISIBLE);
            showHomePage();
        } else if (searchEdit.hasFocus()) {
            clearButton.setVisibility(View.VISIBLE);
            viewModel.loadSuggestions(s);
        }
    }

    /**
     * A null list or null dataList returns home. Otherwise scrolling stops and the recycled pool
     * is cleared so rows are rebuilt rather than reused, the suggestions are sorted, and the list
     * jumps to the top when it has items.
     */
    private void onSuggestionsChanged(FlowSearchSuggestionList suggestions) {
        if (suggestions == null || suggestions.dataList == null) {
            LogUtils.info("FlowSearchMainFragment", "null suggestions");
            showHomePage();
            return;
        }

        showSuggestionPage();
        suggestionList.stopScroll();
        suggestionList.getRecycledViewPool().clear();
        suggestionAdapter.sortSuggestions();
        RecyclerView.LayoutManager layoutManager = suggestionList.getLayoutManager();
        if (layoutManager != null && layoutManager.getItemCount() > 0) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Hides the error, shows loading and reloads the types; the result comes back through
     * onSearchTypesLoaded.
     */
    private void onRetryClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        showLoading();
        errorView.setVisibility(View.GONE);
        viewModel.loadSearchTypes();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * A null result is ignored. A result without a list shows the error with a retry. Otherwise
     * the type index is rebuilt from positions. Example: ids ["0","1","3"] map to
     * {"0":0,"1":1,"3":2}, with tabs and placeholder pages at 0..2. The shown tab is the current
     * one, or 0 when none is set.
     */
    private void onSearchTypesLoaded(FlowResult<FlowSearchTypeList> result) {
        if (result == null) {
            return;
        }
        FlowSearchTypeList list = result.data;
        if (list == null || list.dataList == null) {
            showError(result.error, this::onRetryClick);
            return;
        }
        viewModel.clearTypeIndex();

        List<PageTab> tabs = new ArrayList<>();

        // 分类更新
        for (int i = 0; i < list.dataList.size(); i++) {
            FlowTypeInfo info = list.dataList.get(i);
            PageTab tab = new PageTab();
            tab.setId(i);
            tab.setTitle(info.title);
            tabs.add(tab);
            viewModel.putTypeIndex(info.id.getId(), i);
        }

        tabView.setData(tabs);
        SearchReportHelper.reportClickDelayed(null, tabView,
                viewModel.lastKeywordLiveData.getValue(), null);
        for (int i = 0; i < tabs.size(); i++) {
            pageViews.put(i, new FlowEmptyPlaceholderView(getContext()));
        }

        resultAdapter.notifyDataSetChanged();
        Integer tabIndex = viewModel.currentTabLiveData.getValue();
        if (tabIndex == null) {
            tabIndex = 0;
        }
        showResultTab(tabIndex);
    }

    /**
     * Null is ignored. An empty keyword is re-posted as the hint text; postValue delivers it later
     * on the main thread, and that pass searches the hint. Any other value is searched.
     */
    private void onKeywordChanged(String s) {
        if (s == null) {
            return;
        }
        if (s.isEmpty()) {
            viewModel.keywordLiveData.postValue(searchEdit.getHint().toString());
        } else {
            performSearch(s);
        }
    }

    /**
     * Also pushes the current playing state into mOnPlayLiveData so result views observing it
     * refresh. The title-bar tag and accessibility notice both use the tab index as a string.
     */
    private void onTabChanged(Integer index) {
        if (index == null) {
            return;
        }
        tabView.setTabSelected(index);
        showResultTab(index);
        titleBar.setUserTabTag(String.valueOf(viewModel.currentTabLiveData.getValue()));
        viewModel.mOnPlayLiveData.setValue(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        FlowAccessibilityHelper.getInstance().notifyTabViewChange(String.valueOf(viewModel.currentTabLiveData.getValue()));
    }

    /**
     * Null history is only logged and leaves the list as it was.
     */
    private void onHistoryChanged(List<String> strings) {
        if (strings == null) {
            LogUtils.info("FlowSearchMainFragment", "null history words");
            return;
        }

        historyAdapter.setHistory(strings);
    }

    private void onHotWordsChanged(FlowSearchHotWordList hotWordList) {
        if (hotWordList == null || hotWordList.dataList == null) {
            LogUtils.info("FlowSearchMainFragment", "null hot words");
            return;
        }

        historyAdapter.setHotWords(hotWordList);
    }

    /**
     * From results or suggestions, back returns to the home page. Only from home does it pop the
     * router.
     */
    private void onBackClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        hideKeyboard();

        if (isResultVisible()) {
            showHomePage();
        } else if (suggestionList.getVisibility() == View.VISIBLE) {
            showHomePage();
        } else {
            FlowRouter.getInstance().pop();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Outside the result page, a title-bar tap returns home and hides the keyboard. On the result
     * page it does nothing.
     */
    private void onTitleBarClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (resultContainer.getVisibility() != View.VISIBLE) {
            showHomePage();
            hideKeyboard();
        }

        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * The keyword is read before clearing so the click report carries the word that was removed.
     */
    private void onClearClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        String keyword = viewModel.lastKeywordLiveData.getValue();
        clearSearchInput();
        showHomePage();
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("search_word", keyword);
        SearchReportHelper.reportClickDelayed(null, clearButton, null, extraMap);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Refocusing on results copies the committed keyword (or "" if none) into lastKeywordLiveData,
     * so onQueryChanged loads suggestions or goes home. On the home page, the same value is re-set
     * to rerun onQueryChanged now that the box has focus.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (isResultVisible()) {
                // 改回搜索EditText
                String temp = viewModel.keywordLiveData.getValue();
                if (temp == null) {
                    temp = "";
                }
                viewModel.lastKeywordLiveData.setValue(temp);
            } else if (suggestionList.getVisibility() != View.VISIBLE) {
                // history
                viewModel.lastKeywordLiveData.setValue(viewModel.lastKeywordLiveData.getValue());
            }
        }
    }

    /**
     * IME search commits the current query. A null query is dropped by onKeywordChanged, and an
     * empty one falls back to the hint. Returning false leaves the default IME handling in place.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            viewModel.keywordLiveData.setValue(viewModel.lastKeywordLiveData.getValue());
        }
        return false;
    }

    /**
     * Registers the listeners removed in onDestroy, and starts the history and hot-word loads
     * before the view exists; the results are delivered once the view observers attach.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
        AccountProxy.getInstance().addAccountListener(loginListener);
        viewModel.loadSearchHistory();
        viewModel.loadLocalHotWords();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, because the private findViewById searches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        SearchReportHelper.reportPageDelayed(rootView, false);
        initViews();
        // The hint argument is applied only on first creation, not when restoring from saved
        // state.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String HotWordArg = bundle.getString("hot_word");
                if (!TextUtils.isEmpty(HotWordArg)) {
                    searchEdit.setHint(HotWordArg);
                }
            }
        }
        View view = rootView;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);
        AccountProxy.getInstance().removeAccountListener(loginListener);
        // Clears the accessibility tab tag this page set.
        FlowAccessibilityHelper.getInstance().notifyTabViewChange("");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the keyboard, which also clears focus, before the page pauses.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are added only after onCreateView has built the views they update.
        observeViewModel();
    }
}
