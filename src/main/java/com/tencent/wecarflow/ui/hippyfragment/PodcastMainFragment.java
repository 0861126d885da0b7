/*
 * Hosts a Hippy main tab page that shows either podcasts or broadcasts, selected by the
 * BUNDLE_FROM argument: 2 for podcast, 3 for broadcast, and 2 when the key is missing. Before
 * super.onCreate it seeds the init params with any cached tab data. It then creates a plain
 * JsBaseProviderImpl with a tab page name, enables its event bus and attaches it to the engine.
 * The fragment's lifecycle calls are passed on to that provider, and onWillShow records the report
 * page for the chosen tab.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendItemList;
import com.tencent.wecarflow.hippy.base.HippyPageFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.MainSubTabDataManager;
import com.tencent.wecarflow.ui.jsinterface.BroadcastMainJsInterface;
import com.tencent.wecarflow.ui.jsinterface.PodcastMainJsInterface;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.GlobalFlag;
import app.resources.SkinResources;

import java.io.File;

public class PodcastMainFragment extends HippyPageFragment<JsBaseProviderImpl> {


    private ViewGroup hippyContainer;
    /**
     * Copied from the BUNDLE_FROM argument in initCachedTabData; 2 means podcast and any other
     * value is handled as broadcast there.
     */
    private int from;

    /**
     * Always pushes isPodcast, and pushes cachedTabData only when the matching cache slot holds
     * data. Example: from = 3 gives isPodcast false and reads cache slot 3 as a broadcast
     * response.
     */
    private void initCachedTabData(Bundle bundle) {
        from = bundle.getInt("BUNDLE_FROM", 2);
        HippyMap hippyParams = new HippyMap();
        hippyParams.pushBoolean("isPodcast", 2 == from);
        if (2 == from) {
            FlowPodcastRecommendItemList list = (FlowPodcastRecommendItemList) MainSubTabDataManager.getInstance().getCachedData(2);
            if (null != list) {
                HippyMap cachedData = new HippyMap();
                PodcastMainJsInterface.fillRecommendMap(cachedData, list);
                hippyParams.pushMap("cachedTabData", cachedData);
            }
        } else {
            GetBroadcastsFirstPageResponse response = (GetBroadcastsFirstPageResponse) MainSubTabDataManager.getInstance().getCachedData(3);
            if (null != response) {
                HippyMap cachedData = new HippyMap();
                BroadcastMainJsInterface.buildBroadcastData(cachedData, response, getActivity());
                hippyParams.pushMap("cachedTabData", cachedData);
            }
        }
        setInitParams(hippyParams);
    }

    /**
     * The two factories differ only in the BUNDLE_FROM value, 3 here and 2 below.
     */
    public static PodcastMainFragment newBroadcastInstance() {
        PodcastMainFragment fragment = new PodcastMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_FROM", 3);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PodcastMainFragment newPodcastInstance() {
        PodcastMainFragment fragment = new PodcastMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_FROM", 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLoadError(String reason) {
        LogUtils.info("PodcastMainFragment", "onHippyViewFailed " + reason);

    }

    @Override
    protected void onPageReady() {
        if (hippyContainer != null) {
            hippyContainer.addView(rootView);
            // If the player is already buffering, the provider is told the play state now, since
            // it may have missed the earlier signal.
            if (FlowPlayBridge.getInstance().isBuffering()) {
                pageListener.refreshPlayState(FlowPlayBridge.getInstance().isPlaying());
            }
        }

        preCacheEngine();
    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    @Override
    protected String getModuleName() {
        return "podcastmain";
    }

    @Override
    protected String getBundleName() {
        return "podcastmain.android.js";
    }

    /**
     * Fails fast without arguments, so instances must come from the factories or have arguments
     * set. The page name is qflow_podcast_tab for from = 2 and qflow_broadcast_tab otherwise.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("bundle==null in PodcastMainFragment");
        }
        initCachedTabData(bundle);
        super.onCreate(savedInstanceState);

        pageListener = new JsBaseProviderImpl(this);
        // The provider is created after super.onCreate and attached to the engine before its own
        // onCreate.
        pageListener.setPageName(2 ==
                from ? "qflow_podcast_tab" : "qflow_broadcast_tab");
        pageListener.enableEventBus();

        pageListener.onEngineAttached(engine);
        pageListener.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbase, container, false);
        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);
        view.setBackgroundColor(SkinResources.getColor(R.color.common_bg));
        hippyContainer = view.findViewById(R.id.base_hippy_container);
        loadingView.setBackground(SkinResources.getDrawable(R.drawable.progress_bar_bg));
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * The null checks here and in onPause and onResume cover a provider that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != pageListener) {
            pageListener.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != pageListener) {
            pageListener.onRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != pageListener) {
            pageListener.onResume();
        }
    }

    @Override
    protected String getDefaultBundlePath() {
        if (GlobalFlag.getFlag()) {
            // Produces ENGINE_TAG followed by podcastmain/podcastmain.android.js, using the
            // platform file separator.
            return ENGINE_TAG + getModuleName() + File.separator + "podcastmain.android.js";
        }
        return "";
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        // Values other than 2 or 3 leave the current report page unchanged.
        if (from == 2) {
            CommonReportParams.setCurPage("qflow_page_108");
        } else if (from == 3) {
            CommonReportParams.setCurPage("qflow_page_110");
        }
    }
}
