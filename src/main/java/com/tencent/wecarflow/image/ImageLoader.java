/*
 * Loads images into views with Glide, but only after the user agreement is accepted. Each public
 * entry wraps its request in a Runnable passed to runWhenAgreed, which runs it at once or adds it
 * to a static queue. update() drains that queue when CommonParams notifies this observer. Most
 * view loads funnel through loadDeferred into doLoad, which rewrites the URL through CDNManager
 * and applies placeholder, error, padded-ring or circle-crop options. When palette extraction is
 * on, doLoad also attaches a palette listener and a listener that reports load timing and updates
 * the CDN error count.
 */
package com.tencent.wecarflow.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.taes.account.dialog.utils.CirclePaddingCrop;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.report.NetReportHelper;
import com.tencent.wecarflow.network.AgreementObserver;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Glide+Palette的图片加载器:
 * 1. 提供默认的Cache机制，并提供默认的Palette提取机制
 * 2. 提供Fade-into 的调用功能
 * 3. 图片加载时，会根据是否同意用户协议，仅在同意后才进行加载
 *
 */
public class ImageLoader extends ImageLoaderBase implements AgreementObserver {

    // 待加载的任务
    private static final List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Every instance, the singleton included, registers itself so that CommonParams can call
     * update() on it to run queued loads.
     */
    public ImageLoader() {
        CommonParams.addObserver(this);
    }

    /**
     * The instance is created by class initialization on the first getInstance call, so creation
     * is lazy and happens once.
     */
    private static class InstanceHolder {
        private static final ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Blurs with the given radius and sampling and cross-fades the result in. This path goes
     * straight to Glide without doLoad's CDN rewrite, placeholder or listeners.
     */
    public void loadResized(Context context, ImageView imageView, String url, int radius, int sampling) {
        runWhenAgreed(() -> loadFadeInto(context, url, radius, sampling, imageView));
    }

    public void loadSimple(Context context ,ImageView imageView, String url) {
        // Placeholder id 0 means no placeholder drawable is looked up.
        loadWithPlaceholder(context, imageView, url, 0);
    }

    public void loadWithPlaceholder(Context context ,ImageView imageView, String url, int placeholderResId) {
        loadWithSize(context, imageView, url, placeholderResId, 0, 0);
    }

    public void loadWithSize(Context context,ImageView imageView, String url, int placeholderResId, int width, int height) {
        // Palette extraction is passed as true, so doLoad attaches its palette and reporting
        // listeners.
        loadWithPlaceholderRes(context, imageView, url, placeholderResId, width, height, true);
    }

    public void loadWithDrawable(Context context, ImageView imageView, String url, Drawable placeHolder) {
        // The drawable is used only as the placeholder, and no error drawable is set; the request
        // follows the Context's lifecycle through Glide.with(context).
        loadWithManager(Glide.with(context), imageView, url, placeHolder, 0, 0, true, null);
    }

