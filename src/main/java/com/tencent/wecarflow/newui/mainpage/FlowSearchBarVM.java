/*
 * A view model that holds the search bar's tab list, tab selection and hot word as LiveData for
 * FlowSearchBar to observe. fetchTabs first publishes any tab list cached in MMKV, then requests
 * fresh tabs from the server. A successful non-empty response is cached and published; on a
 * request error it retries every two seconds for as long as no tabs are shown. fetchHotWord
 * publishes the first hot word returned by the search-box API. Both requests add their Disposable
 * to the inherited mCompositeDisposable.
 */
package com.tencent.wecarflow.newui.mainpage;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.music.api.MusicApiClient;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.search.interfaces.ISearchBoxContract;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import taes.manager.TaesManager;

public class FlowSearchBarVM extends FlowBaseViewModel {
    public MutableLiveData<List<PageTab>> tabsLiveData = new MutableLiveData<>();
    /**
     * Written by FlowSearchBar's tab click as (1, itemIndex).
     */
    public MutableLiveData<Pair<Integer, Integer>> tabSelectionLiveData = new MutableLiveData<>();
    public MutableLiveData<String> hotWordLiveData = new MutableLiveData<>();
    /**
     * Both indices are plain fields that the view writes directly; they start at the first tab and
     * item.
     */
    public int tabIndex = 0;
    public int itemIndex = 0;
    private static final String TAG = "FlowSearchBarVM";
    /**
     * MMKV key under which the whole tab response is stored as JSON.
     */
    private static final String TABS_INFO_KEY = "tabs_info_key";

    private void loadTabsFromCache() {
        // load from mmkv
        String tabsInfo = "";
        // Any Throwable from MMKV is only logged; tabsInfo then stays "", and the method behaves
        // as if there were no cache.
        try {
            tabsInfo = MMKV.defaultMMKV().getString(TABS_INFO_KEY, "");
        } catch (Throwable e) {
            LogUtils.error(TAG, e.getMessage());
        }
        if (!TextUtils.isEmpty(tabsInfo)) {
            LogUtils.info(TAG,
                    "tabsinfo in mmkv:" + tabsInfo);
            BaseFetchPageTabResponseBean bean = GsonUtils
                    .convert2Object(tabsInfo, BaseFetchPageTabResponseBean.class);
            // A bean that fails to parse, or that has a null or empty tab list, is not published,
            // so observers never get an empty list from the cache.
            if (bean != null && bean.getTabs() != null && bean.getTabs().size() > 0) {
                tabsLiveData.setValue(bean.getTabs());
            } else {
                LogUtils.info(TAG, "tabsinfo to bean failed");
            }
        } else {
            LogUtils.info(TAG, "no tabsinfo in mmkv");
        }
    }

    private void cacheTabs(BaseFetchPageTabResponseBean bean) {
        // Only non-empty tab lists are written, so an empty server response never overwrites the
        // last good cache.
        if (bean != null && bean.getTabs() != null && bean.getTabs().size() > 0) {
            String tabsInfo = GsonUtils.convert2String(bean);
            LogUtils.info(TAG, "save tabs info:" + tabsInfo);
            if (!TextUtils.isEmpty(tabsInfo)) {
                // save to mmkv
                try {
                    MMKV.defaultMMKV().putString(TABS_INFO_KEY, tabsInfo);
                } catch (Throwable e) {
                    LogUtils.error(TAG, e.getMessage());
                }
            }
        }
    }

    public void fetchTabs() {
        // load from cache first
        loadTabsFromCache();
        String userId = AccountProxy.getInstance().getUserId();
        Disposable disposable = MusicApiClient.getInstance().requestFirstPageV3Tab(userId,
                new RequestCallback<BaseFetchPageTabResponseBean>() {
                    @Override
                    public void onResult(@NonNull BaseFetchPageTabResponseBean response) {
                        // The response is published even when its tab list is null or empty, while
                        // cacheTabs skips such lists, so the next cold start still shows the last
                        // non-empty cache.
                        cacheTabs(response);
                        tabsLiveData.setValue(response.getTabs());
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage message) {
                        // A retry is scheduled only when neither the cache nor an earlier response
                        // produced tabs. For example, with an empty cache and no network, each
                        // failure schedules fetchTabs again after 2000 ms; every retry rereads the
                        // cache and adds one more Disposable.
                        if (tabsLiveData.getValue() == null
                                || tabsLiveData.getValue().size() == 0) {
                            FlowHelper.runOnMainDelay(new Runnable() {
                                @Override
                                public void run() {
                                    fetchTabs();
                                }
                            }, 2000);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void fetchHotWord() {
        Disposable disposable = TaesManager.getInstance()
                .getApi(ISearchBoxContract.class)
                .searchHotWord(
                        new ISearchBoxContract.HotwordResult() {
                            @Override
                            public void onSearchHotwordResult(List<String> hotwordList,
                                                              List<String> tipList) {
                                // Only the first hot word is used. An empty list, or an error
                                // (ignored below), leaves the previous hint text unchanged.
                                if (BeanConverter.isCollectionNotEmpty(hotwordList)) {
                                    hotWordLiveData.setValue(hotwordList.get(0));
                                }
                            }

                            @Override
                            public void onRequestError(int errorCode, int subCode,
                                                       ServerErrorMessage serverErrorMessage,
                                                       boolean fromNet) {

                            }
                        });
        mCompositeDisposable.add(disposable);
    }
}
