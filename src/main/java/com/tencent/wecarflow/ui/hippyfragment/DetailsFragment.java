/*
 * Hosts the details page for live and audiobook content inside a Hippy container fragment.
 * onCreate first copies the fragment arguments into the Hippy init params. onCreateView then
 * inflates the layout, picks the page provider from the "providerType" argument, attaches it to
 * the engine and creates it. When the page is ready, the rendered root view goes into the
 * container and the engine is pre-cached. The provider then follows the fragment's pause, resume
 * and view destruction, and view creation throws when the arguments are missing or name an unknown
 * provider.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.resources.SkinResources;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.GlobalFlag;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.BookDetailsProvider;
import com.tencent.wecarflow.ui.hippyproviders.DetailsBaseProvider;
import com.tencent.wecarflow.ui.hippyproviders.RadioDetailsProvider;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * 直播、有声详情页
 */
@SuppressLint("ValidFragment")
public final class DetailsFragment extends HippyContainerFragment<HippyPageCallback> implements DetailsBaseProvider.Loadable {
    /**
     * Container from the inflated layout that receives the rendered Hippy root view in
     * onPageReady; it stays null until onCreateView runs.
     */
    ViewGroup hippyParentView;

    /*
    传给hippy侧的初始数据
     */
    private void pushArguments() {
        // A missing Bundle leaves no init params set; inside a Bundle, a missing "from" reads as 0
        // and missing string keys read as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String pageId = bundle.getString("pageId");
            int from = bundle.getInt("from");
            String tagId = bundle.getString("tagId");
            HippyMap map = new HippyMap();
            map.pushInt("serviceType", from);
            map.pushString("pageId", pageId);
            map.pushString("tagId", tagId);
            String title = bundle.getString("title");
            String image = bundle.getString("image");
            map.pushString("title", title);
            map.pushString("image", image);
            setInitParams(map);
        }
    }

    @Override
    protected void onLoadError(String s) {
        LogUtils.error("DetailsFragment", "onHippyViewFailed: ");
    }

    @Override
    protected void onPageReady() {
        // Without the container the page is not attached, and preCacheEngine is skipped as well.
        if (hippyParentView == null) {
            LogUtils.error("DetailsFragment", "onHippyViewRead: mHippyParentView == null");
            return;
        }
        hippyParentView.addView(rootView);
        preCacheEngine();
    }

    @Override
    public void load() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String openFrom = bundle.getString("openFrom");
            // TextUtils.equals accepts a null openFrom, so only an explicit "open_page" value
            // triggers the notification.
            if (TextUtils.equals(openFrom, "open_page")) {
                PlayChainWrapper.getInstance().notifySourceInfo(openFrom);
            }
        }
    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Init params are set before the base onCreate runs.
        pushArguments();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This local rootView is the inflated layout; onPageReady adds the inherited rootView
        // field, the rendered Hippy view, to the container inside it.
        View rootView = inflater.inflate(R.layout.fragment_jsbase, container, false);
        rootView.setBackgroundColor(SkinResources.getColor(R.color.common_bg));
        hippyParentView = rootView.findViewById(R.id.base_hippy_container);
        loadingView = rootView.findViewById(R.id.base_hippy_container_progressbar);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("bundle==null in DetailsFragment");
        }
        // An absent key reads as 0 and falls into the exception branch, like any value other than
        // 9 or 10.
        int providerType = bundle.getInt("providerType");
        String info = bundle.getString("sourceInfo");
        if (providerType == 9) {//直播
            pageListener = new RadioDetailsProvider(this, info);
        } else if (providerType == 10) {//有声
            pageListener = new BookDetailsProvider(this, info);
        } else {
            throw new IllegalArgumentException("unknown provider type:" + providerType);
        }
        pageListener.onEngineAttached(engine);
        pageListener.onCreate();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The provider is built per view in onCreateView, so it is destroyed together with the
        // view.
        pageListener.onDestroy();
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
        pageListener.onResume();
    }

    @Override
    protected String getDefaultBundlePath() {
        if (GlobalFlag.getFlag()) {
            return ENGINE_TAG + "details/details.android.js";
        } else {
            return "";
        }
    }

    @Override
    protected String getBundleName() {
        return "details.android.js";
    }

    @Override
    protected String getModuleName() {
        return "details";
    }
}
