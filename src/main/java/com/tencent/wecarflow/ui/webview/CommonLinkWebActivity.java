package com.tencent.wecarflow.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;

import app.resources.SkinManager;
import app.skin.util.SkinThemeConfigUtils;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;
import com.tencent.wecar.base.BaseFragmentActivity;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

/**
 *  Generic web page activity
 */
public class CommonLinkWebActivity extends BaseFragmentActivity implements SkinManager.SkinResourcesObserver, DrivingStateObserver.DrivingStateListener, View.OnClickListener {
    /**
     * Web page with separate day and night URLs, a driving lock overlay and a width limit for wide
     * screens.
     */
    private static final String TAG = "CommonLinkWebActivity";
    private static final String PARAM_URL_DAY = "urlDay";
    private static final String PARAM_URL_NIGHT = "urlNight";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_ORIGIN = "from";
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_PAGE = "page";
    /**
     * Width cap in pixels for the web container; narrower containers keep their own width.
     */
    private static final int WEB_MAX_WIDTH = 1560;

    private View rootLayout;
    private CardView backCard,refreshCard;
    private FrameLayout webContainer;
    private WebView webView;
    private WebViewLoader webController;
    private View loadingView;
    private FlowErrorView errorView;
    private View lockView;
    private String dayUrl;
    private String nightUrl;
    /**
     * 0 means both URLs are set and the page follows the app theme.
     */
    private int displayMode; // 1：只有夜间模式 2：只有白天模式 3：两个链接都为空

    public MutableLiveData<FlowResult<Boolean>> mSafeDriving = new MutableLiveData<>();

    /**
     * Get the URL currently being used based on the theme and configured display mode.
     * Prioritizes the configured display mode over the current application theme.
     *
     * @return The URL for the currently active theme/mode.
     */
    private String getCurrentUrl() {
        String url;
        // Prioritize configured display mode
        if (displayMode == 2) { // Only Day mode configured
           // With only one URL configured, that URL is used whatever the theme.
           url = dayUrl;
        } else if (displayMode == 1) { // Only Night mode configured
           url = nightUrl;
        } else {
            // In other cases follow the current theme of the App
            url = SkinThemeConfigUtils.isDayThemeCurrent() ? dayUrl : nightUrl;
        }
        return url;
    }

