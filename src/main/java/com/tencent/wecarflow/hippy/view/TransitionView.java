package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.views.view.HippyViewGroup;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.hippy.WecarFlowImageLoader;
import com.tencent.wecarflow.image.TransitionBitmapUtil;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.skin.SkinPackage;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Hippy view group that cross-fades from the previous image (mLastSource) to the current one
 * (mSource), both center-cropped. It then lays a blended color block and a translucent mask over
 * them and draws its children on top. Bitmaps and picked colors are read from
 * TransitionBitmapUtil's cache, keyed by the source path.
 */
@Keep
public class TransitionView extends HippyViewGroup {
    private static final String TAG = "TransitionView";

    /**
     * tryStartTransition sets PREPARING while the bitmaps load, and success moves the state to
     * STARTING. The next draw restarts the fade and moves to RUNNING, which is kept after the fade
     * ends. NONE is only the initial value and draws no image.
     */
    private final static int TRANSITION_PREPARING = -1;
    private final static int TRANSITION_STARTING = 0;
    private final static int TRANSITION_RUNNING = 1;
    private final static int TRANSITION_NONE = 2;

    private int mTransitionState = TRANSITION_NONE;
    private long mStartTimeMillis = 0;
    /**
     * Opacity of the current image and color, 0 to 255; the previous ones get 255 minus this.
     * drawAnimatedImage updates it before drawAnimatedColor reads it.
     */
    private int mAlpha = 0;

    // fade in time span
    private float mFadeInOutTime = 500;

    // brightness value thresholds for light color, 0 - 1
    private float mBrightnessThreshold = 0.55f;
    // darkness value thresholds for dark color, 0 - 1
    private float mDarknessThreshold = 0f;

    // alpha value for the color block
    private float mPickedColorAlpha = 0.7f;

    // alpha value for the black mask use to darken the whole view
    private float mMaskColorAlpha = 0.3f;
    /**
     * Passed to asBitmap together with mSampling; setParams overrides both from indices 0 and 1.
     */
    private int mRadius = 30;
    private int mSampling = 1;

    // image path
    private String mDefaultSource = null;
    private String mSource = null;
    // the previous source, faded out during a transition
    private String mLastSource = null;

    // background color of the whole view, typically a dark color
    private String mMaskColor = "#000000";
    // color of the current image
    private int mColor = Integer.MAX_VALUE;
    // color of the last image
    private int mLastColor = Integer.MAX_VALUE;
    // the last params set from the front end
    private HippyArray mParams = new HippyArray();
    /**
     * Shared by every layer. Each pass calls clearPainter first, because otherwise the alpha of
     * the previous layer would carry over.
     */
    private final Paint mPaint = new Paint();

    // range: [0, 255]
    private int mFrom;
    /**
     * Start and end opacity of the fade, set to 0 and 255 by resetTransition.
     */
    private int mTo;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Kept apart from mDisposables so stopRetry can cancel only the retry chain.
     */
    private Disposable mRetryDisposable;

    public TransitionView(@NonNull Context context) {
        super(context);
    }

