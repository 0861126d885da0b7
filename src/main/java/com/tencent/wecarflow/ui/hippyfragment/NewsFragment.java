/*
 * Hosts the news tab as a Hippy page fragment. onCreate seeds the init params with any cached tab
 * list, runs the base onCreate, then builds a JsBaseProviderImpl named "qflow_news_tab" with its
 * event bus on, attaches it to the engine and creates it. onCreateView only inflates the layout
 * and records the container and loading view. When the page is ready, the rendered root view is
 * added to that container and the engine is pre-cached. The provider lives for the whole fragment,
 * released on pause and resumed on resume.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.resources.SkinResources;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.GlobalFlag;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsTypeList;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.MainSubTabDataManager;
import com.tencent.wecarflow.ui.jsinterface.NewsJsInterface;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;

public class NewsFragment extends HippyPageFragment<JsBaseProviderImpl> {
    private ViewGroup hippyParentView;

    private void pushCachedTabs() {
        // Key 5 of the shared tab cache is cast to a news type list; when nothing is cached, no
        // init params are set at all.
        FlowNewsTypeList tabs = (FlowNewsTypeList) MainSubTabDataManager.getInstance().getCachedData(5);
        if (tabs != null) {
            HippyMap cachedNewsTabs = new HippyMap();
            NewsJsInterface.putNewsTypeList(cachedNewsTabs, tabs);
            HippyMap params = new HippyMap();
            // The converted list is nested under "cachedTabData" rather than pushed at the top
            // level.
            params.pushMap("cachedTabData", cachedNewsTabs);
            setInitParams(params);
        }
    }

    @Override
    protected void onPageReady() {
        if (hippyParentView != null) {
            hippyParentView.addView(rootView);
        }
        preCacheEngine();
    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the cached tabs are already in the init params when the
        // base onCreate runs.
        pushCachedTabs();
        super.onCreate(savedInstanceState);
        // Unlike the view-scoped providers of the other pages, this one is built once per fragment
        // instance.
        pageListener = new JsBaseProviderImpl(this);
        pageListener.enableEventBus();
        pageListener.setPageName("qflow_news_tab");
        pageListener.onEngineAttached(engine);

        pageListener.onCreate();
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbase, container, false);
        view.setBackgroundColor(SkinResources.getColor(R.color.common_bg));
        // hippyParentView stays null until this runs; without it onPageReady skips attaching the
        // view but still pre-caches the engine.
        hippyParentView = view.findViewById(R.id.base_hippy_container);
        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The provider is made only in onCreate, so it is destroyed with the fragment rather
        // than with the view, and a recreated view reuses a live provider.
        pageListener.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageListener != null) {
            pageListener.onRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageListener != null) {
            pageListener.onResume();
        }
    }

    @Override
    protected String getDefaultBundlePath() {
        if (GlobalFlag.getFlag()) {
            return HippyContainerFragment.ENGINE_TAG + "news/news.android.js";
        } else {
            return "";
        }
    }

    @Override
    protected String getBundleName() {
        return "news.android.js";
    }

    @Override
    protected String getModuleName() {
        return "news";
    }
}
