package com.tencent.wecarflow.hippy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.utils.PixelUtil;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.network.AgreementObserver;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.report.NetReportHelper;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class WecarFlowImageLoader extends HippyImageLoader implements AgreementObserver {
    private static final String TAG = "WecarFlowHippyImageLoader";

    protected Context context;
    protected Handler mainHandler;
    /**
     * Shared by every loader instance. It is a daemon timer thread on which DrawableTarget runs
     * its decode tasks, which keeps bitmap extraction off the main thread.
     */
    protected static Timer retryTimer = new Timer("MyImageLoader", true);
    /**
     * Counts failures across all requests of this loader. scheduleRetry raises it, and each
     * fetchImage that reaches the network path lowers it by one, never below zero.
     */
    protected int retryCount = 0;
    /**
     * Read once from MusicConfigManager when the class loads, taken from the config's page limit.
     */
    public static final int maxRetryCount = MusicConfigManager.getInstance().getMusicStatusConfigBean().getPageLimit();

    /**
     * Keyed by image URL. A second request for the same URL before agreement replaces the first,
     * so only the last callback and extra are kept.
     */
    private HashMap<String, PendingRequest> pendingRequests;

    public class PendingRequest {
        private Object param;
        private Callback callback;

        public PendingRequest(Callback callback, Object request) {
            param = request;
            this.callback = callback;
        }

        public Object getParam() {
            return param;
        }

        public Callback getCallback() {
            return callback;
        }
    }

    public WecarFlowImageLoader(Context context) {
        super();
        pendingRequests = new HashMap<>();
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isForceNoImageDecode()) {
            setOptLevel(3);
        }
        this.context = context;
        // Retries and decode results are posted through this handler so that callbacks run on the
        // main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // Registers for agreement changes, which arrive through update(). finalize removes the
        // registration.
        CommonParams.addObserver(this);
    }

    /**
     * Reports the failure when a CDN URL is known, then fetches originalUrl again after 2.5
     * seconds through fetchWhenNetworkReady. Example: a lone request that keeps failing moves
     * retryCount from 0 to 1 here, and its retried fetchImage moves it back to 0. The cap is
     * therefore reached only when more than maxRetryCount failures pile up with no fetches in
     * between; the request is then dropped with no callback.
     */
    final void scheduleRetry(String code, String cdnUrl, long startTs, final String originalUrl,
            final Callback callback, final Object extra) {
        if (!TextUtils.isEmpty(cdnUrl)) {
            reportImageLoad(cdnUrl, code, startTs, System.currentTimeMillis(), false, -1);
        }
        if (mainHandler == null) {
            return;
        }
        retryCount++;
        if (retryCount > maxRetryCount) {
            LogUtils.error(TAG, "reach max retry threshold:" + retryCount);
            return;
        }

        // The delayed post sits on mainHandler, so destroyIfNeed's removeCallbacksAndMessages
        // cancels any pending retry.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchWhenNetworkReady(originalUrl, callback, extra);
            }
        }, 2500);
    }

    private boolean loadHotBundleImage(String imageFileUrl, final Callback callback) {
        FileInputStream fis = null;
        if (!TextUtils.isEmpty(imageFileUrl) && imageFileUrl.contains("file://") && imageFileUrl.contains("assets")) {
            try {

                int index = imageFileUrl.indexOf("file://") + 7;
                String filePath = imageFileUrl.substring(index);

                fis = new FileInputStream(filePath);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
                    if (null != bitmap) {
                        HippyDrawable hippyDrawable = new HippyDrawable();
                        hippyDrawable.setData(bitmap);
                        callback.onRequestSuccess(hippyDrawable);
                        return true;
                    }
                } catch (OutOfMemoryError e) {
                    LogUtils.error(TAG, "decode hot bundle img outofmemory:" + e.getMessage());
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, "decode hot bundle img failed:" + e.getMessage());
            } finally {
                // The stream is closed whether or not decoding worked, and a failure to close is
                // only logged.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Throwable e) {
                    LogUtils.error(TAG, "close error" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Looks for a file with the same base name in the current skin folder, or in the test skins
     * folder when one is set, and decodes it on the caller's thread. Example: with separator /,
     * images/play.png is looked up as play.png.
     */
    private boolean loadSkinImage(String imageFileUrl, final Callback callback) {
        SkinPackage skinPackage = SkinUpdateManager.getInstance().getCurrentSkinPackage();
        if (skinPackage == null || imageFileUrl.startsWith("http")) {
            // 没有皮肤可用 或者 图片走时http下载
            return false;
        }
        String skinId = skinPackage.getSkinPackageInfo().getSkinPackageId();
        String fileSeparator = File.separator;

        String requestImagePath = imageFileUrl;
        //如果已经包含分隔符需要去掉路径信息
        if (requestImagePath.contains(fileSeparator)) {
            requestImagePath = requestImagePath.substring(requestImagePath.lastIndexOf(fileSeparator) + 1);
        }

        // The skin id is appended to getSkinDirPath() with no separator added between them.
        String skinRootDirPath = SkinUpdateManager.getInstance().getSkinDirPath() + skinId;
        String autoTestSkinPath = TestDynamicShowHelper.getInstance(context).getSkinsDir();
        // A non-empty test skins directory replaces the skin folder entirely.
        if (!TextUtils.isEmpty(autoTestSkinPath)) {
            skinRootDirPath = autoTestSkinPath;
        }
        File file = new File(skinRootDirPath, requestImagePath);
        if (file.exists()) {
            // 存在皮肤图片
            FileInputStream fis = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            try {
                fis = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
                if (null != bitmap) {
                    HippyDrawable hippyDrawable = new HippyDrawable();
                    hippyDrawable.setData(bitmap);
                    callback.onRequestSuccess(hippyDrawable);
                    return true;
                }
            } catch (OutOfMemoryError e) {
                LogUtils.error(TAG, "decode skin img outofmemory:" + e.getMessage());
            } catch (Throwable e) {
                LogUtils.error(TAG, "decode skin img failed:" + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Throwable t) {
                        LogUtils.error(TAG, "close error" + t.getMessage());
                    }
                }

            }
        }
        return false;
    }

    /**
     * Sends one network event tagged flowimage with the elapsed time et - st. Nothing is sent
     * while the WeCarId live data value is empty. Failures pass status -1 and successes pass 200.
     */
    final void reportImageLoad(String url, String errorMsg, long st, long et, boolean isSuccess,
            int resStatusCode) {
        if (TextUtils.isEmpty((CharSequence) AccountProxy.getInstance().getWeCarIdLiveData().getValue())) {
            return;
        }
        NetReportHelper
                .reportEvent(NetReportHelper
                        .buildEvent(url, resStatusCode, errorMsg, "flowimage", st, et, et - st), isSuccess);
    }

    /**
     * Polls every 2.5 seconds on mainHandler until the app is in the foreground, then runs the
     * full fetchImage path again, including the skin and hot-bundle checks. Polling has no limit;
     * only destroyIfNeed stops it.
     */
    private void fetchWhenNetworkReady(final String originalUrl, final Callback callback, final Object extra) {
        if (ActivityUtils.isAppForeground()) {
            fetchImage(originalUrl, callback, extra);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchWhenNetworkReady(originalUrl, callback, extra);
                }
            }, 2500);
        }
    }

    /**
     * Works out a decode size and format from the request's props, then starts a Glide load of the
     * CDN form of the URL into a DrawableTarget. Load failures go to scheduleRetry through the
     * listener, and an exception thrown while building the request is only logged. Glide's into
     * must run on the main thread, which is why fetchImage posts here from other threads.
     */
    @SuppressWarnings("unchecked")
    private void loadWithGlide(final String imageFileUrl, final Callback callback, final Object extra) {
        // destroyIfNeed nulls the context; after that, requests are dropped without a callback.
        if (context == null) {
            return;
        }
        // extra may be a Map whose props entry is a HippyMap, or a HippyMap itself. Anything else
        // leaves props empty, so the default size applies.
        Object mapParam = extra;
        if (extra instanceof Map) {
            mapParam = ((Map) extra).get("props");
        }
        HippyMap props = new HippyMap();
        if (mapParam instanceof HippyMap) {
            props = (HippyMap) mapParam;
        }

        int targetWidth = 0;
        int targetHeight = 0;
        boolean isOverSize = false;
        String decodeFormat = null;
        if (props.containsKey("style")) {
            HippyMap styleMap = props.getMap("style");
            // 辅助属性，有的组件需要比较大的加载区域，但是展示区域较小，需要这个参数
            if (styleMap != null) {
                // hintWidth and hintHeight, in dp, take precedence over width and height. Each
                // falls back separately when its hint converts to zero or less.
                int hintWidth = Math.round(PixelUtil.dp2px(styleMap.getDouble("hintWidth")));
                int hintHeight = Math.round(PixelUtil.dp2px(styleMap.getDouble("hintHeight")));

                if (hintWidth <= 0) {
                    hintWidth = Math.round(PixelUtil.dp2px(styleMap.getDouble("width")));
                }
                if (hintHeight <= 0) {
                    hintHeight = Math.round(PixelUtil.dp2px(styleMap.getDouble("height")));
                }
                targetWidth = hintWidth;
                targetHeight = hintHeight;
                decodeFormat = styleMap.getString("decodeFormat");
            }
        }

        boolean need = props.getBoolean("preRoundClip");

        RequestOptions options = null;
        // The style size is used only when both sides are non-zero. Example: a 1200 by 300 px
        // target is oversized because one side reaches 1000, so Glide decodes at half size, 600 by
        // 150.
        if (targetWidth != 0 && targetHeight != 0) {
            if (targetWidth >= 1000 || targetHeight >= 1000) {
                isOverSize = true;
                LogUtils.info(TAG, "view too big, resize:" + targetWidth + " ," + targetHeight);
            }
            // Only the exact string ARGB_8888 selects 32-bit colour. Any other or missing
            // decodeFormat uses RGB_565, which has no alpha channel.
            if ("ARGB_8888".equals(decodeFormat)) {
                options = RequestOptions
                        .sizeMultiplierOf(isOverSize ? 0.5f : 1.0f)
                        .format(DecodeFormat.PREFER_ARGB_8888);
            } else {
                options = RequestOptions
                        .sizeMultiplierOf(isOverSize ? 0.5f : 1.0f)
                        .format(DecodeFormat.PREFER_RGB_565);
            }

        } else {
            // The shorter screen side is floored at 720 before dividing. For example, a 1920 by
            // 600 screen gives 720 / 3.5, truncated to a 205 px square.
            int shortValue = Math.min(DeviceUtils.getScreenHeight(context), DeviceUtils.getScreenWidth(context));
            if (shortValue < 720) {
                LogUtils.info(TAG, "view shortValue less than 720:" + shortValue);
                shortValue = 720;
            }
            // 取屏幕短边的1/3.5
            targetWidth = (int) (shortValue / 3.5f);
            targetHeight = targetWidth;

            options = RequestOptions
                    .sizeMultiplierOf(1.0f)
                    .format(DecodeFormat.PREFER_RGB_565);
            LogUtils.info(TAG, "view has no size:" + targetWidth + " ," + targetHeight + " ," + shortValue);
        }
        LogUtils.info(TAG, "target size:" + targetWidth + " ," + targetHeight);
        // preRoundClip adds a circle crop on top of whichever size and format options were chosen.
        if (need) {
            if (options == null) {
                options = new RequestOptions();
            }
            options.circleCrop();
            LogUtils.info(TAG, "is minibar url need circle");
        }

        try {
            // Glide loads the CDN URL, while the original URL is kept for retries. startTs marks
            // the start of the elapsed time used in reports.
            final String cdnUrl = CDNManager.getInstance().createNewUrl(imageFileUrl);
            final long startTs = System.currentTimeMillis();

            Glide.with(context).load(cdnUrl).apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
                            String code = "WecarFlowHippyImageLoader onLoadFailed: ";
                            code += e != null ? e.getMessage() : "unknown error";
                            // Returning true tells Glide the failure is handled, so the target's
                            // onLoadFailed is not called and the retry is scheduled only once,
                            // here.
                            scheduleRetry(code, cdnUrl, startTs, imageFileUrl, callback, extra);
                            // finish report, we retry by outside
                            return true;
                        }

                        // Returning false lets Glide pass the resource on to
                        // DrawableTarget.onResourceReady.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            // glide handle it, we do nothing
                            return false;
                        }
                    })
                    .into(new DrawableTarget(this, targetWidth, targetHeight, cdnUrl, startTs, callback,
                            imageFileUrl, extra));
        } catch (Throwable throwable) {
            // not under control, do not retry
            LogUtils.error(TAG, throwable.getMessage());
        }
    }

    /**
     * Nulls the context so that later loadWithGlide calls return early, and removes every pending
     * retry and foreground-poll runnable from mainHandler. The static timer and pendingRequests
     * are left as they are.
     */
    @Override
    public void destroyIfNeed() {
        context = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Tries the skin folder, then a hot-bundle file; both decode synchronously and call back at
     * once. Only when both miss does the request go to the network. Before agreement the request
     * is parked by URL for update(). After agreement the Glide load runs on the main thread,
     * posted there if this is called from another thread.
     */
    @Override
    public void fetchImage(final String imageFileUrl, final Callback callback, final Object extra) {
        boolean ok = loadSkinImage(imageFileUrl, callback);
        if (ok) {
            LogUtils.info(TAG, "load a skin(" + SkinUpdateManager.getInstance().getCurrentSkinId() + ") img:" + imageFileUrl);
            return;
        }
        ok = loadHotBundleImage(imageFileUrl, callback);
        if (ok) {
            LogUtils.info(TAG, "load a hot bundle img:" + imageFileUrl);
            return;
        }

        // Each network-bound fetch, retries included, lowers the shared failure count by one,
        // floored at zero. This offsets the increase from the previous scheduleRetry.
        retryCount--;
        if (retryCount < 0) {
            retryCount = 0;
        }
        // 未同意协议时先缓存请求，同意后在 update 中加载
        boolean isAgreement = CommonParams.isAgreementAgreed();
        if (isAgreement) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                loadWithGlide(imageFileUrl, callback, extra);
            } else {
                // A new main-looper handler is made here instead of reusing mainHandler, so
                // destroyIfNeed does not cancel this post.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadWithGlide(imageFileUrl, callback, extra);
                    }
                });
            }
        } else {
            pendingRequests.put(imageFileUrl, new PendingRequest(callback, extra));
        }
    }

    /**
     * This is the only place where the loader removes itself from CommonParams.
     */
    @Override
    protected void finalize() throws Throwable {
        CommonParams.removeObserver(this);
        super.finalize();
    }

    /**
     * AgreementObserver callback. Replays every parked request through loadWithGlide on the
     * calling thread, skipping the skin and hot-bundle checks that fetchImage does.
     */
    @Override
    public void update() {
        Iterator<String> it = pendingRequests.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            PendingRequest req = pendingRequests.get(key);
            loadWithGlide(key, req.getCallback(), req.getParam());
        }
    }

    @Override
    public HippyDrawable getImage(String url, Object param) {
        SkinPackage skinPackage = SkinUpdateManager.getInstance().getCurrentSkinPackage();
        // 有皮肤可用 且 图片不走http下载时，优先取皮肤图片
        if (skinPackage != null && !url.startsWith("http")) {
            String skinId = skinPackage.getSkinPackageInfo().getSkinPackageId();
            String fileSeparator = File.separator;

            String requestImagePath = url;
            //如果已经包含分隔符需要去掉路径信息
            if (requestImagePath.contains(fileSeparator)) {
                requestImagePath = requestImagePath.substring(requestImagePath.lastIndexOf(fileSeparator) + 1);
            }

            String skinRootDirPath = SkinUpdateManager.getInstance().getSkinDirPath() + skinId;
            String autoTestSkinPath = TestDynamicShowHelper.getInstance(context).getSkinsDir();
            if (!TextUtils.isEmpty(autoTestSkinPath)) {
                skinRootDirPath = autoTestSkinPath;
            }
            File file = new File(skinRootDirPath, requestImagePath);
            if (file.exists()) {
                // 存在皮肤图片
                return super.getImage("file://" + skinRootDirPath + fileSeparator + requestImagePath, param);
            } else {
                if (url.equals(requestImagePath)) {
                    // 按照默认路径获取默认皮肤图片
                    return super.getImage("assets://assets/" + requestImagePath, param);
                }
            }
        }

        if (!TextUtils.isEmpty(url) && url.contains("assets://") && url.contains("assets/")) {
            String tmpUrl = url.substring(url.indexOf("assets/"));
            if (!TextUtils.isEmpty(tmpUrl)) {
                LogUtils.info("WecarFlowHippyImageLoader", "load assets/assets res:" + tmpUrl);
                return super.getImage("assets://" + tmpUrl, param);
            }
        }

        return super.getImage(url, param);
    }
}
