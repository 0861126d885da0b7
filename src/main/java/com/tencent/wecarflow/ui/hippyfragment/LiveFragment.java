/*
 * Hosts the live main page in a Hippy page fragment. onCreateView inflates the layout, builds a
 * LiveMainProvider with its event bus enabled, attaches it to the engine and creates it. Once the
 * page is ready, the rendered root view is added to the container and the engine is pre-cached.
 * The provider is resumed both on fragment resume and on onWillShow, released on pause and
 * destroyed with the view.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.GlobalFlag;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.LiveMainProvider;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;

public class LiveFragment extends HippyPageFragment<JsBaseProviderImpl> {

    ViewGroup hippyParentView;

    @Override
    protected void onLoadError(String s) {
        LogUtils.info("LiveFragment", "onHippyViewFailed " + s);
    }

    @Override
    protected void onPageReady() {
        // A missing container only skips attaching the view; preCacheEngine still runs.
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
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        hippyParentView = view.findViewById(R.id.base_hippy_container);
        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);
        // A new provider is built for each created view, matching its destruction in
        // onDestroyView.
        pageListener = new LiveMainProvider(this);
        // enableEventBus runs before onEngineAttached and onCreate; NewsFragment keeps the same
        // order.
        pageListener.enableEventBus();
        pageListener.onEngineAttached(engine);

        pageListener.onCreate();

        // The background goes on the Hippy container rather than on the inflated root view.
        hippyParentView.setBackgroundColor(SkinResources.getColor(R.color.common_bg));
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        if (pageListener != null) {
            pageListener.onResume();
        }
    }

    @Override
    protected String getDefaultBundlePath() {
        // With the global flag off the default path is empty; otherwise it is the livemain bundle
        // under ENGINE_TAG.
        if (GlobalFlag.getFlag()) {
            return HippyContainerFragment.ENGINE_TAG + "livemain/livemain.android.js";
        } else {
             return "";
        }
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        LogUtils.info("LiveFragment", "onFragmentWillShow");
        // Provider resume runs here as well as in onResume, so it can run twice when both fire;
        // this call expects onCreateView to have already set pageListener.
        pageListener.onResume();
    }

    @Override
    protected String getBundleName() {
        return "livemain.android.js";
    }

    @Override
    protected String getModuleName() {
        return "livemain";
    }

}