    /**
     * Binds all the event listeners for the various views in the activity.
     */
    private void bindListeners() {
        backCard.setOnClickListener(this);
        refreshCard.setOnClickListener(this);
        lockView.setOnClickListener(this);

        // Add on global layout listener to handle initial width adjust and orientation changes
        webContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            adjustContainerWidth();
        });

        // Observe driving state changes to show/hide the lock overlay in real time
        mSafeDriving.observe(this, result -> {
            updateLockState(result);
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                reloadPage();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Initializes the driving safety state.
     * Checks the current driving state and adds a listener for state changes.
     */
    private void initSafeDriving() {
        // Seeds the current state synchronously so the lock overlay is correct before any driving
        // change arrives.
        mSafeDriving.setValue(new FlowResult<>(DrivingStateObserver.getInstance().isDriving(), null));
        DrivingStateObserver.getInstance().addListener(this);
    }

    /**
     * Initializes the UI components of the activity.
     * Sets up padding, layout visibility callbacks, and initializes the WebView.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);

        int statusBarHeight = ScreenUtils2.getStatusBarHeight();
        // When the status bar height reads 0, the offset passed by the launcher is used as top
        // padding, defaulting to 0.
        if (statusBarHeight == 0 && null != getIntent()) {
            statusBarHeight = getIntent().getIntExtra(PARAM_OFFSET, 0);
        }
        LogUtils.info(TAG, "statusBarHeight: " + statusBarHeight);
        rootLayout.setPadding(0, statusBarHeight, 0, 0);

        backCard = findViewById(R.id.backCv);
        refreshCard = findViewById(R.id.refreshCv);
        loadingView = findViewById(R.id.web_group_loading);
        errorView = findViewById(R.id.errorview);
        webContainer = findViewById(R.id.webviewContainer);

        // The web view is built with the application context so it does not hold on to this
        // activity.
        Context context = getApplicationContext();
        webView = new DtWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lockView = findViewById(R.id.lock);

        // Starts in the loading state; the loader callbacks switch to content or error.
        setShowAndHideProgressBar(0);
        // The loader needs displayMode already set, which onCreate does before calling initViews.
        initWebController();
        // Called with false so the initial theme does not trigger a second page load.
        applyTheme(false);
        // Driving state is seeded before bindListeners so the first observed value applies the
        // lock right away.
        initSafeDriving();
        bindListeners();
    }

    /**
     * Initializes the WebViewLoader custom controller.
     * Sets up loading callbacks for success and failure.
     */
    private void initWebController() {
        webController = new WebViewLoader(webView, getCurrentUrl(), new WebViewLoader.LoadCallback() {
            @Override
            public void onExposureFail() {
                setShowAndHideProgressBar(2);
            }

            @Override
            public void onExposureSuccess() {
                setShowAndHideProgressBar(1);
            }
        });
    }

    /**
     * Checks if the current device is a Wutong (special device variant).
     *
     * @return True if the platform name matches "wutongx95", false otherwise.
     */
    private boolean isWutongDevice() {
        String platformName = PackageUtils2.getPlatformName(ContextHolder2.getContext());
        return "wutongx95".equals(platformName);
    }

    /**
     * Adjusts the width of the webview container to prevent over-stretching on big screens.
     */
    private void adjustContainerWidth() {
        int currentWidth = webContainer.getWidth();
        if (currentWidth > 0) {
            int targetWidth = Math.min(currentWidth, WEB_MAX_WIDTH);
            ViewGroup.LayoutParams lp = webContainer.getLayoutParams();
            lp.width = targetWidth;
            webContainer.setLayoutParams(lp);
        }
    }

    /**
     * Updates the visibility of the driving lock overlay based on the driving state.
     *
     * @param result The result containing the current safe driving state.
     */
    private void updateLockState(FlowResult<Boolean> result) {
        // Throws if data is null; the only producers here always pass a boolean.
        lockView.setVisibility(result.data ? View.VISIBLE : View.GONE);
        refreshCard.setVisibility(result.data ? View.GONE : View.VISIBLE);
    }

    /**
     * Reloads the current web page content.
     * Sets the progress bar to loading state and triggers a webview reload.
     */
    private void reloadPage() {
        setShowAndHideProgressBar(0);
        webController.setUrl(getCurrentUrl());
        webController.restart();
    }

    /**
     * Applies the day or night theme to the UI and triggers a page reload if needed.
     *
     * @param isSkinChange Whether the call is due to a system skin change.
     */
    private void applyTheme(boolean isSkinChange) {
        boolean dayTheme;
        if (isSkinChange) {
            // Only theme-following pages reload on a skin change, since a single configured URL
            // does not change.
            if (displayMode != 1 && displayMode != 2) {
                reloadPage();
            }
        }
        dayTheme = SkinThemeConfigUtils.isDayThemeCurrent();

        // Night styling applies at night or when only a night URL exists; with only a day URL the
        // night branch still runs at night.
        if (!dayTheme || displayMode == 1) {
            rootLayout.setBackgroundResource(R.mipmap.flow_main_bg);
            backCard.setCardBackgroundColor(getResources().getColor(R.color.flow_common_white_10));
            refreshCard.setCardBackgroundColor(getResources().getColor(R.color.flow_common_white_10));
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(R.mipmap.flow_webview_container_close_icon);
            ((ImageView) findViewById(R.id.iv_refresh)).setImageResource(R.mipmap.flow_main_tab_recommend_refresh);
            ((TextView) findViewById(R.id.tv_refresh)).setTextColor(getResources().getColor(R.color.flow_common_white));
            ((TextView) findViewById(R.id.prompt_text)).setTextColor(getResources().getColor(R.color.flow_common_white));
            findViewById(R.id.lock).setBackgroundColor(getResources().getColor(R.color.flow_common_black_90));
            ((ImageView) findViewById(R.id.lock_image)).setImageResource(R.mipmap.flow_main_tab_safe_driving);
            ((TextView) findViewById(R.id.lock_text)).setTextColor(getResources().getColor(R.color.flow_common_white));
        }
        // Runs after the night block, so when both conditions hold the day styling wins.
        if ((dayTheme && displayMode != 1) || displayMode == 2) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.flow_page_background_color_day));
            backCard.setCardBackgroundColor(getResources().getColor(R.color.flow_common_white));
            refreshCard.setCardBackgroundColor(getResources().getColor(R.color.flow_common_white));
            ((ImageView) findViewById(R.id.iv_close)).setImageResource(R.mipmap.flow_webview_container_close_icon_day);
            ((ImageView) findViewById(R.id.lock_image)).setImageResource(R.mipmap.flow_main_tab_safe_driving_day);
            ((ImageView) findViewById(R.id.iv_refresh)).setImageResource(R.mipmap.flow_main_tab_recommend_refresh_day);
            ((TextView) findViewById(R.id.tv_refresh)).setTextColor(getResources().getColor(R.color.flow_common_black));
            ((TextView) findViewById(R.id.prompt_text)).setTextColor(getResources().getColor(R.color.flow_common_black));
            ((TextView) findViewById(R.id.lock_text)).setTextColor(getResources().getColor(R.color.flow_common_black));
            findViewById(R.id.lock).setBackgroundColor(getResources().getColor(R.color.flow_page_background_color_98));
            ((ImageView) findViewById(R.id.lock_image)).setImageResource(R.mipmap.flow_main_tab_safe_driving_day);
            ((TextView) findViewById(R.id.lock_text)).setTextColor(getResources().getColor(R.color.flow_common_black));
        }
    }

    /**
     * Launches this activity with the specified parameters.
     *
     * @param context   Context used to start the activity.
     * @param urlDay    Web page URL for day theme.
     * @param urlNight  Web page URL for night theme.
     * @param title     Title string (optional).
     * @param from      Origin of the launch request.
     * @param page      Target page ID (optional).
     * @param offset    Top status bar padding offset in pixels.
     */
    public static void startCommonLinkWeb(Context context, String urlDay, String urlNight, String title,
                                          String from, String page, int offset) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_URL_DAY, urlDay);
        intent.putExtra(PARAM_URL_NIGHT, urlNight);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_ORIGIN, from);
        intent.putExtra(PARAM_OFFSET, offset);
        intent.putExtra(PARAM_PAGE, page);

        String pkg = context.getPackageName();
        // The class name is built from the caller's package, so this only resolves when that
        // package contains this activity.
        intent.setClassName(pkg, pkg + ".ui.webview.CommonLinkWebActivity");
        // New task is needed because the caller may not be an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivityOnDisplay(context, intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Disable the exit transition animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view == refreshCard) {
            reloadPage();
        } else if (view == backCard) {
            onBackPressed();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The skin observer is registered before super.onCreate; it is removed in onDestroy.
        SkinManager.getInstance().addObserver(this);
        // Density must be applied before super.onCreate and setContentView so layouts inflate with
        // it.
        ScreenAdapter2.getInstance().applyConfigDensity(this);
        super.onCreate(savedInstanceState);
        if (isWutongDevice()) {
            // 16384 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving dark status bar icons on this
            // platform.
            getWindow().getDecorView().setSystemUiVisibility(16384);
        }
        setContentView(R.layout.flow_activity_common_link_web);
        if (null != getIntent()) {
            dayUrl = getIntent().getStringExtra(PARAM_URL_DAY);
            nightUrl = getIntent().getStringExtra(PARAM_URL_NIGHT);
        }

        // Exactly one set URL picks mode 1 or 2, both empty picks 3, both set leaves 0.
        if (TextUtils.isEmpty(dayUrl) && !TextUtils.isEmpty(nightUrl)) {
            displayMode = 1;
        }
        if (!TextUtils.isEmpty(dayUrl) && TextUtils.isEmpty(nightUrl)) {
            displayMode = 2;
        }
        if (TextUtils.isEmpty(dayUrl) && TextUtils.isEmpty(nightUrl)) {
            displayMode = 3;
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clients are detached before destroy so no callback reaches this activity after teardown.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearCache(true);
        webView.destroy();
        LogUtils.info(TAG, "onDestroy");
        DrivingStateObserver.getInstance().removeListener(this);
        SkinManager.getInstance().removeObserver(this);
    }

    @Override
    public void onDrivingStateChange(int state) {
        // postValue is used because the driving callback may arrive off the main thread; any
        // non-zero state counts as driving.
        mSafeDriving.postValue(new FlowResult<>(state != 0, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
    }

    @Override
    public void onSkinResourcesChange(Resources resources) {
        applyTheme(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
    }

    /**
     * Handles loading status, toggling visiblity of loading progress or webview content.
     *
     * @param action 0: Load start; 1: Load success; 2: Load failed.
     */
    public void setShowAndHideProgressBar(int action) {
        if (loadingView != null) {
            loadingView.setVisibility(action == 0 ? View.VISIBLE :View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(action == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        if (errorView != null) {
            if (action == 2) {
                // Load failures always show the network error text under code 9000, whatever the
                // real cause.
                FlowBizErrorException networkError = new FlowBizErrorException(9000, new FlowBizErrorMsg(9000, 9000, getString(R.string.net_error)));
                errorView.setErrorStatus(networkError);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        }
        LogUtils.info(TAG, "setShowAndHideProgressBar " + action);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
