/*
 * Holds the tab data for one tabbed media page and builds the view for each tab, with fragmentTag
 * choosing which kind of content is used. A caller sets fragmentTag and the module fields, then
 * calls loadData, which runs one loader. Each loader copies its server list into a typed list,
 * rebuilds the shared pageTabs with ids counting from 0, and posts the result on tabsLiveData.
 * Empty or failed loads post the current pageTabs together with an error. getTabTitle and
 * createTabView later read the same typed list by tab position, so they rely on a successful load
 * for that fragmentTag. Every request's disposable goes into mCompositeDisposable.
 */
package com.tencent.wecarflow.newui.mediataglist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioType;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTag;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowNewTrackTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.bizsdk.content.FlowVideoContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.mediataglist.favoryandhistory.FlowHistoryAlbumView;
import com.tencent.wecarflow.newui.mediataglist.favoryandhistory.FlowHistoryBookView;
import com.tencent.wecarflow.newui.mediataglist.favoryandhistory.FlowHistoryBroadcastView;
import com.tencent.wecarflow.newui.mediataglist.favoryandhistory.FlowHistoryMusicView;
import com.tencent.wecarflow.newui.mediataglist.favoryandhistory.FlowHistoryPodcastView;
import com.tencent.wecarflow.newui.mediataglist.musicradio.FlowMusicRadioListView;
import com.tencent.wecarflow.newui.mediataglist.musicrank.FlowMusicRankListView;
import com.tencent.wecarflow.newui.mediataglist.mv.FlowMvListView;
import com.tencent.wecarflow.newui.mediataglist.newmusicexpress.FlowNewMusicExpressView;
import com.tencent.wecarflow.newui.mediataglist.podcast.FlowPodcastListView;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarflow.request.history.HistoryRequestService;
import app.like.network.LikeRequestManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FlowMediaTagListVM extends FlowBaseViewModel {

    /**
     * Each typed list holds the items from the last successful load for its fragmentTag. Tab
     * position n in pageTabs, getTabTitle and createTabView all refer to element n of the same
     * list, because each loader assigns tab ids from 0 in list order.
     */
    private final List<FlowMvTag> mvTags = new ArrayList<>();
    private final List<FlowTypeInfo> rankTypes = new ArrayList<>();
    public final List<FlowTypeInfo> newTrackTypes = new ArrayList<>();
    public final List<FlowMusicRadioType> radioTypes = new ArrayList<>();
    private final List<FlowPodcastTag> podcastTags = new ArrayList<>();
    /**
     * Shared by all loaders and by loadTabs. A successful load clears and refills it. An empty or
     * failed load leaves it as it was and publishes those old contents together with the error.
     */
    private final List<PageTab> pageTabs = new ArrayList<>();
    /**
     * Each post carries pageTabs plus either null on success or the error that stopped the load.
     */
    public final MutableLiveData<FlowResult<List<PageTab>>> tabsLiveData = new MutableLiveData<>();

    //历史收藏类型
    public String tabCategory = "";
    /**
     * Passed to every history view built in createTabView.
     */
    public boolean editable;
    //模块类型参数
    public String contentType = "";
    /**
     * moduleId, moduleCategory and moduleSubCategory are read when a request is built (podcast, MV
     * and new-track loaders) and when MV and podcast views are built, so they must be set before
     * loadData and createTabView.
     */
    public String moduleId= "";
    public String moduleCategory= "";
    public String moduleSubCategory= "";
    // 页面参数：来源信息、是否显示排行按钮
    public String sourceInfo = "";
    public boolean showRank;

    public String pageTitle;
    /**
     * Selects the branch in loadData, getTabTitle and createTabView. An unmatched value makes
     * loadData send nothing and the other two return null.
     */
    public String fragmentTag = "";
    public int selectedIndex = 0;
    /**
     * Forwarded unchanged to each podcast list view.
     */
    public boolean isPodcastFlag = false;

    /**
     * 加载播客标签
     */
    private void loadPodcastTags() {
        // moduleCategory is mapped through RecommendTypeV2.of and sent with moduleId. The
        // subscription is kept in the composite so it is tracked with the view model's other
        // requests.
        Disposable podcastTags = FlowPodcastContent.getPodcastTagsV2(FlowPodcastEnum.RecommendTypeV2.of(moduleCategory), moduleId).subscribe(
                new FlowConsumer<FlowPodcastTagList>() {
                    @Override
                    public void onSuccess(FlowPodcastTagList response) throws Exception {
                        // A null or empty tag list counts as a failure. podcastTags and pageTabs
                        // keep their previous contents, and they are published with an error built
                        // from the fixed code 20008.
                        if(response.tagList!=null&&!response.tagList.isEmpty()){
                            FlowMediaTagListVM.this.podcastTags.clear();
                            FlowMediaTagListVM.this.podcastTags.addAll(response.tagList);
                            pageTabs.clear();
                            int id = 0;
                            for (FlowPodcastTag tag : FlowMediaTagListVM.this.podcastTags) {
                                PageTab pageTab = new PageTab();
                                // Ids follow list order, so three tags get ids 0, 1 and 2,
                                // matching the indices used by getTabTitle and createTabView.
                                pageTab.setId(id++);
                                pageTab.setTitle(tag.title);
                                // pageTabs is cleared before appending, so a second successful
                                // load replaces the old tabs, as podcastTags itself is replaced.
                                pageTabs.add(pageTab);
                            }
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
                        }else {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                        }
                    }
                },
                new FlowErrorConsumer(){
                    // Calls loadData rather than this method, so a retry loads whatever
                    // fragmentTag selects at that moment. It returns null because no disposable is
                    // kept for the retry.
                    private Disposable retry() {
                        loadData();
                        return null;
                    }
                    @Override
                    public void onError(FlowBizErrorException errorException) {
                        // The toast is shown only when BizErrorHandler does not take over the
                        // error. In either case an error result is published, so the observer
                        // always receives a result for this load.
                        if (!BizErrorHandler.handleBizErrorWithCallback(errorException, this::retry,
                                LoginFrom.LOGIN_VIDEO_PLAY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(errorException).getToastMsg());
                        }
                        tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                    }
                }
        );
        mCompositeDisposable.add(podcastTags);
    }

    /**
     * Reads the title from the typed list at position. History and new-track pages fall to the
     * default and get null. A position past the list's end throws IndexOutOfBoundsException from
     * List.get.
     */
    public String getTabTitle(int position) {
        switch (fragmentTag) {
            case "musicRankFragment":
                return rankTypes.get(position).title;
            case "mvFragment":
                return mvTags.get(position).name;
            case "musicRadioFragment":
                return radioTypes.get(position).title;
            case "podCastFragment":
                return podcastTags.get(position).title;
            default:
                return null;
        }
    }

    // 加载Tabs
    public void loadTabs() {
        // Compares tabCategory with the recent-play label: that label requests history tabs, and
        // any other value requests tabs from LikeRequestManager. tabCategory must not be null,
        // because equals is called on it.
        Disposable request = RequestUtils.sendRequest(tabCategory.equals("最近播放")
                ? HistoryRequestService.getInstance().getHistoryTab()
                : LikeRequestManager.getInstance().getHistoryOrLikeTab(), new RequestCallback<BaseFetchPageTabResponseBean>() {
            @Override
            public void onResult(@NonNull BaseFetchPageTabResponseBean result) {
                // Uses the same null-or-empty check and fixed error code as the typed loaders.
                if (result.getTabs() != null && !result.getTabs().isEmpty()) {
                    // As in the typed loaders, this replaces pageTabs with the server tabs.
                    pageTabs.clear();
                    pageTabs.addAll(result.getTabs());
                    tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
                } else {
                    FlowBizErrorException errorException = new FlowBizErrorException(20008,
                            new FlowBizErrorMsg(20008, 20008, ""));
                    tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMessage) {
                // When handleAccountInvalid reports an account problem, ForceLoginHelper receives
                // the code and a continuation. That continuation calls loadTabs again when the
                // helper continues the user action.
                if (AccountProxy.getInstance().handleAccountInvalid(errorMessage.getCode(), errorMessage.getServiceId(),
                        true, LoginFrom.LOGIN_VIDEO_PLAY)) {
                    ForceLoginHelper.getInstance().handleAccountCode(errorMessage.getCode(), new UserActionContinuable() {
                        @Override
                        public Disposable continueUserAction() {
                            loadTabs();
                            return null;
                        }
                    });
                }
                // Unlike the typed loaders, the toast here is shown on every error. The
                // ServerErrorMessage is then converted into a FlowBizErrorException, so observers
                // get the same error type from every loader.
                ToastUtils2.showToast(errorMessage.getToastMsg());
                FlowBizErrorException errorException = new FlowBizErrorException(errorMessage.getCode(),
                        BizErrorConverter.toFlowMsg(errorMessage));
                tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
            }
        });
        // sendRequest's result is checked for null before it is added to the composite.
        if (request!= null) {
            mCompositeDisposable.add(request);
        }
    }

    /**
     * Entry point for every page kind, and also the retry target of the typed loaders.
     * historyFavoriteFragment goes to loadTabs. An unmatched tag sends no request and posts
     * nothing to tabsLiveData.
     */
    public void loadData() {
        switch (fragmentTag) {
            case "musicRankFragment":
                loadRankTypes();
                break;
            case "mvFragment":
                loadMvTags();
                break;
            case "newMusicExpressFragment":
                loadNewTrackTypes();
                break;
            case "musicRadioFragment":
                loadRadioTypes();
                break;
            case "podCastFragment":
                loadPodcastTags();
                break;
            case "historyFavoriteFragment":
                loadTabs();
                break;
            default:
                break;
        }
    }

    public void loadRadioTypes() {

        // Takes no module parameters. On success it fills radioTypes, whose titles become the
        // tabs. Its login source for error handling is LOGIN_QQ_MUSIC.
        Disposable mMusicRadioTypeList = FlowMusicContent.getMusicRadioTypeList().subscribe(
                new FlowConsumer<FlowMusicRadioTypeList>() {
                    @Override
                    public void onSuccess(final FlowMusicRadioTypeList response) throws Exception {
                        if(response.list!=null&&!response.list.isEmpty()) {
                            radioTypes.clear();
                            radioTypes.addAll(response.list);
                            pageTabs.clear();
                            int id = 0;
                            for (FlowMusicRadioType type : radioTypes) {
                                PageTab pageTab = new PageTab();
                                pageTab.setId(id++);
                                pageTab.setTitle(type.title);
                                pageTabs.add(pageTab);
                            }
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
                        }else {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                        }
                    }
                },
                new FlowErrorConsumer(){
                    private Disposable retry() {
                        loadData();
                        return null;
                    }
                    @Override
                    public void onError(FlowBizErrorException errorException) {
                        if (!BizErrorHandler.handleBizErrorWithCallback(errorException, this::retry,
                                LoginFrom.LOGIN_QQ_MUSIC)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(errorException).getToastMsg());
                        }
                        tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                    }
                }
        );
        mCompositeDisposable.add(mMusicRadioTypeList);
    }

    public void loadRankTypes() {
        // Follows the same pattern with rankTypes, using each FlowTypeInfo title as a tab title
        // and LOGIN_QQ_MUSIC as the login source.
        Disposable disposable = FlowMusicContent.getTopRankTypeList()
                .subscribe(new FlowConsumer<FlowTopRankTypeList>() {
                    @Override
                    public void onSuccess(FlowTopRankTypeList response) throws Exception {
                        if(response.list!=null&&!response.list.isEmpty()) {
                            rankTypes.clear();
                            rankTypes.addAll(response.list);
                            pageTabs.clear();
                            int id = 0;
                            for (FlowTypeInfo tag : rankTypes) {
                                PageTab pageTab = new PageTab();
                                pageTab.setId(id++);
                                pageTab.setTitle(tag.title);
                                pageTabs.add(pageTab);
                            }
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
                        }else {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                        }
                    }
                }, new FlowErrorConsumer(){
                    private Disposable retry() {
                        loadData();
                        return null;
                    }
                    @Override
                    public void onError(FlowBizErrorException errorException) {
                        if (!BizErrorHandler.handleBizErrorWithCallback(errorException, this::retry,
                                LoginFrom.LOGIN_QQ_MUSIC)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(errorException).getToastMsg());
                        }
                        tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * mv标签
     */
    public void loadMvTags() {
        // The request is keyed by a FlowModuleType built from moduleCategory, moduleSubCategory
        // and moduleId. Tab titles come from each tag's name.
        Disposable disposable = FlowVideoContent.getMvTagListByType(new FlowModuleType(this.moduleCategory, this.moduleSubCategory, this.moduleId))
                .subscribe(new FlowConsumer<FlowMvTagList>() {
                    @Override
                    public void onSuccess(FlowMvTagList mvTagList) throws Exception {
                        if(mvTagList.mvTagList!=null&&!mvTagList.mvTagList.isEmpty()) {
                            mvTags.clear();
                            mvTags.addAll(mvTagList.mvTagList);
                            pageTabs.clear();
                            int id = 0;
                            for (FlowMvTag tag : mvTags) {
                                PageTab pageTab = new PageTab();
                                pageTab.setId(id++);
                                pageTab.setTitle(tag.name);
                                pageTabs.add(pageTab);
                            }
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
                        }else {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                        }
                    }
                }, new FlowErrorConsumer(){
                    private Disposable retry() {
                        loadData();
                        return null;
                    }
                    @Override
                    public void onError(FlowBizErrorException errorException) {
                        if (!BizErrorHandler.handleBizErrorWithCallback(errorException, this::retry,
                                LoginFrom.LOGIN_VIDEO_PLAY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(errorException).getToastMsg());
                        }
                        tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 最新音乐标签
     */
    public void loadNewTrackTypes() {
        // Only moduleId is sent. newTrackTypes is public, and createTabView binds its element at
        // the tab position.
        Disposable disposable = FlowMusicContent.getNewTrackTypeList(this.moduleId)
                .subscribe(new FlowConsumer<FlowNewTrackTypeList>() {
                    @Override
                    public void onSuccess(FlowNewTrackTypeList response) throws Exception {
                        if(response.dataList!=null&&!response.dataList.isEmpty()) {
                            newTrackTypes.clear();
                            newTrackTypes.addAll(response.dataList);
                            pageTabs.clear();
                            int id = 0;
                            for (FlowTypeInfo tag : newTrackTypes) {
                                PageTab pageTab = new PageTab();
                                pageTab.setId(id++);
                                pageTab.setTitle(tag.title);
                                pageTabs.add(pageTab);
                            }
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
                        }else {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008,
                                    new FlowBizErrorMsg(20008, 20008, ""));
                            tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                        }
                    }
                }, new FlowErrorConsumer() {
                    // This error path has no BizErrorHandler call and no retry: it always shows
                    // the toast and then publishes the error.
                    @Override
                    public void onError(FlowBizErrorException errorException) {
                        ToastUtils2.showToast(
                                BizErrorConverter.toServerMessage(errorException).getToastMsg());
                        tabsLiveData.setValue(new FlowResult<>(pageTabs, errorException));
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Builds a new view on every call, so the caller is responsible for keeping the views it
     * creates.
     */
    public View createTabView(FlowBaseFragment fragment, int position) {
        switch (fragmentTag) {
            case "historyFavoriteFragment":
                // History positions 0 to 4 map to the music, album, podcast, book and broadcast
                // views, in that order, whatever titles loadTabs received. Position 5 or more
                // breaks out and returns null.
                if (position == 0) {
                    FlowHistoryMusicView view = new FlowHistoryMusicView(fragment.getContext(), null);
                    view.initWith(fragment, editable);
                    return view;
                } else if (position == 1) {
                    FlowHistoryAlbumView view = new FlowHistoryAlbumView(fragment.getContext(), null);
                    view.initWith(fragment, editable);
                    return view;
                } else if (position == 2) {
                    FlowHistoryPodcastView view = new FlowHistoryPodcastView(fragment.getContext(), null);
                    view.initWith(fragment, editable);
                    return view;
                }  else if (position == 3) {
                    FlowHistoryBookView view = new FlowHistoryBookView(fragment.getContext(), null);
                    view.initWith(fragment, editable);
                    return view;
                } else if (position == 4) {
                    FlowHistoryBroadcastView view = new FlowHistoryBroadcastView(fragment.getContext(), null);
                    view.initWith(fragment, editable);
                    return view;
                }

                break;
            case "musicRankFragment":
                // The remaining branches pass the typed list's element at position to the view.
                // They therefore need a successful load, and an out-of-range position throws from
                // List.get.
                FlowMusicRankListView musicRankListView = new FlowMusicRankListView(fragment.getContext(), null);
                musicRankListView.setInitParams(rankTypes.get(position), fragment);
                return musicRankListView;
            case "mvFragment":
                FlowMvListView mvListView = new FlowMvListView(fragment.getContext(), null);
                // MV views also get moduleCategory. Podcast views also get moduleSubCategory and
                // isPodcastFlag.
                mvListView.setInitParams(mvTags.get(position), fragment,
                        moduleCategory);
                return mvListView;
            case "newMusicExpressFragment":
                FlowNewMusicExpressView newMusicExpressView = new FlowNewMusicExpressView(fragment.getContext(), null);
                newMusicExpressView.bindTypeInfo(newTrackTypes.get(position), fragment);
                return newMusicExpressView;
            case "musicRadioFragment":
                FlowMusicRadioListView musicRadioListView = new FlowMusicRadioListView(fragment.getContext(), null);
                musicRadioListView.setInitParams(radioTypes.get(position), fragment);
                return musicRadioListView;
            case "podCastFragment":
                FlowPodcastListView podcastListView = new FlowPodcastListView(fragment.getContext(), null);
                podcastListView.setInitParams(podcastTags.get(position), moduleCategory, moduleSubCategory,
                        fragment, isPodcastFlag);
                return podcastListView;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Posts the current pageTabs again with no error and without sending a request.
     */
    public void publishTabs() {
        tabsLiveData.setValue(new FlowResult<>(pageTabs, null));
    }

    /**
     * True only when moduleCategory equals the curated-podcast value of RecommendTypeV2.
     */
    public boolean isCuratedPodcast() {
        return FlowPodcastEnum.RecommendTypeV2.CURATED_PODCAST.getValue().equals(moduleCategory);
    }
}
