/*
 * Shows an online H5 page in a full-screen web view and closes itself when the page can't be
 * shown. initData builds the URL from the h5_url and h5_param intent extras, then either sends new
 * parameters to a page that is already open or calls openUrl. openUrl checks the URL and
 * X5Environment, then loads at once if a web view exists, or asks WebCenterHelper for one; the
 * listener adds that view to the layout, configures it and calls loadH5. loadH5 keeps the view
 * hidden and arms an 8-second timeout, which message 3 cancels by showing the page and message
 * 1000 enforces by finishing. onDestroy frees the view and the bridge.
 */
package com.tencent.wecarbase.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wecarbase.h5.core.WebCenterHelper;
import com.tencent.wecarbase.h5.core.X5Environment;
import com.tencent.wecarbase.utils.CallbackHandler;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示在线H5的页面。
 */
public class H5Activity extends Activity implements Handler.Callback {

    public static final String TAG = "[TAI Native h5]";

    public static final String URL_TEST_CAR_SERVICE = "https://test-service.example";
    //service url for release version
    public static final String URL_ONLINE_CAR_SERVICE = "https://online-service.example";

    private CustomWebView webView;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    private String url;
    private JsBridge bridge;
    /**
     * Created with the activity as its Handler.Callback and handed to the web view through
     * setHandler; handleMessage interprets the message codes.
     */
    private Handler handler = new CallbackHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.i(TAG, "handleMessage:" + msg);
        switch (msg.what) {
            // Timeout armed by loadH5: if the page was not shown within 8 seconds, a short error
            // toast appears and the activity finishes, but only while a web view exists.
            case 1000:
                LogUtils.d(TAG, "EVENT_OPEN_URL_TIMEOUT");
                if (null != webView) {
                    Toast.makeText(webView.getContext(),
                            ResourceUtils.getIdentifier("webview_error", "string"),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1:
            case 2:
                LogUtils.d(TAG, "msg: GOBACK or CLOSE_WEBVIEW");
                finish();
                break;
            // Page is ready: showPage cancels the pending timeout and makes the view visible.
            case 3:
                LogUtils.d(TAG, "msg: SHOW_PAGE");
                showPage();
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate.");
        setContentView(ResourceUtils.getIdentifier("activity_h5", "layout"));
        if (null != webView) {
            webView.setDestroyed(false);
        }
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i(TAG, "onNewIntent and setIntent.");
        setIntent(intent);
        // The activity can be reused with a new intent; storing it first lets initData read the
        // new extras, which may either reload or only notify the open page.
        initData();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy.");
        LogUtils.d(TAG, "onDestroy remove event EVENT_OPEN_URL_TIMEOUT");

        if (null != webView) {
            webView.setDestroyed(true);
        }
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity first; the page then still receives
        // onEvent(1,{}) through dispatchEvent, as long as the view is not yet marked destroyed.
        super.onBackPressed();
        LogUtils.i(TAG, "onBackPressed.");
        if (null != webView) {
            webView.dispatchEvent(1, null);
        }
    }

    private void destroyWebView() {
        if (null != webView) {
            LogUtils.i(TAG, "destroyWebView:" + webView);
            webView.destroyView();
            webView = null;
            webViewClient = null;
            chromeClient = null;
            if (null != bridge) {
                bridge.release();
                bridge = null;
            }
            // After the view and bridge are dropped, a fresh CustomWebView is created only to
            // reach its X5 extension, when one exists.
            System.gc();
            CustomWebView wv = new CustomWebView(this);//释放X5内存缓存
            if (null != wv && null != wv.getX5WebViewExtension()) {
                LogUtils.i(TAG, "pruneMemoryCache!");
                wv.getX5WebViewExtension().pruneMemoryCache();
            }
        }
    }

    /**
     * 获取网页
     */
    private void initData() {
        //获取并解析网页的url
        Intent intent = getIntent();
        // Without an intent nothing changes and no page is loaded.
        if (null == intent) {
            return;
        }

        String pageUrlWithoutParam = intent.getStringExtra("h5_url");
        String pageUrlParam = intent.getStringExtra("h5_param");
        LogUtils.d(TAG, "initData url:" + pageUrlWithoutParam + " param:" + pageUrlParam);
        // Example: h5_url "page" with h5_param "id=7" gives "page?id=7"; with an empty param the
        // base URL is used as it is.
        if (!TextUtils.isEmpty(pageUrlParam)) {
            url = pageUrlWithoutParam + "?" + pageUrlParam;
        } else {
            url = pageUrlWithoutParam;
        }

        LogUtils.d(TAG, "openUrl start:" + url);
        // The page is reused only when there are parameters and the current URL contains the base
        // URL; then event 0 carries {"param":"id=7"} to the page instead of reloading it. Every
        // other case loads the URL again.
        if ((null != webView) && !TextUtils.isEmpty(pageUrlParam)) {
            String curUrl = webView.getUrl();
            LogUtils.i(TAG, "initData curUrl:" + curUrl + " new url:" + pageUrlWithoutParam);
            if (!TextUtils.isEmpty(curUrl) && curUrl.contains(pageUrlWithoutParam)) {
                //网页已打开，仅仅需要发送事件到网页即可
                LogUtils.d(TAG, "url already opened, dispatch event to web page");

                JSONObject msg = new JSONObject();
                try {
                    msg.put("param", pageUrlParam);
                    webView.dispatchEvent(0, msg);
                } catch (JSONException e) {
                    LogUtils.fe(TAG, e.toString());
                }
            } else {
                openUrl();
            }
        } else {
            openUrl();
        }

    }

    private void openUrl() {
        LogUtils.i(TAG, "openUrl start:" + url);
        // An empty URL or an unavailable X5 core both end the activity, since nothing can be
        // shown.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "mUrl is null!");
            finish();
            return;
        }

        if (!X5Environment.isX5Available()) {
            LogUtils.fe(TAG, "x5IsAvailable is false, openUrl return.");
            finish();
            return;
        }

        // Clients are created once and kept across reloads; the listener attaches these same
        // instances to a newly created view.
        if (null == webViewClient) {
            webViewClient = new WebViewClient() {
            };
        }

        if (null == chromeClient) {
            chromeClient = new CustomWebChromeClient() {
            };
        }

        //先判断是否已经有webview存在，触发过onWebViewCreated,所以可以直接打开URL了
        //见onWebViewCreated方法
        if (null != webView) {
            LogUtils.i(TAG, "open H5 directly:" + webView);
            webView.clearHistory();
            webView.clearFormData();
            webView.removeCallbacks(null);
            // The bridge and handler are attached only once; later reloads in the same view keep
            // the existing bridge.
            if (null == bridge) {
                bridge = new JsBridge(this);
                webView.setCallback(bridge);
                webView.setHandler(handler);
            }
            loadH5();
        } else {
            //等待webview创建成功，触发onWebViewCreated
            WebCenterHelper.getInstance().requestWebView(webViewCreatedListener);
        }

    }

    private void loadH5() {
        LogUtils.i(TAG, "loadH5 start:" + url);
        boolean x5Core = webView.getX5WebViewExtension() != null;
        // The view stays invisible until message 3 calls showPage, so a half-loaded page is never
        // shown; if that message never comes, the delayed message 1000 closes the activity.
        webView.setVisibility(View.INVISIBLE);
        LogUtils.w(TAG, "mWebView invisible!isX5Core:" + x5Core);
        webView.loadUrl(url);

        //8秒后提示超时
        LogUtils.d(TAG, "send event EVENT_OPEN_URL_TIMEOUT delay");
        // The delay is in milliseconds, so 8 * 1000 means 8 seconds.
        handler.sendEmptyMessageDelayed(1000, 8 * 1000);

        // These settings are applied after loadUrl has been called; file access is turned off and
        // cached content is preferred over the network.
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        LogUtils.i(TAG, "loadH5 end.");
    }

    /**
     * 显示页面
     */
    private void showPage() {
        LogUtils.d(TAG, "showPage remove event EVENT_OPEN_URL_TIMEOUT");
        // Cancels the timeout armed in loadH5, so a page that is already showing is not closed.
        handler.removeMessages(1000);
        if (null != webView) {
            webView.setVisibility(View.VISIBLE);
            LogUtils.d(TAG, "mWebView, Visible.");
        } else {
            LogUtils.e(TAG, "mWebView is null!!!.");
        }
    }

    /**
     * WebView创建完成触发
     */
    private WebCenterHelper.OnWebViewCreatedListener webViewCreatedListener = new WebCenterHelper.OnWebViewCreatedListener() {
        @Override
        public void onWebViewCreated(CustomWebView webView) {
            LogUtils.i(TAG, "onWebViewCreated, add to ViewGroup, isX5Core:" + (webView.getX5WebViewExtension() != null) + ", " + webView);
            // From here on openUrl takes the direct path, because the activity now holds a web
            // view.
            H5Activity.this.webView = webView;

            //add to layout
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(H5Activity.this.webView, layoutParam);
            LogUtils.i(TAG, "add to ViewGroup end.");

            LogUtils.i(TAG, "setWebViewClient start.");
            H5Activity.this.webView.setWebViewClient(webViewClient);
            H5Activity.this.webView.setWebChromeClient(chromeClient);

            WebSettings settings = H5Activity.this.webView.getSettings();
            // JavaScript is enabled only here, when the view is first set up, and stays on for
            // later reloads in the same view.
            settings.setJavaScriptEnabled(true);  // enable javascript
            H5Activity.this.webView.getSettings().setCacheMode(
                    android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setDomStorageEnabled(true);

            // Skipped if a bridge already exists, so the existing bridge and handler stay in
            // place.
            if (null == bridge) {
                //add JsBridge
                bridge = new JsBridge(H5Activity.this);
                H5Activity.this.webView.setCallback(bridge);
                H5Activity.this.webView.setHandler(handler);
            }

            // Loading starts only once the view is in the layout and configured.
            loadH5();
        }
    };

}
