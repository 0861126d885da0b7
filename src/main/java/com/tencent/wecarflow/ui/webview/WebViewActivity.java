/*
 * Shows a full-screen H5 page. onCreate reads url, activityId, sourceType and sourceInfo from the
 * launching Intent, then initViews builds the views and hands the WebView to WebViewLoader, which
 * starts loading at once. The loader's success and failure callbacks switch the page between its
 * loading, loaded and failed states through setShowAndHideProgressBar, and each one sends a report
 * event. The retry button restarts the same loader. onDestroy releases the loader, reports the
 * close and, for a launch source, notifies the play chain.
 */
package com.tencent.wecarflow.ui.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecar.base.BaseFragmentActivity;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

/**
 * 全屏H5页面
 */
public class WebViewActivity extends BaseFragmentActivity {
    private static final String TAG = "WebViewActivity";
    private WebView webView;
    private View loadingGroupView;
    private View loadingProgressView;
    private View loadFailView;
    /**
     * url, activityId, sourceType and sourceInfo are set from the Intent in onCreate and passed
     * unchanged to every report event; sourceType is stored after normalizeSourceType.
     */
    private String url;
    private String activityId;
    private String sourceType;
    private String sourceInfo;
    /**
     * Stays null until initViews runs, which is why onDestroy checks it before destroying.
     */
    private WebViewLoader webViewLoader;

    /**
     * 把 sourceType 统一成 launch/ad/banner
     */
    private String normalizeSourceType(String type) {
        // Maps three known values: "open_page" becomes "launch", "advertisement" becomes "ad", and
        // "banner" stays "banner". Any other value, and null or empty input, is returned
        // unchanged.
        String typeLowerCase = type;
        if (!TextUtils.isEmpty(typeLowerCase)) {
            switch (typeLowerCase) {
                case "open_page":
                    typeLowerCase = "launch";
                    break;
                case "advertisement":
                    typeLowerCase = "ad";
                    break;
                case "banner":
                    typeLowerCase = "banner";
                    break;
            }
        }
        return typeLowerCase;
    }

