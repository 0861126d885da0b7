/*
 * Produces blurred backdrop bitmaps and a brightness-limited muted color for them. The last four
 * of each are kept in small access-ordered LRU maps keyed by the caller's cacheKey. asBitmap
 * blocks on Glide twice, first to fetch the image and then to blur a white-backed RGB_565 copy,
 * and caches only a successful result. asColor runs Palette on a bitmap and clamps its brightness
 * through suppressBrightness. Callers read results back through the get methods, using the
 * singleton from getInstance.
 */
package com.tencent.wecarflow.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class TransitionBitmapUtil implements Serializable {
    private static final String TAG = "TransitionBitmapUtil";
    /**
     * Both caches evict once a put takes them past this many entries.
     */
    private static final int CACHED_BITMAP_SIZE = 4;
    private final Map<String, Integer> mTransitionColorCache = new TransitionColorCache();
    private final Map<String, Bitmap> mTransitionBitmapCache = new TransitionBitmapCache();

    public static TransitionBitmapUtil getInstance() {
        return Holder.holder;
    }

    private static class TransitionBitmapCache extends LinkedHashMap<String, Bitmap> {

        public TransitionBitmapCache() {
            // The third argument true orders entries by access, so get also refreshes recency.
            // When a put makes a fifth entry, removeEldestEntry drops the least recently used one,
            // leaving four.
            super(16, 0.75f, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return this.size() > CACHED_BITMAP_SIZE;
        }
    }

    private static class TransitionColorCache extends LinkedHashMap<String, Integer> {

        public TransitionColorCache() {
            // Same LRU rule as TransitionBitmapCache, applied to colors.
            super(16, 0.75f, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            return this.size() > CACHED_BITMAP_SIZE;
        }
    }

    public Bitmap asBitmap(Context context, String cacheKey,
                           String url, int radius, int sampling) {
        Bitmap bitmap = null;
        // submit() followed by get() blocks the calling thread until Glide finishes. A failure is
        // logged and gives null without touching the cache.
        FutureTarget<Bitmap> bitmapFutureTarget = Glide.with(context)
                .asBitmap()
                .load(url)
                .submit();
        try {
            bitmap = bitmapFutureTarget.get();
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getLocalizedMessage());
        }
        if (bitmap == null) {
            return null;
        }

        // RGB_565 has no alpha channel, so the canvas is filled white first and transparent source
        // pixels come out white.
        Bitmap rgb565Bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(rgb565Bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        FutureTarget<Bitmap> submit = Glide.with(context)
                .asBitmap()
                .load(rgb565Bitmap)
                .transform(new BlurTransformation(radius, sampling))
                .submit();

        try {
            bitmap = submit.get();
        } catch (Exception e) {
            LogUtils.debug(TAG, e.getLocalizedMessage());
            bitmap = null;
        }

        if (bitmap == null) {
            return null;
        }

        // Stored only after both steps succeed; an existing entry under cacheKey is replaced and
        // becomes the most recently used.
        mTransitionBitmapCache.put(cacheKey, bitmap);
        return bitmap;
    }

    public int asColor(String cacheKey, Bitmap bitmap, float maxBrightness, float minBrightness) {
        Palette palette = new Palette.Builder(bitmap)
                .generate();
        // The muted swatch falls back to white when Palette finds none, and its brightness is then
        // clamped.
        int color = getInstance().suppressBrightness(palette.getMutedColor(Color.WHITE), maxBrightness, minBrightness);
        mTransitionColorCache.put(cacheKey, color);
        return color;
    }

    public void clearBitmapCache() {
        mTransitionBitmapCache.clear();
    }

    public Bitmap getBitmapFromCache(String cacheKey) {
        return mTransitionBitmapCache.get(cacheKey);
    }

    public Integer getColorFromCache(String cacheKey) {
        return mTransitionColorCache.get(cacheKey);
    }

    /**
     * Returns the bitmap previously stored under the key, or null if there was none.
     */
    public Bitmap putBitmapToCache(String cacheKey, Bitmap bitmap) {
        return mTransitionBitmapCache.put(cacheKey, bitmap);
    }

    // 抑制背景亮度
    public int suppressBrightness(int color, float maxBrightness, float minBrightness) {
        // Only the HSV value is clamped; hue and saturation stay. Example with max 0.6 and min
        // 0.2: a value of 0.9 becomes 0.6, 0.1 becomes 0.2, and 0.4 is unchanged. If min exceeds
        // max, the min check runs last and wins.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] > maxBrightness) {
            hsv[2] = maxBrightness;
        }

        if (hsv[2] < minBrightness){
            hsv[2] = minBrightness;
        }
        return Color.HSVToColor(hsv);
    }

    private static class Holder implements Serializable {
        /**
         * Lazy singleton, created by class initialization on the first getInstance call.
         */
        private static final TransitionBitmapUtil holder = new TransitionBitmapUtil();
    }
}
