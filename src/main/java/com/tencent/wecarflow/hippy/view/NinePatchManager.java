/*
 * Renders nine-patch shadow drawables into bitmaps of a requested size and keeps the 10 most
 * recently used in a cache behind a lazily created singleton. Callers build a key with getCacheKey
 * and look it up with getCache. On a miss they call decodeNinePatch with the same key, which draws
 * and stores the bitmap. Cache reads and writes both lock the instance, so decoding can run on
 * worker threads while the UI thread reads.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class NinePatchManager {
    /**
     * With access order set to true, each get moves the entry to the end. Adding an 11th entry
     * then evicts the least recently used one.
     */
    private final Map<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 10;
        }
    };

    /**
     * The JVM creates the singleton when getInstance first loads this holder, and class
     * initialization makes that creation thread-safe without locks.
     */
    private static class InstanceHolder {
        private static final NinePatchManager instance = new NinePatchManager();
    }

    private NinePatchManager() {
    }

    public static NinePatchManager getInstance() {
        return InstanceHolder.instance;
    }

    @NonNull
    private String buildCacheKey(String cacheKey, int width, int height) {
        return cacheKey + width + height;
    }

    /**
     * The cache is a plain LinkedHashMap guarded by this instance's lock, and it is written from pool threads.
     */
    private synchronized void putCache(String cacheKey, Bitmap bitmap) {
        bitmapCache.put(cacheKey, bitmap);
    }

    /**
     * Maps the shadow type to a drawable and draws it stretched to width by height. An unknown
     * type returns null and caches nothing. Only a bitmap that was fully drawn is cached, under
     * the key the caller passed in.
     */
    public Bitmap decodeNinePatch(Context context, String cacheKey, @NonNull String shadowType, int width, int height) {
        int res = 0;
        switch (shadowType) {
            case "shadow_rect":
                res = R.drawable.shadow_rect;
                break;
            case "shadow_rect_g_button":
                res = R.drawable.shadow_btn;
                break;
            case "shadow_minibar_port":
                res = R.drawable.shadow_minibar_port;
                break;
            case "shadow_rect_button_h80":
                res = R.drawable.shadow_80;
                break;
            case "shadow_rect_button_h80_red":
                res = R.drawable.shadow_80red;
                break;
            case "shadow_rect_button_h80_brand":
                res = R.drawable.shadow_80brand;
                break;
            case "shadow_rect_h64":
                res = R.drawable.shadow_64;
                break;
            case "shadow_rect_h64_brand":
                res = R.drawable.shadow_64brand;
                break;
            default:
                break;
        }

        if (res == 0) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            // Creating the bitmap throws for a width or height of zero or less. The outer catch
            // then returns null.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas(bitmap);
            Bitmap source = null;
            try {
                source = BitmapFactory.decodeResource(context.getResources(), res);
            } catch (OutOfMemoryError e) {
                LogUtils.error("HippyNinePatchManager", "decode nine patch error:" + shadowType + "   " + e.getMessage());
                bitmap = null;
            }

            // If decodeResource returns null without an error, the blank target bitmap is returned
            // and not cached.
            if (source == null) {
                return bitmap;
            }

            NinePatch ninePatch = new NinePatch(source, source.getNinePatchChunk());
            // The nine-patch stretches over the full target canvas, so the bitmap has exactly the
            // requested size.
            ninePatch.draw(drawCanvas,
                    new RectF(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight()));
            LogUtils.info("HippyNinePatchManager", "create a new bitmap, put in cache:" + cacheKey);
            putCache(cacheKey, bitmap);
            return bitmap;
        } catch (Throwable e) {
            LogUtils.error("HippyNinePatchManager", "decode nine patch error:" + shadowType + "   " + e.getMessage());
            return bitmap;
        }
    }

    /**
     * Locked even though it only reads, because get on an access-ordered map reorders its entries.
     */
    public synchronized Bitmap getCache(String cacheKey) {
        return bitmapCache.get(cacheKey);
    }

    public String getCacheKey(@NonNull String shadowType, int width, int height) {
        // The key has the prefix, the type, then width and height, so one shadow type cached at
        // two sizes gets two entries.
        final String cacheKey = "file://ninepatch/" + shadowType;
        return buildCacheKey(cacheKey, width, height);
    }
}
