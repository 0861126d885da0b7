/*
 * Draws a background that cross-fades from the previous image source to the current one, then
 * covers it with a blend of each image's picked color and a mask color. setSource and
 * setDefaultSource call tryStartTransition, which loads both bitmaps and their colors on a worker
 * pool and then, on the main thread, either moves the state to STARTING or schedules retry. Each
 * dispatchDraw advances the fade through drawAnimatedImage and calls invalidate until the fade
 * ends, after which the current source becomes the last one. Pending loads and retries are
 * disposed when the view leaves the window.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.wecarflow.CDNManager;
import com.tencent.wecarflow.hippy.dynamicshow.TestDynamicShowHelper;
import com.tencent.wecarflow.hippy.WecarFlowImageLoader;
import com.tencent.wecarflow.image.TransitionBitmapUtil;
import com.tencent.wecarflow.network.RequestUtils;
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
 * 播放页面背景过渡
 */
@Keep
public class FlowTransitionView extends View {
  private static final String TAG = "TransitionView";

  /**
   * PREPARING while bitmaps load; STARTING once both are ready, and the next frame restarts the
   * clock; RUNNING while fading; NONE before any transition, which drawAnimatedImage treats as its
   * default case.
   */
  private static final int TRANSITION_PREPARING = -1;
  private static final int TRANSITION_STARTING = 0;
  private static final int TRANSITION_RUNNING = 1;
  private static final int TRANSITION_NONE = 2;

  private int mTransitionState = TRANSITION_NONE;

  private long mStartTimeMillis = 0;
  /**
   * Alpha range for the current image; the last image is drawn at 255 - mAlpha, so the two
   * opacities always add up to 255.
   */
  private int mFrom;
  private int mTo;
  private int mAlpha = 0;

  /**
   * Passed to TransitionBitmapUtil.asBitmap on load; setParams indexes 0 and 1 override them.
   */
  private int mRadius = 15;
  private int mSampling = 1;
  /**
   * These strings are keys into the TransitionBitmapUtil bitmap and color caches. mDefaultSource
   * stands in for either bitmap when it is missing.
   */
  private String mDefaultSource = null;
  private String mSource = null;
  private String mLastSource = null;
  private String mMaskColor = "#000000";
  /**
   * Integer.MAX_VALUE marks a color not yet set; setColor seeds both fields only while mLastColor
   * still holds it.
   */
  private int mColor = Integer.MAX_VALUE;
  private int mLastColor = Integer.MAX_VALUE;
  private Disposable mRetryDisposable;
  private HippyArray mParams = new HippyArray();

  private final Paint mPaint = new Paint();

  /**
   * Fade length in milliseconds, compared against the SystemClock.uptimeMillis difference.
   */
  private float mFadeInOutTime = 500.f;
  private float mBrightnessThreshold = 0.3f;
  private float mDarknessThreshold = 0.f;

  /**
   * Multipliers on 255-based alpha for the picked colors and the mask layer; setParams indexes 2
   * and 3 override them.
   */
  private float mPickedColorAlpha = 0.72f;
  private float mMaskColorAlpha = 0.3f;

  /**
   * Holds the tryStartTransition subscription; it is cleared on each new start and on detach.
   */
  private final CompositeDisposable mDisposables = new CompositeDisposable();

  public FlowTransitionView(@NonNull Context context) {
    super(context);
  }

  public FlowTransitionView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  private void clearPainter() {
    mPaint.setColor(Color.TRANSPARENT);
    mPaint.setAlpha(255);
  }