    private void initViews() {
        loadingGroupView = findViewById(R.id.web_group_loading);
        loadingProgressView = findViewById(R.id.web_progress_loading);
        loadFailView = findViewById(R.id.load_fail_root);
        webView = findViewById(R.id.web_webview);
        ImageView close = findViewById(R.id.fragment_dialog_exit_image);
        View refreshBtn = findViewById(R.id.load_refresh_text);
        // Starts in state 0 before the loader begins fetching: spinner shown, WebView invisible,
        // failure view hidden.
        setShowAndHideProgressBar(0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is bracketed by EventCollector before and after calls, so the
                // reporting hooks see it around finish().
                EventCollector.getInstance().onViewClickedBefore(v);
                finish();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // 重试上报
                setShowAndHideProgressBar(0);
                webViewLoader.restart();
                // The current report page is saved, switched to "qflow_h5" for this one event and
                // restored, so the global page name is unchanged for other reporters; every event
                // in this class uses the same pattern.
                String prePage = CommonReportParams.getCurPage();
                CommonReportParams.setCurPage("qflow_h5");
                EventProxy.fullScreenH5Action("h5_try",
                        activityId, url, sourceType, sourceInfo);
                CommonReportParams.setCurPage(prePage);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // The loader is built last because its constructor begins loading url immediately, so the
        // Intent fields and views must already be set.
        webViewLoader = new WebViewLoader(webView, url, new WebViewLoader.LoadCallback() {
            @Override
            public void onExposureFail() {
                // State 2 hides the spinner and the WebView and shows the failure view with the
                // retry button.
                setShowAndHideProgressBar(2);
                //H5加载失败上报
                String prePage = CommonReportParams.getCurPage();
                CommonReportParams.setCurPage("qflow_h5");
                EventProxy.fullScreenH5Action("h5_exposure_fail",
                        activityId, url, sourceType, sourceInfo);
                CommonReportParams.setCurPage(prePage);
            }

            @Override
            public void onExposureSuccess() {
                // State 1 hides the spinner and the failure view and shows the loaded page.
                setShowAndHideProgressBar(1);
                //H5加载成功上报
                String prePage = CommonReportParams.getCurPage();
                CommonReportParams.setCurPage("qflow_h5");
                EventProxy.fullScreenH5Action("h5_exposure_success",
                        activityId, url, sourceType, sourceInfo);
                CommonReportParams.setCurPage(prePage);
            }
        });
        applySkin();
    }

    /**
     * 是否乌桐车机
     */
    private boolean isWutongDevice() {
        // Compares the platform name from PackageUtils2 with one fixed value; onCreate uses the
        // result to decide whether to set a window flag.
        return "wutongx95".equals(PackageUtils2.getPlatformName(ContextHolder2.getContext()));
    }

    private void applySkin() {
        // The button background and the no-network icon come from the current skin. This runs at
        // init and again from onThemeUpdate, so a theme change restyles the retry button and the
        // failure icon.
        int bgResId = SkinUpdateManager.getInstance().getButtonBackgroundRes();
        findViewById(R.id.load_refresh_text).setBackgroundResource(bgResId);
        int noNetIconId = SkinUpdateManager.getInstance().getNoNetworkIconRes();
        ImageView failIconView = findViewById(R.id.load_fail_img);
        failIconView.setImageResource(noNetIconId);
    }


    /**
     * 启动全屏H5 webview页面
     *
     * @param context    Context
     * @param url        url
     * @param activityId activityId
     */
    public static void startWebViewActivity(Context context, String url,
                                            String activityId, String sourceType, String sourceInfo, String originContent) {
        LogUtils.info(TAG, "startWebViewActivity");
        // Only logs and delegates to ActivityUtils with every argument, including originContent,
        // which onCreate never reads.
        ActivityUtils.startWebViewActivity(context, url, activityId, sourceType, sourceInfo, originContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Density is applied before super.onCreate and setContentView so the layout is inflated
        // with the adapted metrics.
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        super.onCreate(savedInstanceState);
        if (isWutongDevice()) {
            // On that platform only, a fixed system UI visibility value is set on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(16384);
        }
        setContentView(R.layout.activity_web_view);
        if (getIntent() != null) {
            // Extras are read before initViews because the loader starts loading url as soon as it
            // is built. If getIntent() returns null, all four fields stay null.
            url = getIntent().getStringExtra("url");
            activityId = getIntent().getStringExtra("activityId");
            sourceInfo = getIntent().getStringExtra("sourceInfo");
            String getSouceType = getIntent().getStringExtra("sourceType");
            sourceType = normalizeSourceType(getSouceType);
        }
        initViews();
    }


    @Override
    protected void onDestroy() {
        if (webViewLoader != null) {
            // The loader is destroyed before super.onDestroy. This cancels its timeout, drops
            // pending timeout messages, and detaches and destroys the WebView.
            webViewLoader.destroy();
        }
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        //全屏H5关闭上报
        String prePage = CommonReportParams.getCurPage();
        CommonReportParams.setCurPage("qflow_h5");
        // Close is reported on every destroy, whether the page loaded, failed or never finished.
        EventProxy.fullScreenH5Action("h5_close",
                activityId, url, sourceType, sourceInfo);
        CommonReportParams.setCurPage(prePage);
        //来源于开屏广告时通知播放链路
        if ("launch".equals(sourceType)) {
            // Only a "launch" source, which comes from an "open_page" type, notifies the play
            // chain.
            PlayChainWrapper.getInstance().notifySourceInfo(sourceType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
    }

    @Override
    public void onThemeUpdate() {
        // Reapplies the skin's button background and no-network icon to the already inflated
        // views.
        applySkin();
    }

    /**
     * 设置过渡View的显示与隐藏
     * type  0:初始化
     * 1:正常显示
     * 2:失败
     */
    public void setShowAndHideProgressBar(int type) {
        // Each type sets all three views. 0 shows loading and hides the rest, 1 shows only the
        // WebView, and 2 shows only the failure view; any other value hides all three. The WebView
        // uses INVISIBLE rather than GONE, so it keeps its layout size while hidden.
        if (loadingGroupView != null) {
            if (type == 0) {
                loadingProgressView.setVisibility(View.VISIBLE);
                loadingGroupView.setVisibility(View.VISIBLE);
            } else {
                loadingGroupView.setVisibility(View.GONE);
            }
        }

        if (webView != null) {
            if (type == 1) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.INVISIBLE);
            }
        }

        if (loadFailView != null) {
            if (type == 2) {
                loadFailView.setVisibility(View.VISIBLE);
            } else {
                loadFailView.setVisibility(View.GONE);
            }
        }

        LogUtils.info(TAG, "setShowAndHideProgressBar " + type);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // EventCollector is told about the touch before dispatch and again afterwards with the
        // result; the caller receives that result unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false,
                true);
        boolean ret = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret,
                false);
        return ret;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards each configuration change to EventCollector after the base class has handled
        // it.
        EventCollector.getInstance().onActivityConfigurationChanged(this,
                newConfig);
    }
}
