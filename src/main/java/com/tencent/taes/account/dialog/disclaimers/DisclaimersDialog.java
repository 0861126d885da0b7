/*
 * Shows a full-screen dialog that loads one web page, such as a disclaimer or agreement, in a
 * WebView, with day and night colours chosen from a UIMode. onCreate runs the steps in order: it
 * prepares the WebView provider by reflection, inflates the layout, builds the WebView in
 * initView, then calls updateTheme, which paints the views and starts the load. The WebViewClient
 * callbacks share the isLoadError flag and switch the dialog between its loading, error and page
 * views. When driving lock is enabled, an overlay follows the driving control status, and show and
 * dismiss announce entering and leaving a long-text scene through local broadcasts.
 */
package com.tencent.taes.account.dialog.disclaimers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.taes.account.dialog.DrivingControlHelper;
import com.tencent.taes.account.dialog.base.BaseDialog;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.R;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.util.ScreenUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Kept by name for shrinking tools, and registered as a driving control listener only when
 * constructed with supportDrivingLock set to true.
 */
@Keep
public class DisclaimersDialog extends BaseDialog
        implements PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener {

    private static final String TAG = "DisclaimersActivity";

    public static final String URL_PRIVATE_DAY =
            "https://static.example/ua/v2/accprivate.html";
    public static final String URL_PRIVATE_NIGHT =
            "https://static.example/ua/v2/accprivatenight.html";
    public static final String URL_SERVICE_DAY =
            "https://static.example/ua/v2/accservice.html";
    public static final String URL_SERVICE_NIGHT =
            "https://static.example/ua/v2/accservicenight.html";

    private ImageView mBack;
    private ImageView mRefresh;
    private ImageView mLoadImg;
    private View mLoading;
    private TextView mLoadingTips;
    private LinearLayout mErrorLl;
    private ImageView mErrorIv;
    private TextView mErrorTv;
    private View mRootView;
    private View mFrameWebviewView;
    private FrameLayout mWebContainer;
    private TextView mLockTips;
    private View mLockView;

    private WebView mWebView;
    /**
     * Set only by a main-frame error and read in onPageFinished; it is reset to false whenever a
     * load starts or the user retries, so each load judges only its own errors.
     */
    private boolean isLoadError = false;

    private Activity mActivity;
    private String mTitle;
    private UIMode mUIMode;
    private String mUrl;
    /**
     * Fixed at construction and checked in both onCreate and dismiss, so the listener is
     * registered and unregistered under the same condition.
     */
    private boolean mSupportDrivingLock;

    // 通过反射创建 WebViewFactoryProvider 并写入 WebViewFactory.sProviderInstance
    private void hookWebView() {
        // Read once so that the API-level branches below compare against a single value.
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            // An existing provider instance means WebView is already set up in this process, so it
            // is left as it is.
            if (sProviderInstance != null) {
                Log.d(TAG, "sProviderInstance isn't null");
                return;
            }
            Method getProviderClassMethod;
            // Above API 22 the provider class comes from getProviderClass; on API 22 it comes from
            // getFactoryClass; below API 22 no setup is done.
            if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Log.i(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // The method is static, so the receiver passed to invoke is ignored by reflection.
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            // The provider must have a public constructor taking a WebViewDelegate; if it does
            // not, getConstructor throws and the catch below logs it.
            Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
            if (providerConstructor != null) {
                providerConstructor.setAccessible(true);
                Constructor<?> declaredConstructor = delegateClass.getDeclaredConstructor();
                declaredConstructor.setAccessible(true);
                // The delegate is made through its hidden no-argument constructor and handed
                // straight to the provider constructor.
                sProviderInstance =
                        providerConstructor.newInstance(declaredConstructor.newInstance());
                // sProviderInstance is static, so the object passed as the first argument of
                // Field.set is ignored and the value is stored on the class.
                field.set("sProviderInstance", sProviderInstance);
            }
            Log.d(TAG, "Hook done!");
        } catch (Throwable e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Same as the full constructor with driving lock support turned off.
     */
    public DisclaimersDialog(Activity activity, UIMode UIMode, String title, String url) {
        this(activity, UIMode, title, url, false);
    }

    public DisclaimersDialog(Activity activity, UIMode UIMode, String title, String url,
                             boolean supportDrivingLock) {
        // The dialog style is found by name in the host activity's own package; if no style has
        // that name, getIdentifier returns 0.
        super(activity, activity.getResources()
                .getIdentifier("BaseDialogStyle", "style", activity.getPackageName()));
        mActivity = activity;
        mTitle = title;
        mUIMode = UIMode;
        mUrl = url;
        mSupportDrivingLock = supportDrivingLock;
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout, and before updateTheme, which uses mWebView and the views found here.
     */
    private void initView() {
        mBack = findViewById(R.id.disclaimers_back);
        mRefresh = findViewById(R.id.disclaimers_refresh);
        mLoadImg = findViewById(R.id.disclaimers_loading);
        mLoading = findViewById(R.id.disclaimers_loading_container);
        mLoadingTips = findViewById(R.id.disclaimers_loading_tips);
        mRootView = findViewById(R.id.rl_statement_view);
        mFrameWebviewView = findViewById(R.id.frame_webview_content);
        mWebContainer = findViewById(R.id.fl_web_container);
        mLockTips = findViewById(R.id.account_lock_tips);
        mLockView = findViewById(R.id.lock_view);
        mErrorLl = findViewById(R.id.error_ll);
        mErrorIv = findViewById(R.id.error_iv);
        mErrorTv = findViewById(R.id.error_tv);
        Context context = getContext().getApplicationContext();
        // The WebView is built on the application context rather than the dialog context, and is
        // added in code so that dismiss can remove and destroy it.
        mWebView = new DtWebView(context);
        FrameLayout.LayoutParams webViewLp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins come from configuration, and the orientation at creation time decides which key
        // is read.
        String[] params = changeWebViewPadding();
        Log.d(TAG, "padding:" + Arrays.toString(params));
        // Each of the four entries is parsed as a plain integer, so the configured text must hold
        // whole numbers only; a value such as "[8, 16, 8, 16]" works here because surrounding
        // spaces are trimmed first. The order is left, top, right, bottom, matching setMargins.
        webViewLp.setMargins(Integer.parseInt(params[0].trim()), Integer.parseInt(params[1].trim()),
                Integer.parseInt(params[2].trim()), Integer.parseInt(params[3].trim()));
        mWebContainer.addView(mWebView, webViewLp);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // These named JavaScript interfaces are removed before any page loads, so a loaded page
        // cannot call them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // Returning true consumes the long click, so the WebView's own long-press handling does
        // not run; the event is still reported to EventCollector.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EventCollector.getInstance().onViewLongClickedBefore(view);
                EventCollector.getInstance().onViewLongClicked(view);
                return true;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true);
        // Cached content is used when present, even if stale, and the network is used only when
        // the cache has nothing.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        // When the configuration's orientation value equals 2 text is shown at 100 percent; in any
        // other orientation it is enlarged to 150 percent.
        webSettings.setTextZoom(getContext().getResources().getConfiguration().orientation == 2 ? 100 : 150);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error view replaces the page only when the main frame failed during this
                // load; INVISIBLE keeps the container's space in the layout.
                if (isLoadError) {
                    mErrorLl.setVisibility(View.VISIBLE);
                    mWebContainer.setVisibility(View.INVISIBLE);
                } else {
                    mErrorLl.setVisibility(View.GONE);
                    mWebContainer.setVisibility(View.VISIBLE);
                }
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The JsInjector hook runs before the superclass call at the start of every page
                // load.
                JsInjector.getInstance().onPageStarted(view);
                super.onPageStarted(view, url, favicon);
                mWebContainer.setVisibility(View.GONE);
                mErrorLl.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                // The flag is cleared at the start of every load, so an error from an earlier load
                // does not mark this one as failed.
                isLoadError = false;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only main-frame failures count; a failed image or script inside an otherwise
                // loaded page still shows the page.
                if (request.isForMainFrame()) {
                    isLoadError = true;
                }
            }
        });

        // Tapping the error view retries, with the same view switching and flag reset as the
        // refresh button.
        mErrorLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                mWebContainer.setVisibility(View.GONE);
                mErrorLl.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);

                isLoadError = false;
                // 刷新
                mWebView.loadUrl(mUrl);
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // The spinner animation starts once, here, and keeps running whether or not the loading
        // container is shown.
        Animation loadingAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);
        mLoadImg.startAnimation(loadingAnimation);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // Refresh reloads mUrl, the last URL given to the constructor or to updateTheme, not
        // whatever page the WebView has navigated to since.
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                mWebContainer.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mErrorLl.setVisibility(View.GONE);

                isLoadError = false;

                mWebView.loadUrl(mUrl);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     *  解析配置，获取配置的内间距
     */
    private String[] changeWebViewPadding() {
        // The key name depends on whether the screen is in portrait or in any other orientation.
        String WEBVIEW_PADDING;
        if (ScreenUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            WEBVIEW_PADDING = "portWebViewPadding";
        } else {
            WEBVIEW_PADDING = "landWebViewPadding";
        }
        // Without a configured value the default "[0,0,0,0]" gives four zero margins.
        String config = ConfigManager.getInstance().getConfigValue("account_ui_config.json", WEBVIEW_PADDING,
                String.class, "[0,0,0,0]");

        if (!TextUtils.isEmpty(config) && config.startsWith("[")) {
            // Only the first and last characters are dropped, without checking the last is a
            // bracket: "[8,16,8,16]" becomes "8,16,8,16" and then the four strings "8", "16", "8",
            // "16"; a value with fewer than four commas gives fewer entries.
            return config.subSequence(1, config.length() - 1).toString().split(",");
        }
        // An empty value, or one not starting with "[", produces null rather than an array.
        return null;
    }

    @Override
    public void dismiss() {
        // Assumes onCreate has run, because mLoading is assigned only in initView.
        mLoading.clearAnimation();
        // The null check lets dismiss run more than once; the WebView is removed from its
        // container before destroy and the reference is cleared afterwards.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebContainer.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        try {
            // When the host activity is already finishing, the dialog's own dismiss is skipped,
            // and any exception from it is caught so that cleanup and the broadcast below still
            // happen.
            if (mActivity instanceof Activity && mActivity.isFinishing()) {
                Log.d(TAG, "dismiss activity finishing, do nothing");
            } else {
                Log.d(TAG, "dismiss");
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSupportDrivingLock) {
            DrivingControlHelper.getInstance().unregisterPalDrivingControlStatusChangeListener(this);
        }
        // Pairs with the enter broadcast in show, telling local listeners the long-text scene has
        // ended; it is sent on every dismiss call.
        Intent intent = new Intent("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE");
        intent.putExtra("tencent.intent.extra.SCENE_TYPE", "sceneTypeLongText");
        intent.putExtra("tencent.intent.extra.SCENE_STATE", "sceneStateExit");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System bar handling is done before the superclass onCreate.
        handleSystemBar();
        super.onCreate(savedInstanceState);
        // Runs before setContentView and initView, so provider setup happens before this dialog
        // creates its WebView.
        hookWebView();
        setContentView(R.layout.account_disclaimers);
        initView();
        // updateTheme also starts the first load, so the page is requested only after the
        // WebViewClient has been installed.
        updateTheme(mUIMode, mUrl);

        if (mSupportDrivingLock) {
            // The current status is applied once before registering, so the overlay is correct
            // before any change arrives.
            onDrivingControlStatusChange(
                    DrivingControlHelper.getInstance().getPalDrivingControlStatus());
            DrivingControlHelper.getInstance().registerPalDrivingControlStatusChangeListener(this);
        }
    }

    @Override
    public void onDrivingControlStatusChange(int status) {
        // The status may arrive on any thread, so the view change is posted to the UI thread.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onDrivingControlStatusChange=" + status);
                // A status of 0 hides the overlay; any other value shows it over the page.
                mLockView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Intent intent = new Intent("tencent.intent.action.DRIVING_CONTROL_SCENE_CHANGE");
        intent.putExtra("tencent.intent.extra.SCENE_TYPE", "sceneTypeLongText");
        intent.putExtra("tencent.intent.extra.SCENE_STATE", "sceneStateEnter");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Can be called again to switch theme or page: it replaces the stored mode and URL, repaints
     * all views, and reloads. It needs initView to have run and must not be called after dismiss,
     * because mWebView is then null.
     */
    public void updateTheme(UIMode mUIMode, String mUrl) {
        this.mUrl = mUrl;
        this.mUIMode = mUIMode;
        mWebView.setBackgroundColor(getContext().getResources().getColor(
                this.mUIMode == UIMode.night ? R.color.account_disclaimer_background :
                        R.color.account_disclaimer_background_day));
        mRootView.setBackgroundColor(getContext().getResources().getColor(
                this.mUIMode == UIMode.night ? R.color.account_disclaimer_background :
                        R.color.account_disclaimer_background_day));
        mFrameWebviewView.setBackgroundColor(getContext().getResources().getColor(
                this.mUIMode == UIMode.night ? R.color.account_disclaimer_background :
                        R.color.account_disclaimer_background_day));
        mBack.setImageResource(
                this.mUIMode == UIMode.night ? R.drawable.ic_close_dialog :
                        R.drawable.ic_close_dialog_day);
        mRefresh.setImageResource(
                this.mUIMode == UIMode.night ? R.drawable.ic_account_title_bar_refresh :
                        R.drawable.ic_account_title_bar_refresh_day);
        mLoadingTips.setTextColor(this.getContext().getResources().getColor(
                this.mUIMode == UIMode.night ? R.color.account_dialog_common_color :
                        R.color.account_dialog_common_color_day));
        mErrorIv.setImageResource(
                this.mUIMode == UIMode.night ? R.drawable.ic_status_wifi_x_account :
                        R.drawable.ic_status_wifi_x_account_day);
        mErrorTv.setTextColor(
                getContext().getResources().getColor(this.mUIMode == UIMode.night ?
                        R.color.account_disclaimer_text_color :
                        R.color.account_disclaimer_text_color_day));
        // The lock overlay takes the same background colour as the page so that it fully covers
        // the content in either mode.
        mLockView.setBackgroundResource(
                this.mUIMode == UIMode.night ? R.color.account_disclaimer_background :
                        R.color.account_disclaimer_background_day);
        mLockTips.setTextAppearance(getContext(),
                this.mUIMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        // Loading last makes sure the new colours are set before the page starts loading, and the
        // stored URL is the one that later refreshes reuse.
        mWebView.loadUrl(mUrl);
    }

}