  /**
   * 转换图片链接
   *
   * http/https 链接交给 CDN 处理，其他链接优先从本地皮肤包中查找。
   */
  private String convertUrl(String url) {
    if (url == null) {
      return "";
    }
    // Network links go through the CDN; anything else is looked up in the current skin package
    // first.
    if (url.startsWith("http://") || url.startsWith("https://")) {
      return CDNManager.getInstance().createNewUrl(url);
    } else {
      // 从本地皮肤包文件夹中读取图片,路径不存在或无法读取时使用url;
      SkinUpdateManager skinUpdateManager = SkinUpdateManager.getInstance();
      SkinPackage skinPackage = skinUpdateManager.getCurrentSkinPackage();
      if (skinPackage != null) {
        String skinId = skinPackage.getSkinPackageInfo().getSkinPackageId();
        String imageName;
        // Only the file name is kept, e.g. "skin/bg/player.png" becomes "player.png", and it is
        // looked up in the skin folder.
        if (url.contains(File.separator)) {
          int start = url.lastIndexOf(File.separator) + 1;
          imageName = url.substring(start);
        } else {
          imageName = url;
        }
        String skinDirPath = skinUpdateManager.getSkinDirPath() + skinId;
        String dynamicSkinsDir =
            TestDynamicShowHelper.getInstance(getContext()).getSkinsDir();
        // A non-empty dynamic skins directory takes precedence over the installed skin package
        // directory.
        String folder = !TextUtils.isEmpty(dynamicSkinsDir) ? dynamicSkinsDir : skinDirPath;
        File src = new File(folder, imageName);
        // The local file is used only if it exists; otherwise the original url is returned.
        if (src.exists()) {
          return Uri.parse(src.getAbsolutePath()).toString();
        }
      }
      if (url.startsWith("assets://")) {
        url = "file:///android_asset/" + url.substring(url.indexOf("assets/"));
      }
      return url;
    }
  }

  /**
   * Paints three full-view layers. First the last color at (255 - mAlpha) * mPickedColorAlpha,
   * then the current color at mAlpha * mPickedColorAlpha, then the mask at 255 * mMaskColorAlpha.
   * For example, mAlpha 128 with 0.72 gives 91 and 92, and a mask factor of 0.3 gives 77.
   */
  private void drawAnimatedColor(Canvas canvas) {
    clearPainter();
    int curAlpha = mAlpha;
    int preAlpha = 255 - curAlpha;

    int M_preAlpha = Math.round(preAlpha * mPickedColorAlpha);
    int M_curAlpha = Math.round(curAlpha * mPickedColorAlpha);

    mPaint.setColor(mLastColor);
    // Paint.setColor also overwrites alpha, so each setAlpha must come after its setColor.
    mPaint.setAlpha(M_preAlpha);
    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    mPaint.setColor(mColor);
    mPaint.setAlpha(M_curAlpha);
    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

    mPaint.setColor(Color.parseColor(mMaskColor));
    int M_alpha = Math.round(255 * mMaskColorAlpha);
    mPaint.setAlpha(M_alpha);
    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
  }

  /**
   * @return 返回true，即需要继续刷新；返回false为终止刷新。
   */
  private boolean drawAnimatedImage(Canvas canvas) {
    clearPainter();
    switch (mTransitionState) {
      case TRANSITION_STARTING:
      case TRANSITION_RUNNING:
        boolean finished;
        // The first frame after STARTING restarts the clock at alpha 0 and switches to RUNNING
        // without advancing the fade.
        if (mTransitionState == TRANSITION_STARTING) {
          resetTransition();
          mTransitionState = TRANSITION_RUNNING;
          finished = false;
        } else {
          // Alpha grows linearly with elapsed time. For example, 250 ms into a 500 ms fade gives
          // rate 0.5 and mAlpha round(127.5) = 128; past the end, rate is clamped to 1 and mAlpha
          // to 255.
          float timePast = SystemClock.uptimeMillis() - mStartTimeMillis;
          float rate = timePast / mFadeInOutTime;
          finished = rate >= 1.0;
          rate = Math.min(rate, 1.0f);
          mAlpha = Math.round(mFrom + (mTo - mFrom) * rate);
        }
        int topAlpha = mAlpha;
        int bottomAlpha = 255 - mAlpha;
        Bitmap last =
            TransitionBitmapUtil.getInstance().getBitmapFromCache(mLastSource);
        Bitmap current =
            TransitionBitmapUtil.getInstance().getBitmapFromCache(mSource);
        // A bitmap missing from the cache falls back to the default source so the fade can still
        // run.
        if (null == last) {
          LogUtils.info(TAG, "onDraw: null==last");
          last = TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource);
        }
        if (null == current) {
          LogUtils.info(TAG, "onDraw: null==current");
          current = TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource);
        }
        Bitmap[] bmps = new Bitmap[] {last, current};

