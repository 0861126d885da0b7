/*
 * A Hippy view group that paints a nine-patch shadow bitmap behind its children. dispatchDraw
 * looks up the bitmap for the current type and size in NinePatchManager, and on a hit draws it
 * before the children. On a miss it draws no shadow for that frame. It starts an RxJava job on
 * RequestUtils' fixed thread pool to decode and cache the bitmap, then invalidates on the main
 * thread so the next pass finds it in the cache. A view holds one pending job, and a new miss or a
 * detach disposes it.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.views.view.HippyViewGroup;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Keep
public class ShadowViewV2 extends HippyViewGroup {
    private static final String TAG = "ShadowViewV2";
    private String mShadowType = null;
    private final Paint paint = new Paint();
    /**
     * The pending decode job, disposed by clearDisposable on a new miss or on detach.
     */
    Disposable mDisposable;

    public ShadowViewV2(@NonNull Context context) {
        super(context);
    }

    void clearDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // A zero size cannot be rendered into a bitmap, so only the children are drawn.
        if (width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (mShadowType != null && mShadowType.length() > 0) {
            String cacheKey = NinePatchManager.getInstance().getCacheKey(mShadowType, width, height);
            Bitmap cacheBitmap = NinePatchManager.getInstance().getCache(cacheKey);
            if (cacheBitmap != null) {
                // Drawn before super.dispatchDraw, so the children paint over the shadow.
                canvas.drawBitmap(cacheBitmap, 0, 0, paint);
            } else {
                // Drops any earlier pending job so that only the latest size and type are decoded.
                clearDisposable();
                // 在线程池中生成阴影图，完成后在主线程重绘
                mDisposable = Observable.<android.graphics.Bitmap>create(e -> e.onNext(
                        NinePatchManager.getInstance().decodeNinePatch(getContext(), cacheKey, mShadowType, width, height)
                ))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.from(RequestUtils.fixedThreadPool))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                bitmap -> invalidate(),
                                error -> LogUtils.error(TAG, "dispatchDraw: " + error.getLocalizedMessage())
                        );
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearDisposable();
        super.onDetachedFromWindow();
    }

    public void setShadow(String shadowType) {
        // Calling invalidate triggers dispatchDraw, which looks up or builds the bitmap for the
        // new type. A null or empty type draws no shadow.
        this.mShadowType = shadowType;
        invalidate();
    }
}
