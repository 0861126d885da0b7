/*
 * Loads images into views through Glide, either directly or as two blurred compositions: a
 * rotated, rounded cover drawn over a tinted blur of itself, or a tinted blur placed behind
 * another view. ImageLoader2 is a lazily created singleton that registers itself with CommonParams
 * as an AgreementObserver. Work that needs the user agreement is queued in a static list until
 * update() drains it. Glide delivers the decoded drawable to a CustomViewTarget, RxJava redraws it
 * on RequestUtils.fixedThreadPool, and the result is applied on the main thread. The remaining
 * public methods forward unchanged to an ImageLoader delegate.
 */
package com.tencent.wecarflow.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.wecarflow.network.AgreementObserver;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.CDNManager;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader2 extends ImageLoaderBase implements AgreementObserver {

    /**
     * Receives every plain load call; this class itself only implements the blur paths.
     */
    private final ImageLoader delegate = new ImageLoader();

    /**
     * Registering here makes update() the hook that drains pendingTasks once the agreement is
     * accepted.
     */
    private ImageLoader2() {
        CommonParams.addObserver(this);
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance() call, and class
     * initialization guarantees only one instance.
     */
    private static class InstanceHolder {
        private static ImageLoader2 instance = new ImageLoader2();
    }

    public static ImageLoader2 getInstance() {
        return InstanceHolder.instance;
    }

    // Tasks deferred until the user agreement has been accepted
    private static final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Captures every argument in a lambda, so a deferred load still targets the same fragment and
     * view when it finally runs.
     */
    public void loadBlurredImageWhenAgreed(
        Fragment fragment,
        ImageView imageView,
        String url,
        int left,
        int top,
        int width,
        int height,
        float cornerRadius) {
        runWhenAgreed(
            () ->
                loadBlurredImage(
                    url, fragment, imageView, left, top, width, height, cornerRadius));
    }

    /**
     * Runs inline on the caller's thread when agreed, otherwise appends; repeated calls are not
     * merged, so each queued call runs once later, in call order.
     */
    private static void runWhenAgreed(Runnable runnable) {
        boolean isAgreed = CommonParams.isAgreementAgreed();
        if (isAgreed) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Each call gets its own CompositeDisposable captured by the target, so failing or clearing
     * this request disposes only its own pending blur work.
     */
    private void loadBlurredImage(
        String url,
        Fragment fragment,
        ImageView imageView,
        int startX,
        int startY,
        int width,
        int height,
        float rp) {
        io.reactivex.disposables.CompositeDisposable mCompositeDisposable =
            new io.reactivex.disposables.CompositeDisposable();
        String newUrl = CDNManager.getInstance().createNewUrl(url);

        RequestOptions requestOptions = new RequestOptions();
        // sizeMultiplier is the inherited field; the CDN-rewritten URL, not the raw one, is what
        // Glide loads.
        RequestBuilder<Drawable> builder = Glide.with(fragment).load(newUrl)
            .sizeMultiplier(sizeMultiplier)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .apply(requestOptions);
        CustomViewTarget<ImageView, Drawable> target = new CustomViewTarget<ImageView, Drawable>(
            imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                @Nullable Transition<? super Drawable> transition) {
                // The source may be the drawable's own bitmap rather than a copy; the blur
                // pipeline only reads it.
                Bitmap bitmap = toBitmap(resource);
                io.reactivex.disposables.Disposable disposable = applyRotatedBlur(bitmap, imageView, startX,
                    startY, width, height, rp);
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                mCompositeDisposable.clear();
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                imageView.setImageDrawable(null);
                mCompositeDisposable.clear();
            }
        };
        builder.into(target);
    }

    /**
     * Builds a full-view blurred backdrop from the image and draws a rounded, rotated copy at the
     * given rectangle; subscribes on the fixed pool and sets the bitmap on the main thread, and
     * errors are swallowed, leaving the view as it was.
     */
    private static io.reactivex.disposables.Disposable applyRotatedBlur(
        Bitmap bitmap,
        ImageView imageView,
        int startX,
        int startY,
        int width,
        int height,
        float rp) {

        return io.reactivex.Observable.<Bitmap>create(emitter -> {
            // The agreement is checked again here; if it is not accepted, the drawing is queued
            // and later runs on whatever thread calls update(), outside this subscription.
            runWhenAgreed(() -> {
                // Uses measured size, so the view must already be laid out; a zero size makes
                // createBitmap throw, which reaches the empty error handler when run inline.
                int dw = imageView.getMeasuredWidth();
                int dh = imageView.getMeasuredHeight();

                Bitmap drawBitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
                Canvas drawCanvas = new Canvas(drawBitmap);
                Paint paint = new Paint();
                // Stretches the source to fill the view without keeping its aspect ratio.
                drawCanvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, dw, dh), paint);

                // Default tint is black at alpha 51, about 20%, used when Palette finds no muted
                // swatch.
                int backgroundColor = Color.argb(51, 0, 0, 0);
                Palette.Swatch swatch = Palette.from(drawBitmap).generate().getMutedSwatch();
                if (swatch != null) {
                    float[] hsl = swatch.getHsl();
                    // Keeps the swatch hue but fixes saturation 0.78 and lightness 0.24, then
                    // applies it at alpha 76, about 30%, so any hue gives a dark, saturated tint.
                    hsl[1] = 0.78f;
                    hsl[2] = 0.24f;
                    int argb = ColorUtils.HSLToColor(hsl);
                    backgroundColor = Color.argb(76, Color.red(argb), Color.green(argb), Color.blue(argb));
                }
                drawCanvas.drawColor(backgroundColor);
                // Radius 48 with reuse enabled blurs drawBitmap in place; the return value is
                // ignored, so this relies on that in-place mode.
                jp.wasabeef.glide.transformations.internal.FastBlur.blur(drawBitmap, 48, true);
                // This second 30% black layer is added after blurring, so it stays uniform instead
                // of being smeared.
                drawCanvas.drawColor(Color.argb(76, 0, 0, 0));

                // Enables anti-aliasing and bitmap filtering before the rotated draw so its edges
                // are smoothed.
                drawCanvas.setDrawFilter(
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Bitmap mBitmap = createRoundedBitmap(bitmap, width, height, rp);
                // Rotates 9 degrees about the target rectangle's centre; e.g. startX 40, width 200
                // gives pivot x 140 (integer division, so width 201 also gives 100 for the half).
                drawCanvas.rotate(9, startX + width / 2, startY + height / 2);
                drawCanvas.drawBitmap(mBitmap, null, new Rect(startX, startY, startX + width, startY + height), new Paint());

                // Emits one bitmap and completes; there is no retry.
                emitter.onNext(drawBitmap);
                emitter.onComplete();
            });
        })
            .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(imageView::setImageBitmap, throwable -> { });
    }

    /**
     * 创建圆角图片
     */
    private static Bitmap createRoundedBitmap(Bitmap bitmap, int width, int height, float rp) {
        // width and height must be positive for createBitmap; the opaque rounded rectangle drawn
        // first acts as the mask.
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, rp, rp, paint);
        // SRC_IN keeps source pixels only where the mask is already opaque, so the corners stay
        // transparent; the source is scaled to width×height ignoring its aspect ratio.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return target;
    }

    public void loadBackgroundBlurWhenAgreed(
        Fragment fragment,
        ImageView imageView,
        String url,
        View blurView,
        View backView,
        boolean circle) {
        // Argument order changes here: backView becomes the view that receives the background, and
        // blurView only supplies the crop size and position.
        runWhenAgreed(
            () ->
                loadWithBackgroundBlur(url, fragment, circle, imageView, backView, blurView));
    }

    private void loadWithBackgroundBlur(
        String url, Fragment fragment, boolean circle,
        ImageView imageView, View view, View blurView) {
        io.reactivex.disposables.CompositeDisposable disposables =
            new io.reactivex.disposables.CompositeDisposable();
        String newUrl = CDNManager.getInstance().createNewUrl(url);

        RequestOptions requestOptions = new RequestOptions();
        RequestBuilder<Drawable> builder = Glide.with(fragment).load(newUrl)
            .sizeMultiplier(sizeMultiplier)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(requestOptions);
        // Circle crop changes what the image view shows, and so also the drawing cache that the
        // blur samples.
        if (circle) {
            builder = builder.circleCrop();
        }
        CustomViewTarget<ImageView, Drawable> target = new CustomViewTarget<ImageView, Drawable>(
            imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);

                // Non-bitmap results such as GIFs get the flat grey background instead of a blur;
                // a GifDrawable is started because this target does not animate it.
                if (!(resource instanceof BitmapDrawable)) {
                    view.setBackgroundColor(Color.rgb(31, 31, 31));
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).start();
                    }
                    return;
                }
                // Samples the view's rendered pixels, so the blur source already has the view's
                // scaling and crop applied; if the cache is still null after building, grey is
                // used.
                imageView.setDrawingCacheEnabled(true);
                Bitmap cacheBitmap = imageView.getDrawingCache();
                if (cacheBitmap == null) {
                    imageView.buildDrawingCache();
                    cacheBitmap = imageView.getDrawingCache();
                }
                if (cacheBitmap == null) {
                    view.setBackgroundColor(Color.rgb(31, 31, 31));
                    return;
                }
                // A mutable copy is taken because the view owns and reuses its drawing cache
                // bitmap.
                Bitmap bitmap = cacheBitmap.copy(cacheBitmap.getConfig(), true);

                io.reactivex.disposables.Disposable disposable = setBlurredBackground(
                    fragment.getContext(), bitmap, blurView, view,
                    bitmap1 -> jp.wasabeef.glide.transformations.internal.FastBlur.blur(bitmap1, 9, true)
                );

                disposables.add(disposable);
                // Clears any background the image view had.
                imageView.setBackground(null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                view.setBackgroundColor(Color.rgb(31, 31, 31));
                disposables.clear();
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                imageView.setImageDrawable(null);
                view.setBackgroundColor(Color.rgb(31, 31, 31));
                disposables.clear();
            }
        };

        builder.into(target);
    }

    /**
     * Crops the part of bitmap under blurView, tints it, runs the transform, and sets the result
     * as targetView's background on the main thread; any error gives the grey fallback.
     */
    private static io.reactivex.disposables.Disposable setBlurredBackground(
        Context context,
        Bitmap bitmap,
        View blurView,
        View targetView,
        BitmapTransform transformation
    ) {

        return io.reactivex.Observable.<Bitmap>create(
            emitter -> runWhenAgreed(() -> {
                Bitmap overlay = Bitmap.createBitmap(blurView.getMeasuredWidth(),
                    blurView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                // Shifting by -left/-top maps bitmap point (left, top) to the overlay origin; e.g.
                // left 100, top 50 and size 300×200 crops bitmap x 100–400, y 50–250, treating
                // bitmap coordinates as blurView's parent space.
                canvas.translate(-blurView.getLeft(), -blurView.getTop());

                Paint paint = new Paint();
                paint.setAlpha(255);
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bitmap, 0, 0, paint);

                // A white wash at alpha 45, about 18%, lightens the crop before the colour tint.
                int whiteColor = Color.argb(45, 255, 255, 255);
                canvas.drawColor(whiteColor);

                int argb = Color.argb(45, 255, 255, 255);
                // Palette reads the whole uncropped bitmap and falls back from muted to dark muted
                // to light muted, generating the palette again for each attempt.
                Palette.Swatch swatch = Palette.from(bitmap).generate().getMutedSwatch();
                // With no swatch at all, argb stays the same 18% white, so the wash is applied
                // twice.
                if (swatch == null) {
                    swatch = Palette.from(bitmap).generate().getDarkMutedSwatch();
                }
                if (swatch == null) {
                    swatch = Palette.from(bitmap).generate().getLightMutedSwatch();
                }

                if (swatch != null) {
                    float[] hsl = swatch.getHsl();
                    // Fixes saturation 0.72 and lightness 0.42 at alpha 107, about 42%, lighter
                    // and stronger than the rotated-cover tint.
                    hsl[1] = 0.72f;
                    hsl[2] = 0.42f;
                    int HSLToColor = ColorUtils.HSLToColor(hsl);
                    argb = Color.argb(107, Color.red(HSLToColor), Color.green(HSLToColor),
                        Color.blue(HSLToColor));
                }
                canvas.drawColor(argb);

                // Tinting happens before the transform, so the blur also softens the colour
                // layers.
                Bitmap result = transformation.transform(overlay);
                emitter.onNext(result);
                emitter.onComplete();
            })
        ).subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                bitmap1 -> targetView.setBackground(
                    new BitmapDrawable(context.getResources(), bitmap1)),
                throwable -> targetView.setBackgroundColor(Color.rgb(31, 31, 31))
            );
    }

    /**
     * Lets the caller choose the final processing step for the background overlay; the only caller
     * here passes a FastBlur call.
     */
    private interface BitmapTransform {
        Bitmap transform(Bitmap bitmap);
    }

    public void loadImage(
        final Fragment fragment, final ImageView imageView, final String url,
        final boolean circle
    ) {
        delegate.loadFragmentDeferred(fragment, imageView, url, circle);
    }

    /**
     * A BitmapDrawable with a bitmap is returned as-is; anything else is drawn at its intrinsic
     * size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Drawables with no positive intrinsic size, such as a plain colour, are drawn into a
            // single pixel.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas so the drawable fills the new bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void loadSized(Context context, ImageView view, String url, int targetW, int targetH) {
        delegate.loadResized(context, view, url, targetW, targetH);
    }

    public void loadWithContext(Context context, ImageView view, String url) {
        delegate.loadSimple(context, view, url);
    }

    public void loadWithPlaceholder(
        Context context, ImageView view, String url,
        Drawable placeholder
    ) {
        delegate.loadWithDrawable(context, view, url, placeholder);
    }

    /**
     * Fetches a bitmap by URL and reports it through the callback, with no target view.
     */
    public void preload(Context context, String url, LoadCallback callback) {
        delegate.loadBitmap(context, url, callback);
    }

    public void loadImageSimple(final Fragment fragment, final ImageView imageView, String url) {
        // Same as loadImage with circle cropping turned off.
        loadImage(fragment, imageView, url, false);
    }

    @Override
    public void update() {
        // Drains the queue first in, first out; a task is removed only after it runs, so if it
        // throws, it stays at the head and the exception escapes update().
        if (!pendingTasks.isEmpty()) {
            while (!pendingTasks.isEmpty()) {
                Runnable task = pendingTasks.get(0);
                task.run();
                pendingTasks.remove(0);
            }
        }
    }

    public void loadWithPlaceholderRes(
        final Fragment fragment, final ImageView imageView, String url,
        int placeholderRes
    ) {
        // Placeholder is given as a resource id here, unlike loadWithPlaceholder, which takes a
        // Drawable and a Context.
        delegate.loadFragmentWithResource(fragment, imageView, url, placeholderRes);
    }

    public void loadWithResAndListener(
        final Fragment fragment, final ImageView imageView,
        String url, int placeholderRes, LoadCallback callback
    ) {
        delegate.loadFragmentWithResourceCallback(fragment, imageView, url, placeholderRes,
            callback);
    }

    public void loadWithDrawablePlaceholder(
        final Fragment fragment, final ImageView imageView,
        String url, Drawable placeholder
    ) {
        delegate.loadFragmentWithDrawable(fragment, imageView, url, placeholder);
    }

    public void loadWithListener(
        final Fragment fragment,
        final ImageView imageView, String url, LoadCallback callback
    ) {
        delegate.loadFragmentWithCallback(fragment, imageView, url, callback);
    }

    public void loadWithListenerAndRadius(
        final Fragment fragment, final ImageView imageView,
        String url, LoadCallback callback, float cornerRadius
    ) {
        // cornerRadius is passed through unchanged as the delegate's last argument.
        delegate.loadFragmentWithRatio(fragment, imageView, url, callback, cornerRadius);
    }
}