        // Without even a default bitmap nothing can be drawn, and returning false stops the
        // refresh loop.
        if (null == bmps[0] || null == bmps[1]) {
          LogUtils.error(TAG, "onDraw: no default image found");
          return false;
        }

        // Layers with zero alpha are skipped, so only one image is drawn at the start and at the
        // end of the fade.
        if (bottomAlpha > 0) {
          mPaint.setAlpha(bottomAlpha);
          drawBitmap(canvas, bmps[0]);
        }
        if (topAlpha > 0) {
          mPaint.setAlpha(topAlpha);
          drawBitmap(canvas, bmps[1]);
        }
        // The last frame still draws at full alpha but returns false, so dispatchDraw stops
        // invalidating.
        return !finished;
      // While loading, only the last image is shown, and false is returned so no frame loop runs;
      // the load's subscriber calls invalidate when it finishes.
      case TRANSITION_PREPARING:
        Bitmap top =
            TransitionBitmapUtil.getInstance().getBitmapFromCache(mLastSource);
        if (null != top) {
          drawBitmap(canvas, top);
        }
        break;
      default:
        LogUtils.error(TAG, "onDraw: fall into default case");
        break;
    }
    return false;
  }

  /**
   * 按控件宽高比居中裁剪图片并铺满绘制
   */
  private void drawBitmap(Canvas canvas, Bitmap bmp) {
    // Center-crops the bitmap to the view's aspect ratio; the 0.001f term prevents division by
    // zero. For example, a 1000x500 bitmap in an 800x800 view keeps about the middle 500x500
    // region (x ≈ 250 to 750), and ceil on the start with floor on the end keeps src inside the
    // bitmap.
    double bmpRatio = bmp.getWidth() / (0.001f + bmp.getHeight());
    double viewRatio = getWidth() / (0.001f + getHeight());
    double bw = bmp.getWidth();
    double bh = bmp.getHeight();
    double scaleW;
    double scaleH;
    if (bmpRatio > viewRatio) {
      scaleW = bmp.getHeight() * viewRatio;
      scaleH = bmp.getHeight();
    } else {
      scaleW = bmp.getWidth();
      scaleH = bmp.getWidth() / viewRatio;
    }
    Rect src = new Rect((int) Math.ceil((bw - scaleW) / 2.0), (int) Math.ceil((bh - scaleH) / 2.0),
        (int) Math.floor((bw + scaleW) / 2.0), (int) Math.floor((bh + scaleH) / 2.0));

    Rect target = new Rect(0, 0, getWidth(), getHeight());

    canvas.drawBitmap(bmp, src, target, mPaint);
  }

  private void resetTransition() {
    mStartTimeMillis = SystemClock.uptimeMillis();
    mFrom = 0;
    mTo = 255;
    mAlpha = Math.round(mFrom);
  }

  /**
   * Both sources are loaded again on the worker pool; a failed pass signals an error, and
   * the retry and timeout operators decide how often it runs again.
   */
  private void retry() {
    // Disposing any earlier chain first keeps at most one retry running.
    stopRetry();
    mRetryDisposable = Observable.<Boolean>create(sub -> {
      LogUtils.debug(TAG, "retry: start");
      if (syncLoadWithCache(mLastSource) == null) {
        LogUtils.debug(TAG, "retry: failed " + mLastSource);
        sub.onError(new IllegalStateException("load failed: " + mLastSource));
        return;
      }
      if (syncLoadWithCache(mSource) == null) {
        LogUtils.debug(TAG, "retry: failed " + mSource);
        sub.onError(new IllegalStateException("load failed: " + mSource));
        return;
      }
      // Each attempt, successful or failed, is delayed 2.5 s, since delay is given delayError
      // true; retry then resubscribes and reruns the whole load up to maxRetryCount times.
      sub.onNext(true);
    }).delay(2500, TimeUnit.MILLISECONDS, true)
                .retry(WecarFlowImageLoader.maxRetryCount)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret -> {
                  LogUtils.debug(TAG, "retry: subscribe " + ret);
                  // Both bitmaps are now cached, so the restarted transition reloads them from the
                  // cache.
                  tryStartTransition();
                  stopRetry();
                }, err -> {
                  LogUtils.debug(TAG, "retry: subscribe " + err.getLocalizedMessage());
                  // Once retries are exhausted the view gives up and keeps showing what it has.
                  stopRetry();
                });
  }

  private void stopRetry() {
    if (mRetryDisposable != null && !mRetryDisposable.isDisposed()) {
      mRetryDisposable.dispose();
    }
  }

  private int syncGetMaskColor(
      String uri, Bitmap bitmap, float brightnessThreshold, float darknessThreshold) {
    // A color already picked for this source is reused; otherwise it is computed from the bitmap
    // with the given thresholds.
    Integer picked = TransitionBitmapUtil.getInstance().getColorFromCache(uri);
    if (picked == null) {
      picked = TransitionBitmapUtil.getInstance().asColor(
          uri, bitmap, brightnessThreshold, darknessThreshold);
    }

    return picked;
  }

  /**
   * Runs on the worker pool; a cache miss converts the source with convertUrl and loads it
   * synchronously. It may return null, which every caller checks.
   */
  private Bitmap syncLoadWithCache(String waitLoad) {
    Bitmap bitmap =
        TransitionBitmapUtil.getInstance().getBitmapFromCache(waitLoad);
    if (bitmap == null) {
      String cdnUrl = convertUrl(waitLoad);
      bitmap = TransitionBitmapUtil.getInstance().asBitmap(
          getContext(), waitLoad, cdnUrl, mRadius, mSampling);
    }
    return bitmap;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    int width = this.getWidth();
    int height = this.getHeight();

    // Until a default bitmap is cached, the view only fills with flat grey and skips both the
    // image and color layers.
    if (TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource) == null) {
      canvas.drawColor(Color.parseColor("#606060"));
      super.dispatchDraw(canvas);
      return;
    }
    canvas.drawColor(Color.BLACK);

    // Short-circuit order matters: the image layer is drawn only when the view has a size and a
    // default source.
    boolean keepLive = 0 < width
        && 0 < height
        && !TextUtils.isEmpty(mDefaultSource)
        && drawAnimatedImage(canvas);

    drawAnimatedColor(canvas);
    super.dispatchDraw(canvas);

    // Invalidating from inside the draw drives the animation one frame at a time.
    if (keepLive) {
      invalidate();
    } else if (mTransitionState == TRANSITION_RUNNING) {
      LogUtils.info(TAG, "set mLastSource to " + mSource);
      mLastSource = mSource;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mDisposables.clear();
    stopRetry();
    // 按配置决定是否清理位图缓存
    if(MusicConfigManager.getInstance()
            .getMusicStatusConfigBean().isForbiddenPlayerCache()) {
      TransitionBitmapUtil.getInstance().clearBitmapCache();
    }
  }

  /**
   * props setters
   */

  public void setColor(String color) {
    LogUtils.info(TAG, "setColor: " + color);
    mMaskColor = color;
    // Only the first call seeds both picked colors; later calls change only the mask color.
    if (Integer.MAX_VALUE == mLastColor) {
      mLastColor = Color.parseColor(color);
      mColor = Color.parseColor(mMaskColor);
    }
  }

  public void setDefaultColor(int color) {
    LogUtils.info(TAG, "setDefaultColor: " + color);
    // The "color:" plus int key lets a plain color act as an image source in the same cache.
    mDefaultSource = "color:" + color;

    if (TextUtils.isEmpty(mLastSource)) {
      mLastSource = mDefaultSource;
    }

    if (TransitionBitmapUtil.getInstance().getBitmapFromCache(mDefaultSource) ==
        null) {
      // A 1x1 bitmap is enough, because drawBitmap stretches it over the whole view; RGB_565 has
      // no alpha channel.
      Bitmap bmp =
          Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
      Paint paint = new Paint();
      paint.setColor(color);
      (new Canvas(bmp)).drawRect(0, 0, 1, 1, paint);
      TransitionBitmapUtil.getInstance().putBitmapToCache(mDefaultSource, bmp);
    }
  }

  public void setDefaultSource(String source) {
    LogUtils.info(TAG, "setDefaultSource: " + source);
    mDefaultSource = source;
    // Empty last or current sources are filled with the default, so a transition can start before
    // any setSource call.
    if (TextUtils.isEmpty(mLastSource)) {
      mLastSource = mDefaultSource;
    }

    if (TextUtils.isEmpty(mSource)) {
      mSource = mDefaultSource;
    }

    if (!TextUtils.isEmpty(mLastSource) && !TextUtils.isEmpty(mSource)) {
      tryStartTransition();
      invalidate();
    }
  }

  public void setFadeInOutTime(float time) {
    LogUtils.info(TAG, "setFadeInOutTime: " + time);
    mFadeInOutTime = time;
    invalidate();
  }

  public void setParams(HippyArray params) {
    if (null == params) {
      LogUtils.error(TAG, "setParams: params is null");
      return;
    }

    mParams = params;
    // Params are positional: radius, sampling, picked-color alpha, mask alpha, darkness threshold,
    // brightness threshold. A shorter array keeps the earlier values for the missing ones. Radius
    // and sampling affect only bitmaps loaded later, since cached bitmaps are keyed by source
    // alone.
    if (mParams.size() >= 1) {
      mRadius = mParams.getInt(0);
    }
    if (mParams.size() >= 2) {
      mSampling = mParams.getInt(1);
    }
    if (mParams.size() >= 3) {
      mPickedColorAlpha = (float) mParams.getDouble(2);
    }
    if (mParams.size() >= 4) {
      mMaskColorAlpha = (float) mParams.getDouble(3);
    }
    if (mParams.size() >= 5) {
      mDarknessThreshold = (float) mParams.getDouble(4);
    }
    if (mParams.size() >= 6) {
      mBrightnessThreshold = (float) mParams.getDouble(5);
    }

    LogUtils.info(TAG, "setParams"
            + ": mRadius=" + mRadius
            + ", mSampling=" + mSampling
            + ", mPickedColorAlpha=" + mPickedColorAlpha
            + ", mMaskColorAlpha=" + mMaskColorAlpha
            + ", mDarknessThreshold=" + mDarknessThreshold
            + ", mBrightnessThreshold=" + mBrightnessThreshold);
    invalidate();
  }

  public void setSource(String source) {
    LogUtils.info(TAG, "setSource: " + source);
    // Setting the same source again does nothing, so an in-progress fade is not restarted.
    if (TextUtils.equals(source, mSource)) {
      return;
    }
    if (TextUtils.isEmpty(source)) {
      mSource = mDefaultSource;
    } else {
      mSource = source;
    }

    if (!TextUtils.isEmpty(mSource)) {
      // The state becomes PREPARING and alpha 0, so the old image and its color stay on screen
      // until loading finishes.
      tryStartTransition();
      resetTransition();
      invalidate();
    }
  }

  public void tryStartTransition() {
    mTransitionState = TRANSITION_PREPARING;
    // Disposing earlier start tasks means only the most recent source's load result changes the
    // state.
    mDisposables.clear();

    Observable<Boolean> starter = Observable.create(sub -> {
      // The last source is loaded first; any failure emits false, which leads to retry on the main
      // thread.
      Bitmap last = syncLoadWithCache(mLastSource);
      if (last == null) {
        sub.onNext(false);
        sub.onComplete();
        return;
      }
      // mLastColor and mColor are written on the worker thread and read by the draw methods on the
      // main thread.
      mLastColor = syncGetMaskColor(
          mLastSource, last, mBrightnessThreshold, mDarknessThreshold);

      // 保存mLastSource颜色值后立即刷新
      if (TextUtils.equals(mLastSource, mDefaultSource)) {
        postInvalidate();
      }

      Bitmap current = syncLoadWithCache(mSource);
      if (current == null) {
        sub.onNext(false);
        sub.onComplete();
        return;
      }
      mColor = syncGetMaskColor(mSource, current, mBrightnessThreshold, mDarknessThreshold);
      sub.onNext(true);
      sub.onComplete();
    });
    Disposable disposable = starter.subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
        .observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
          if (res) {
            LogUtils.debug(TAG, "tryStartTransition: success");
            mTransitionState = TRANSITION_STARTING;
          } else {
            LogUtils.debug(TAG, "tryStartTransition: retry");
            retry();
          }
          invalidate();
        }, err -> LogUtils.debug(TAG, "tryStartTransition: " + err.getLocalizedMessage()));
    mDisposables.add(disposable);
  }
}
