/*
 * Shows hot singers filtered by two tab rows, one for area and one for type. On view creation it
 * shows loading and asks the view model for the type lists. When they arrive, both rows are
 * filled, the first tab of each is stored as the view model's areaInfo and typeInfo, and singers
 * are loaded. A tab click replaces one of those fields and reloads only the singer list. Results
 * come back through LiveData observers, which rebuild a map from singer id to list position; that
 * map is used to re-mark the singer matching the playing album whenever play state changes.
 */
package com.tencent.wecarflow.newui.hotsinger;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowSingerItemList;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.newui.widget.PageChangeListener;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

/**
 * 热门歌手
 */

public class HotSingerFragment extends FlowBaseFragment<FlowHotSingerVM> {

    private View rootView5;
    private FlowTitleBar titleBar;
    private FlowTabBtnView areaTabView;
    private FlowTabBtnView typeTabView;
    private FlowSingerItemList singerList;
    private FlowErrorView errorView;
    /**
     * Maps each singer id in the current list to its row position and is rebuilt on every
     * successful list result; syncPlayingSinger looks up the playing album id here to find the row
     * to refresh.
     */
    private Map<String, Integer> singerIndexMap = new HashMap<>();

    /**
     * Row last marked as playing, or -1 when none. It is set both by the list's selection callback
     * and by syncPlayingSinger, so the old row can be refreshed before a new one is marked.
     */
    final AtomicInteger selectedPosition = new AtomicInteger(-1);

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_hot_singer;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_hot_singer;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_hot_singer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the type lists are requested here during creation; onViewCreated also sends
        // its own request through reloadSingers.
        if (savedInstanceState != null) {
            viewModel.loadSingerTypes();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout from the phone, pad or car id getters, all of which
        // return the same layout. Views are bound from it before the view-report hook is told the
        // view exists.
        rootView5 = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView5);
        return rootView5;
    }

    private void initViews(){
        titleBar = rootView5.findViewById(R.id.titleBar);
        areaTabView = rootView5.findViewById(R.id.flow_singer_area);
        typeTabView = rootView5.findViewById(R.id.flow_singer_type);
        singerList = rootView5.findViewById(R.id.flow_singer_list);
        errorView = rootView5.findViewById(R.id.list_error_view);
        titleBar.setTitleText("歌手", null);
        // Area tabs index into the first list of the type pair, which matches how onTypeListResult
        // fills this row.
        areaTabView.setClickListener((position, index) -> {
            onFirstTabSelected(position, index);
        });
        typeTabView.setClickListener(new FlowTabBtnView.OnTabClickListener() {
            @Override
            public void onTabSelected(int position, int index) {
                // Clicks that arrive before the type lists have loaded are ignored, since there is
                // no list to index into.
                if (viewModel.singerTypeListLiveData.getValue() == null
                        || viewModel.singerTypeListLiveData.getValue().data == null) {
                    return;
                }
                // Type tabs index into the second list of the pair.
                FlowTypeInfo typeInfo = viewModel.singerTypeListLiveData.getValue().data.getSecond().get(index);
                // Compared by id, so tapping the type that is already selected returns without
                // sending a request.
                if (TextUtils.equals(viewModel.typeInfo.id.getId(), typeInfo.id.getId())) {
                    return;
                }
                viewModel.typeInfo = typeInfo;
                loadSingers();
            }
        });
        singerList.setFragment(this);
        singerList.setVisibility(View.VISIBLE);
        singerList.setAction(new PageChangeListener() {

            @Override
            public void onItemSelected(int position) {
                // Only records the row; later play-state changes refresh it through
                // syncPlayingSinger.
                selectedPosition.set(position);
            }

            @Override
            public void onItemChanged(int position) {
                // Positions outside the current list are ignored. This callback opens the singer
                // detail route with the singer's id, source info, name and image.
                if (viewModel.singerListLiveData.getValue() != null
                        && viewModel.singerListLiveData.getValue().data.size() > position) {
                    FlowSingerInfo singerInfo = viewModel.singerListLiveData.getValue().data.get(position);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("singerId", singerInfo.singerId.getId());
                    params.put("sourceInfo", singerInfo.singerId.getSourceInfo());
                    params.put("title", singerInfo.singerName);
                    params.put("image", singerInfo.singerImg);
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_singer", params);
                }
            }

            @Override
            public void onItemRemoved(int position) {
                // Uses the same range guard as above, but plays the singer directly through a
                // quick-play bean with hot ordering instead of opening its page.
                if (viewModel.singerListLiveData.getValue() != null
                        && viewModel.singerListLiveData.getValue().data.size() > position) {
                    FlowSingerInfo singerInfo = viewModel.singerListLiveData.getValue().data.get(position);
                    QuickPlayFeedItem singerPlayBean = FlowBeanUtils.buildSingerQuickPlayBean(singerInfo.singerId,
                            FlowMusicEnum.SingerOrderType.Hot, singerInfo.singerName, singerInfo.singerImg);
                    viewModel.quickPlay(singerPlayBean, null);
                }
            }

            @Override
            public void onReset() {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the type lists first; the singer list is loaded only after they arrive, in
        // onTypeListResult.
        reloadSingers();
        // Observers are tied to the view lifecycle, so they are dropped when the view is destroyed
        // and added again the next time it is created.
        observeData();
    }

    /**
     * 数据变化时刷新显示
     */
    private void observeData() {
        viewModel.mOnPlayLiveData.observe(getViewLifecycleOwner(), isPlaying -> {
            syncPlayingSinger(isPlaying);
        });
        viewModel.singerListLiveData.observe(getViewLifecycleOwner(), singerListResult -> {
            onSingerListResult(singerListResult);
        });
        viewModel.singerTypeListLiveData.observe(getViewLifecycleOwner(), singerTypeResult -> {
            onTypeListResult(singerTypeResult);
        });
        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), resources -> {
            onSkinChanged(resources);
        });
    }

    private void syncPlayingSinger(Boolean isPlaying) {
        // The previously marked row is refreshed first so it can lose its playing look, whether or
        // not a new match is found.
        int historySelectedPosition = selectedPosition.get();
        if (-1 != historySelectedPosition) {
            singerList.refreshItem(historySelectedPosition);
        }
        FlowPlayingAlbumInfo albumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        if (albumInfo == null) {
            return;
        }
        // The playing album's id is matched against singer ids. For example, with singers A, B, C
        // and a playing album whose id equals B's id, position 1 is refreshed and stored; no match
        // stores -1.
        Integer curPosition = singerIndexMap.get(albumInfo.id.getId());
        if (curPosition != null) {
            singerList.refreshItem(curPosition);
            selectedPosition.set(curPosition);
        } else {
            selectedPosition.set(-1);
        }
    }

    private void onSingerListResult(FlowResult<List<FlowSingerInfo>> singerListResult) {
        hideLoading();
        if (singerListResult.error != null) {
            // The error is toasted only when the shared handler returns false, meaning it did not
            // take care of the error itself.
            if (!BizErrorHandler.handleBizError(singerListResult.error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                ToastUtils2.showToast(singerListResult.error.getErrorMessage().getToast());
            }
            // The list is set INVISIBLE, so it keeps its space, and the error view's retry reloads
            // singers for the current area and type.
            hideSingerList();
            showError(viewModel, singerListResult.error, this::onAreaRetryClick);
        } else {
            showSingerList();
            // The map is rebuilt from scratch so ids from the previous filter cannot point at
            // stale positions.
            singerIndexMap.clear();
            for (int index = 0; index < singerListResult.data.size(); index++) {
                FlowSingerInfo singerInfo = singerListResult.data.get(index);
                singerIndexMap.put(singerInfo.singerId.getId(), index);
            }
            singerList.clearSingers();
            singerList.appendSingers(singerListResult.data);
            // Each new filter result starts at the top of the list.
            singerList.getRecycleView().scrollToPosition(0);
        }
    }

    private void onTypeListResult(FlowResult<Pair<List<FlowTypeInfo>, List<FlowTypeInfo>>> singerTypeResult) {
        hideLoading();
        if (singerTypeResult.error != null) {
            if (!BizErrorHandler.handleBizError(singerTypeResult.error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                ToastUtils2.showToast(singerTypeResult.error.getErrorMessage().getToast());
            }
            // A type-list error leaves the singer list as it is; this retry requests the type
            // lists again rather than the singers.
            showError(viewModel, singerTypeResult.error, this::onTypeRetryClick);
        } else {
            List<PageTab> firstTabList = new ArrayList<>();
            List<PageTab> secondTabList = new ArrayList<>();
            // Titles from the first list go to the area row (through secondTabList) and titles
            // from the second list go to the type row (through firstTabList). This matches
            // onFirstTabSelected and the type click handler.
            List<FlowTypeInfo> firstList = singerTypeResult.data.getFirst();
            List<FlowTypeInfo> secondList = singerTypeResult.data.getSecond();
            for (int index = 0; index < firstList.size(); index++) {
                PageTab tab = new PageTab();
                // Tab ids are 1-based while list indexes are 0-based, so the tab for list index 0
                // has id 1.
                tab.setId(index + 1);
                tab.setTitle(firstList.get(index).title);
                secondTabList.add(tab);
            }
            for (int index = 0; index < secondList.size(); index++) {
                PageTab tab = new PageTab();
                tab.setId(index + 1);
                tab.setTitle(secondList.get(index).title);
                firstTabList.add(tab);
            }
            // Both lists must be non-empty, because the first entry of each becomes the default
            // selection through get(0).
            areaTabView.setData(secondTabList);
            areaTabView.setTabSelected(0);
            viewModel.areaInfo = firstList.get(0);
            typeTabView.setData(firstTabList);
            typeTabView.setTabSelected(0);
            viewModel.typeInfo = secondList.get(0);
            // Loads singers for the default area and type just stored in the view model.
            loadSingers();
        }
    }

    /**
     * Tabs restyle themselves from the current skin; the Resources argument is not used.
     */
    private void onSkinChanged(Resources ignored) {
        areaTabView.refreshTabStyles();
        typeTabView.refreshTabStyles();
    }

    private void onFirstTabSelected(int position, int index) {
        if (viewModel.singerTypeListLiveData.getValue() == null
                || viewModel.singerTypeListLiveData.getValue().data == null) {
            return;
        }
        FlowTypeInfo typeInfo = viewModel.singerTypeListLiveData.getValue().data.getFirst().get(index);
        // Tapping the area that is already selected is a no-op in the same way.
        if (TextUtils.equals(viewModel.areaInfo.id.getId(), typeInfo.id.getId())) {
            return;
        }
        viewModel.areaInfo = typeInfo;
        loadSingers();
    }

    private void onAreaRetryClick(View view) {
        // The click-report hooks bracket the retry, so the reporting library records it like any
        // other view click.
        EventCollector.getInstance().onViewClickedBefore(view);
        onRetryLoad();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onTypeRetryClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        onRetryReload();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * A null or empty source info is stored as an empty string; page_info is fixed for this page.
     */
    public static HotSingerFragment newInstance(String sourceInfo) {
        HotSingerFragment fragment = new HotSingerFragment();
        Bundle args = new Bundle();
        args.putString("sourceInfo", TextUtils.isEmpty(sourceInfo) ? "" : sourceInfo);
        args.putString("page_info", "qflow_singers");
        fragment.setArguments(args);
        return fragment;
    }

    private void hideSingerList() {
        singerList.setVisibility(View.INVISIBLE);
    }

    /**
     * The error view is hidden before the list is shown, so the two are never visible together
     * here.
     */
    private void showSingerList() {
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
        singerList.setVisibility(View.VISIBLE);
    }

    /**
     * With a view model, the base class is told about the data error through its tag name; without
     * one, only the loading state is cleared. Both callers pass the fragment's view model.
     */
    private void showError(FlowBaseViewModel viewModel, final FlowBizErrorException bizError, final View.OnClickListener onRetryClick) {
        if (viewModel != null) {
            onDataError(viewModel.getTagName());
        } else {
            hideLoading();
        }

        FlowErrorView.showErrorInFragment(
                null, errorView, bizError, onRetryClick);
    }

    /**
     * Reloads only the singer list, for the area and type already stored in the view model.
     */
    public void loadSingers() {
        showLoading();
        viewModel.loadSingers();
    }

    /**
     * Restarts from the type lists; their result resets both tab rows to their first entries and
     * then reloads singers.
     */
    public void reloadSingers() {
        showLoading();
        viewModel.loadSingerTypes();
    }

    /**
     * The null check covers calls made before the views are bound.
     */
    public void onRetryLoad() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        loadSingers();
    }

    public void onRetryReload() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        reloadSingers();
    }
}