    @SuppressLint("CheckResult")
    public void loadBitmap(Context context, String url, final LoadCallback callback) {
        // centerCrop changes this options object itself; its return value is not needed.
        RequestOptions options = new RequestOptions();
        options.centerCrop();

        // The result is delivered as a BitmapDrawable to the SimpleTarget, which forwards its
        // bitmap or the failure drawable to the callback. There is no CDN rewrite or timing report
        // on this path.
        runWhenAgreed(() -> ((RequestBuilder) Glide.with(context).load(url).sizeMultiplier(sizeMultiplier).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options))
                .into(new SimpleTarget<BitmapDrawable>() {//注意此处泛型
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
                      callback.onBitmapReady(resource.getBitmap());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onLoadFailed(errorDrawable);
                    }
                }));
    }


    public void loadFragmentWithResource(Fragment fragment, ImageView imageView, String url, int placeholderResId) {
        // Returns without loading when the fragment is null or not attached, so
        // Glide.with(fragment) is reached only for an attached fragment.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        Drawable placeholder =  null;
        if(placeholderResId != 0){
            placeholder = fragment.getResources().getDrawable(placeholderResId);
        }
        // The same drawable is passed as placeholder and as error image, so a failed load shows it
        // too.
        loadWithManagerFallback(Glide.with(fragment), imageView, url, placeholder, placeholder, 0, 0, true, null);
    }

    public void loadFragmentWithResourceCallback(Fragment fragment, ImageView imageView, String url, int placeholderResId, LoadCallback callback) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        // Unlike loadFragmentWithResource, the resource drawable is only the placeholder here, and
        // the error slot stays null.
        if(placeholderResId != 0){
            Drawable placeholder = fragment.getResources().getDrawable(placeholderResId);
            loadWithManager(Glide.with(fragment), imageView, url, placeholder, 0, 0, true, callback);
        }
        else{
            loadWithManager(Glide.with(fragment), imageView, url, null, 0, 0, true, callback);
        }
    }

    public void loadFragmentWithDrawable(Fragment fragment, ImageView imageView, String url, Drawable placeHolderDrawable) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // The caller's drawable serves as both placeholder and error image.
        loadWithManagerFallback(Glide.with(fragment), imageView, url, placeHolderDrawable, placeHolderDrawable, 0, 0, true, null);
    }

    public void loadFragmentWithCallback(Fragment fragment, ImageView imageView, String url, LoadCallback callback) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        loadWithManager(Glide.with(fragment), imageView, url, null, 0, 0, true, callback);
    }

    public void loadFragmentWithRatio(Fragment fragment, ImageView imageView, String url, LoadCallback callback, float ratio) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // A ratio above 0 makes doLoad apply CirclePaddingCrop with white padding; 0 or less skips
        // it.
        loadWithManagerRatio(Glide.with(fragment), imageView, url, null, 0, 0, true, callback, ratio);
    }

    public void loadFragmentDeferred(Fragment fragment, ImageView imageView, String url, boolean circleCrop) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // circleCrop true adds Glide's circle crop in doLoad, with palette extraction still on.
        loadDeferred(Glide.with(fragment), imageView, url, null, null, 0, 0, true, null, 0.0f, circleCrop);
    }

    @Override
    public void update() {
        // Runs queued loads in the order they were queued, without checking the agreement flag
        // itself. Each entry is removed only after it runs, so one that throws stays at the head
        // and the rest stay queued.
        if(!pendingRunnables.isEmpty()) {
            while (!pendingRunnables.isEmpty()) {
                pendingRunnables.get(0).run();
                pendingRunnables.remove(0);
            }
        }
    }

    /**
     * 加载渐显显示的图片
     */
    private void loadFadeInto(Context context, String url, int radius, int sampling, ImageView imageView) {

        // Cross-fades the blurred image into the view; sizeMultiplier and automatic disk caching
        // match the other paths.
        Glide.with(context)
                .load(url)
                .sizeMultiplier(sizeMultiplier)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(radius, sampling))
                .into(imageView);
    }

    private void loadWithPlaceholderRes(Context context, ImageView imageView, String url, int placeholderResId, int width, int height, boolean withPalette) {
        Drawable placeholder = null;
        if(placeholderResId != 0){
            // A nonzero resource id is resolved through the context's resources; 0 leaves the
            // placeholder null.
            placeholder = context.getResources().getDrawable(placeholderResId);
        }
        loadWithManager(Glide.with(context), imageView, url, placeholder, width, height, withPalette, null);
    }


    @SuppressLint("CheckResult")
    private void loadWithManager(RequestManager requestManager, ImageView imageView, String url, Drawable placeholder, int width, int height, boolean withPalette,
                                 LoadCallback callback) {
        // Passes a null error drawable, so only the placeholder is set.
        loadWithManagerFallback(requestManager, imageView, url, placeholder, null, width, height, withPalette, callback);
    }

    private void loadWithManagerRatio(RequestManager requestManager, ImageView imageView, String url, Drawable placeholder, int width, int height, boolean withPalette,
                                 LoadCallback callback, float ratio) {
        loadWithManagerFallbackRatio(requestManager, imageView, url, placeholder, null, width, height, withPalette, callback, ratio);
    }

    private void loadWithManagerFallback(RequestManager requestManager, ImageView imageView, String url, Drawable placeholder,
                                         Drawable fallback, int width, int height, boolean withPalette,
                                         LoadCallback callback) {
        // Ratio 0.0f keeps doLoad from adding the padded ring crop.
        loadWithManagerFallbackRatio(requestManager, imageView, url, placeholder, fallback, width, height, withPalette, callback, 0.0f);
    }

    private void loadWithManagerFallbackRatio(RequestManager requestManager, ImageView imageView, String url, Drawable placeholder,
                                      Drawable fallback, int width, int height, boolean withPalette,
                                      LoadCallback callback, float ratio) {
        // Circle crop is off on this path; only loadFragmentDeferred turns it on.
        loadDeferred(requestManager, imageView, url, placeholder, fallback, width, height, withPalette, callback, ratio, false);
    }

    @SuppressLint("CheckResult")
    private void loadDeferred(RequestManager requestManager,
                              ImageView imageView,
                              String url,
                              Drawable placeholder,
                              Drawable fallback,
                              int width,
                              int height,
                              boolean withPalette,
                              LoadCallback callback,
                              float ratio,
                              boolean isCircleCrop) {
        // The lambda captures these arguments now, so a queued request later runs with this same
        // view, URL and request manager.
        runWhenAgreed(() -> doLoad(url, placeholder, fallback, ratio, isCircleCrop, requestManager, withPalette, callback, imageView));
    }

    private void doLoad(String originUrl,
                        Drawable placeholder,
                        Drawable fallback,
                        float ratio,
                        boolean isCircleCrop,
                        RequestManager requestManager,
                        boolean withPalette,
                        LoadCallback callback,
                        ImageView imageView) {
        // The rewritten URL is what Glide loads and what the timing reports carry; originUrl only
        // decides whether a failure is counted.
        String url = CDNManager.getInstance().createNewUrl(originUrl);


        try {
            // fallback becomes the error drawable shown when the load fails; null arguments leave
            // those slots unset.
            RequestOptions options = new RequestOptions().placeholder(placeholder).error(fallback);
            if (ratio > 0f) {
                options = options.transform(new CirclePaddingCrop(Color.WHITE, ratio));
            }
            if (isCircleCrop) {
                options = options.circleCrop();
            }
            // sizeMultiplier comes from ImageLoaderBase; AUTOMATIC lets Glide choose what to cache
            // on disk for this source.
            RequestBuilder requestBuilder = requestManager.load(url).sizeMultiplier(sizeMultiplier).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(options);

            // Listeners are attached only when withPalette is true; with false, the callback is
            // never invoked and no timing is reported.
            if (withPalette) {
                // Passes the listener as the palette helper's result; the RequestListener below is
                // added alongside it on the same request.
                requestBuilder.listener(com.github.florent37.glidepalette.GlidePalette.with(url)
                        .use(3)
                        .intoCallBack(new com.github.florent37.glidepalette.BitmapPalette.CallBack() {
                            @Override
                            public void onPaletteLoaded(@NonNull Palette palette) {
                                notifyPalette(palette);
                            }
                        }))
                                .addListener(new RequestListener() {
                                    // Captured when the listener is built, just before into()
                                    // starts the request, so the reported duration covers queueing
                                    // as well as the load.
                                    final long startTime = System.currentTimeMillis();

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                        // Loads with a null or empty original URL are neither
                                        // counted against the CDN nor reported.
                                        if (!TextUtils.isEmpty(originUrl)) {
                                            CDNManager.getInstance().addErrorCount();
                                            String err = e != null ? "GlideLoader onLoadFailed: " + e.getMessage() : "";
                                            reportLoadTiming(url, err, startTime, System.currentTimeMillis(), false, -1);
                                        }

                                        if(callback != null){
                                            // The callback receives null rather than Glide's error
                                            // drawable.
                                            callback.onLoadFailed(null);
                                        }
                                        // Returning false lets Glide still apply the error
                                        // drawable to the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        // Only BitmapDrawable results produce a bitmap; other
                                        // drawable types skip the callback but are still reported
                                        // as a success.
                                        if(callback != null && resource instanceof BitmapDrawable){
                                            callback.onBitmapReady(((BitmapDrawable) resource).getBitmap());
                                        }
                                        // Success is reported with status 200 and resets
                                        // CDNManager's error count whatever originUrl was.
                                        reportLoadTiming(url, "GlideLoader onResourceReady", startTime, System.currentTimeMillis(), true, 200);
                                        CDNManager.getInstance().clearErrorCount();
                                        // Returning false lets Glide put the resource into the
                                        // view as usual.
                                        return false;
                                    }
                                }
                        );
            }

            requestBuilder.into(imageView);
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are logged here and not
            // rethrown.
            LogUtils.error("GlideLoader", " load error " + e.getMessage());
        }

    }

    private void reportLoadTiming(String url, String message, long startTime, long currentTimeMillis, boolean success, int statusCode) {
        // Duration is end minus start in milliseconds. The event is tagged flowimage, and the
        // success flag tells NetReportHelper which outcome to record.
        NetReportHelper.reportEvent(NetReportHelper.buildEvent(url, statusCode, message, "flowimage",
                startTime, currentTimeMillis, currentTimeMillis - startTime), success);
    }

    private static void runWhenAgreed(Runnable r) {
        // When agreed, runs r right away on the calling thread; otherwise appends it to the shared
        // static queue that update() drains.
        if (CommonParams.isAgreementAgreed()) {
            r.run();
        } else {
            pendingRunnables.add(r);
        }
    }
}