    // return the image path with CDN if used, or a local skin file / asset path otherwise.
    private String convertUrl(String url) {
        // A null path maps to "".
        if (url == null) {
            return "";
        }
        // Remote URLs are rewritten through CDNManager; anything else is first looked up in the
        // current skin package.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return CDNManager.getInstance().createNewUrl(url);
        } else {
            // use the local image
            SkinPackage skin = SkinUpdateManager.getInstance().getCurrentSkinPackage();
            if (skin != null) {
                String skinId = skin.getSkinPackageInfo().getSkinPackageId();
                String localName = url;
                // get filename
                if (url.contains(File.separator)) {
                    localName = url.substring(url.lastIndexOf(File.separator) + 1);
                }

                // check local image according to skin id
                String localDir = SkinUpdateManager.getInstance().getSkinDirPath() + skinId;
                String customDir = TestDynamicShowHelper.getInstance(getContext()).getSkinsDir();
                // A non-empty custom skin directory replaces the one derived from the skin id.
                if (!TextUtils.isEmpty(customDir)) {
                    // use custom skin
                    localDir = customDir;
                }
                File localFile = new File(localDir, localName);
                if (localFile.exists()) {
                    // Returns a plain absolute path, without a scheme.
                    return Uri.parse(localFile.getAbsolutePath()).toString();
                }
            }
            // still not found, use the default image in assets
            if (url.startsWith("assets://")) {
                url = "file:///android_asset/" + url.substring(url.indexOf("assets/"));
            }
        }
        return url;
    }

    private void clearPainter() {
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setAlpha(0xFF);
    }

    /**
     * Blends the two picked colors with the same mAlpha as the images, scaled by
     * mPickedColorAlpha, then adds a fixed mask. With 0.7 and mAlpha 128 the old color gets alpha
     * 89 and the new one 90; a mask alpha of 0.3 gives 77.
     */
    private void drawAnimatedColor(Canvas canvas) {
        clearPainter();

        int last = mAlpha;

        // the last color
        mPaint.setColor(mLastColor);
        // setColor also sets the paint alpha from the color itself, so setAlpha has to follow it,
        // here and below.
        mPaint.setAlpha(Math.round(mPickedColorAlpha * (0xFF - last)));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        // the new color
        mPaint.setColor(mColor);
        mPaint.setAlpha(Math.round(mPickedColorAlpha * last));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        // the mask
        mPaint.setColor(Color.parseColor(mMaskColor));
        mPaint.setAlpha(Math.round(mMaskColorAlpha * 0xFF));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    // draw the last bitmap and the new bitmap with alpha to create a fade-in-out effect
    // return whether run(true) or ends(false)
    private boolean drawAnimatedImage(Canvas canvas) {
        clearPainter();

        boolean run = false;
        int last = 0xFF;
        int next = 0;

        switch (mTransitionState) {
            case TRANSITION_PREPARING:
                // preparing case: no image to draw, using last bitmap and current color instead
                Bitmap bitmap = TransitionBitmapUtil.getInstance().getBitmapFromCache(mLastSource);
                if (bitmap != null) {
                    drawBitmap(canvas, bitmap);
                }
                // mAlpha is left as is, so the color block keeps its last blend. Returning false
                // stops the redraw loop until the load result calls invalidate.
                return false;
            case TRANSITION_STARTING:
                // preparation completed, start fade-in at next draw
                resetTransition();
                // This frame still draws with next = 0, i.e. only the previous image; run = true
                // asks for the next frame.
                mTransitionState = TRANSITION_RUNNING;
                run = true;
                break;
            case TRANSITION_RUNNING:
                // fading
                long current = SystemClock.uptimeMillis();
                // Elapsed milliseconds over mFadeInOutTime; e.g. 250 of 500 gives 0.5 and next = 0
                // + round(255 * 0.5) = 128. The start time is fixed by resetTransition, so
                // changing mFadeInOutTime mid-fade changes the speed at once.
                float progress = (current - mStartTimeMillis) / mFadeInOutTime;
                if (progress >= 1.0f) {
                    // complete fade-in
                    run = false;
                } else {
                    // running fade-in
                    run = true;
                }
                // Clamped so the last frame lands exactly on mTo.
                progress = Math.min(progress, 1.0f);
                // current progress range: [0.0, 1.0]
                next = mFrom + Math.round((mTo - mFrom) * progress);
                break;
            // Reached with TRANSITION_NONE, before any transition was started.
            default:
                LogUtils.error(TAG, "onDraw: fall into default case");
                return false;
        }

        // current progress range: [0, 255]
        int current = next;
        last = 0xFF - current;
        // Read afterwards by drawAnimatedColor in the same dispatchDraw.
        mAlpha = current;

        Bitmap bitmap0 = TransitionBitmapUtil.getInstance().getBitmapFromCache(mLastSource);
        Bitmap bitmap1 = TransitionBitmapUtil.getInstance().getBitmapFromCache(mSource);

        // A missing bitmap falls back to the default image; drawing stops only if that is not
        // cached either.
        if (bitmap0 == null) {
            // no last image specified
            LogUtils.debug(TAG, "onDraw: null==last");
            bitmap0 = TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource);
        }

        if (bitmap1 == null) {
            // not loaded successfully, using default pic instead
            LogUtils.debug(TAG, "onDraw: null==current");
            bitmap1 = TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource);
        }

        Bitmap[] bitmaps = {bitmap0, bitmap1};
        if (bitmaps[0] == null || bitmaps[1] == null) {
            LogUtils.error(TAG, "onDraw: no default image found");
            return false;
        }

        // draw the last image with fade-out
        if (last > 0) {
            mPaint.setAlpha(last);
            drawBitmap(canvas, bitmaps[0]);
        }
        // draw the current image with fade-in
        if (current > 0) {
            mPaint.setAlpha(current);
            drawBitmap(canvas, bitmaps[1]);
        }
        return run;
    }

    // center-crop the bitmap to the view's aspect ratio
    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        // The 0.001 keeps a zero height from dividing by zero. Example: a 1000x500 bitmap in a
        // 500x500 view keeps its middle columns. Because of the padding and ceil/floor rounding
        // inward, the source rect comes out as (251, 0, 749, 500).
        double bitmapAspect = (float) bitmap.getWidth() / (bitmap.getHeight() + 0.001f);
        double viewAspect = (float) getWidth() / (getHeight() + 0.001f);

        double srcLeft, srcTop, srcRight, srcBottom;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        double drawWidth = width;
        double drawHeight = height;

        if (bitmapAspect > viewAspect) {
            drawWidth = viewAspect * bitmap.getHeight();
        } else {
            drawHeight = bitmap.getWidth() / viewAspect;
        }

        srcLeft = (width - drawWidth) / 2;
        srcTop = (height - drawHeight) / 2;
        srcRight = (width + drawWidth) / 2;
        srcBottom = (height + drawHeight) / 2;

        Rect src = new Rect(
                (int) Math.ceil(srcLeft),
                (int) Math.ceil(srcTop),
                (int) Math.floor(srcRight),
                (int) Math.floor(srcBottom));

        Rect dst = new Rect(0, 0, getWidth(), getHeight());

        canvas.drawBitmap(bitmap, src, dst, mPaint);
    }

    /**
     * Restarts the fade clock and opacity; only called when a STARTING frame is drawn.
     */
    private void resetTransition() {
        mStartTimeMillis = SystemClock.uptimeMillis();
        mFrom = 0;
        mTo = 255;
        mAlpha = 0;
    }

    /**
     * Reloads the previous and then the current bitmap, signalling an error as soon as either is
     * missing, so the chain is run again. A successful load restarts the transition. Picked colors are left to
     * tryStartTransition, whose loads read the cache first.
     */
    private void retry() {
        // At most one retry chain is kept at a time.
        stopRetry();
        mRetryDisposable = Observable.<Boolean>create(emitter -> {
            LogUtils.info(TAG, "retry: start");
            Bitmap bitmap = syncLoadWithCache(mLastSource);
            if (bitmap == null) {
                LogUtils.info(TAG, "retry: failed " + mLastSource);
                emitter.onError(new IllegalStateException("retry: failed " + mLastSource));
                return;
            }
            bitmap = syncLoadWithCache(mSource);
            if (bitmap == null) {
                LogUtils.info(TAG, "retry: failed " + mSource);
                emitter.onError(new IllegalStateException("retry: failed " + mSource));
                return;
            }
            // success
            emitter.onNext(true);
        }).delay(2500L, TimeUnit.MILLISECONDS, true).retry(WecarFlowImageLoader.maxRetryCount).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(success -> {
            LogUtils.info(TAG, "retry: subscribe " + success);
            // success, stop and restart the transition
            tryStartTransition();
            // tryStartTransition does not touch mRetryDisposable, so this chain is ended here
            // explicitly.
            stopRetry();
        }, throwable -> {
            LogUtils.info(TAG, "retry: subscribe " + throwable.getLocalizedMessage());
            stopRetry();
        });
    }

    /**
     * No-op when no retry was started or it is already disposed.
     */
    private void stopRetry() {
        if (mRetryDisposable != null && !mRetryDisposable.isDisposed()) {
            mRetryDisposable.dispose();
        }
    }

    /**
     * Uses the cached color for the path when present, otherwise asks asColor with the given
     * thresholds.
     */
    private int syncGetMaskColor(String path, Bitmap bitmap, float brightness, float darkness) {
        int color;
        Integer maybeColor = TransitionBitmapUtil.getInstance().getColorFromCache(path);
        if (null == maybeColor) {
            color = TransitionBitmapUtil.getInstance().asColor(path, bitmap, brightness, darkness);
        } else {
            color = maybeColor;
        }
        return color;
    }

    /**
     * The path, not the converted URL, is the cache key; convertUrl only runs on a miss.
     */
    private Bitmap syncLoadWithCache(String path) {
        Bitmap bitmap = TransitionBitmapUtil.getInstance().getBitmapFromCache(path);
        if (null == bitmap) {
            String source = convertUrl(path);
            bitmap = TransitionBitmapUtil.getInstance().asBitmap(getContext(), path, source, mRadius, mSampling);
        }

        return bitmap;
    }

    /**
     * Layer order: background, images, color block and mask, children. After that, either the next
     * frame is requested or the finished fade is committed.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Without a cached default image, only a flat gray and the children are drawn, and no
        // redraw loop starts.
        Bitmap bg = TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource);
        if (bg == null){
            canvas.drawColor(Color.parseColor("#606060"));
            // 绘制孩子
            super.dispatchDraw(canvas);
            return;
        }

        canvas.drawColor(Color.BLACK);

        // draw the images only when the view has a size and a default source is set
        boolean run = false;
        if (width > 0 && height > 0 && !TextUtils.isEmpty(mDefaultSource)) {
            run = drawAnimatedImage(canvas);
        }

        // draw the color block to hide the delay before image start showing
        drawAnimatedColor(canvas);

        // 绘制孩子
        super.dispatchDraw(canvas);

        // After a fade, the current source becomes the previous one, so the next transition fades
        // from it. This repeats on every later draw while the state stays RUNNING. It is never
        // reached while PREPARING, so a load in progress keeps its previous source.
        if (run) {
            invalidate();
        } else if (mTransitionState == TRANSITION_RUNNING) {
            // set the last source as the current source for the next transition
            LogUtils.debug(TAG, "set mLastSource to " + mSource);
            mLastSource = mSource;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDisposables.clear();
        stopRetry();
        // The bitmap cache is cleared only when the player-cache config forbids caching.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isForbiddenPlayerCache()) {
            TransitionBitmapUtil.getInstance().clearBitmapCache();
        }
    }

    /**
     * mMaskColor is parsed on every draw, so it must be a string Color.parseColor accepts.
     */
    public void setColor(String color) {
        LogUtils.debug(TAG, "setColor: " + color);

        mMaskColor = color;
        // Integer.MAX_VALUE marks the picked colors as unset. The first call seeds both with the
        // mask color, so the color block has a defined color before any image color is picked.
        if (Integer.MAX_VALUE == mLastColor) {
            mLastColor = Color.parseColor(mMaskColor);
            mColor = Color.parseColor(mMaskColor);
        }
    }

    /**
     * Empty previous or current sources are filled with the default, so the first call fades from
     * the default image to the current source, or to itself. With no usable source at all, nothing
     * is started or redrawn.
     */
    @Override
    public void setDefaultSource(String src) {
        LogUtils.debug(TAG, "setDefaultSource: " + src);

        mDefaultSource = src;
        if (TextUtils.isEmpty(mLastSource)) {
            mLastSource = mDefaultSource;
        }
        if (TextUtils.isEmpty(mSource)) {
            mSource = mDefaultSource;
        }

        if (TextUtils.isEmpty(mLastSource) || TextUtils.isEmpty(mSource)) {
            return;
        }

        tryStartTransition();

        invalidate();
    }

    /**
     * Fade length in milliseconds.
     */
    public void setFadeInOutTime(float fadeInOutTime) {
        LogUtils.debug(TAG, "setFadeInOutTime: " + fadeInOutTime);
        mFadeInOutTime = fadeInOutTime;

        invalidate();
    }

    /**
     * A shorter array leaves the remaining values unchanged, and null changes nothing. New values
     * only affect bitmaps and colors not yet cached under their path, since cached entries are
     * reused; invalidate only redraws.
     */
    public void setParams(HippyArray params) {
        if (params == null) {
            LogUtils.error(TAG, "setParams: params is null");
            return;
        }
        mParams = params;

        // params for redraw
        // params[0]: radius
        // params[1]: sampling
        // params[2]: pickedColorAlpha,
        // params[3]: maskColorAlpha,
        // params[4]: darkness
        // params[5]: brightness

        // radius, default is 30
        if (mParams.size() >= 1) {
            mRadius = mParams.getInt(0);
        }

        // sample rate, default is 1
        if (mParams.size() >= 2) {
            mSampling = mParams.getInt(1);
        }

        // picked
        if (mParams.size() >= 3) {
            mPickedColorAlpha = (float) mParams.getDouble(2);
        }

        // masked
        if (mParams.size() >= 4) {
            mMaskColorAlpha = (float) mParams.getDouble(3);
        }

        // type of black
        if (mParams.size() >= 5) {
            mDarknessThreshold = (float) mParams.getDouble(4);
        }

        // type of white
        if (mParams.size() >= 6) {
            mBrightnessThreshold = (float) mParams.getDouble(5);
        }

        LogUtils.debug(TAG, "setParams: mRadius=" + mRadius + ", mSampling=" + mSampling + ", mPickedColorAlpha=" + mPickedColorAlpha + ", mMaskColorAlpha=" + mMaskColorAlpha + ", mDarknessThreshold=" + mDarknessThreshold + ", mBrightnessThreshold=" + mBrightnessThreshold);

        invalidate();
    }

    /**
     * An unchanged source is ignored; an empty one falls back to the default. Until a previous
     * source exists nothing starts, and setDefaultSource starts it later.
     */
    public void setSource(String src) {
        LogUtils.debug(TAG, "setSource: " + src);
        if (TextUtils.equals(src, mSource)) {
            return;
        }

        if (TextUtils.isEmpty(src)) {
            mSource = mDefaultSource;
        } else {
            mSource = src;
        }

        if (TextUtils.isEmpty(mLastSource) || TextUtils.isEmpty(mSource)) {
            return;
        }

        tryStartTransition();

        invalidate();
    }

    /**
     * Loads the previous and then the current bitmap and stores their picked colors in mLastColor
     * and mColor. Until a result arrives, the view stays PREPARING and shows only the previous
     * bitmap. A failed load hands over to retry(); an error is only logged.
     */
    public void tryStartTransition() {
        // start preparing: sync load every bitmaps
        mTransitionState = TRANSITION_PREPARING;

        mDisposables.clear();
        Disposable disposable = Observable.<Boolean>create(emitter -> {
            Bitmap bitmap;

            // last image
            bitmap = syncLoadWithCache(mLastSource);
            if (bitmap == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            mLastColor = syncGetMaskColor(mLastSource, bitmap, mBrightnessThreshold, mDarknessThreshold);
            // When the previous image is the default, a redraw is requested now so it appears
            // during PREPARING without waiting for the new image.
            if (TextUtils.equals(mLastSource, mDefaultSource)) {
                // for default image, no need to wait.
                postInvalidate();
            }

            // new image
            bitmap = syncLoadWithCache(mSource);
            if (bitmap == null) {
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }
            mColor = syncGetMaskColor(mSource, bitmap, mBrightnessThreshold, mDarknessThreshold);

            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool)).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (Boolean.TRUE.equals(result)) {
                // success, a transition will occur via onDraw
                LogUtils.info(TAG, "tryStartTransition: success");
                mTransitionState = TRANSITION_STARTING;
            } else {
                LogUtils.info(TAG, "tryStartTransition: retry");
                // Contiuing to retry
                retry();
            }

            // redraw with the new state
            invalidate();
        }, exception -> {
            LogUtils.info(TAG, "tryStartTransition: " + exception.getLocalizedMessage());
        });
        mDisposables.add(disposable);
    }
}
