/*
 * Glide bitmap transformation that puts an image on a square of a solid color, larger than the
 * image by a padding, and crops the result to a circle. The result is a colored ring around a
 * round picture. Padding is either a fixed amount in dp, scaled by the system display density, or
 * a fraction of the source's longer side. equals, hashCode and the disk cache key are all built
 * from the same three settings, so Glide keeps a separate cache entry for each setting.
 */
package com.tencent.taes.account.dialog.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

@Keep
public class CirclePaddingCrop extends BitmapTransformation {
    /**
     * The ID as bytes, fed to the disk cache key before the settings.
     */
    private static final byte[] ID_BYTES;
    private static final String ID = "com.tencent.taes.account.dialog.CircleCrop.1";
    private static final int VERSION = 1;
    /**
     * When nonzero this takes precedence over mPaddingPercent in transform.
     */
    private int mPadding = 0;
    private int mColor = 0;
    private float mPaddingPercent = 0.0f;

    static {
        byte[] bytes = ID.getBytes(Key.CHARSET);
        ID_BYTES = bytes;
    }

    public CirclePaddingCrop(int padding) {
        this.mPadding = padding;
    }

    public CirclePaddingCrop(int color, int padding) {
        this.mPadding = padding;
        this.mColor = color;
    }

    public CirclePaddingCrop(int color, float paddingPercent) {
        this.mPaddingPercent = paddingPercent;
        this.mColor = color;
    }

    /**
     * Two instances count as equal only when their color and padding match, so the cache treats
     * each distinct setting as its own transformation.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CirclePaddingCrop)) {
            return false;
        }
        CirclePaddingCrop other = (CirclePaddingCrop) o;
        return mPadding == other.mPadding && mColor == other.mColor && Float.compare(mPaddingPercent, other.mPaddingPercent) == 0;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal instances give equal hashes.
        return 466970315 + 31 * (mPadding + 31 * (mColor + 31 * Float.floatToIntBits(mPaddingPercent)));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // Side of the square the source is drawn into; the whole source is scaled into it.
        int minSize = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Example: padding 10 at density 2 gives 20 px. With no fixed padding, a fraction of 0.1
        // on a 400x300 source gives 40 px.
        int padding = this.mPadding != 0 ? (int) (Resources.getSystem().getDisplayMetrics().density * this.mPadding) : (int) (this.mPaddingPercent * Math.max(toTransform.getWidth(), toTransform.getHeight()));
        // Example: a 400x300 source with 40 px of padding gives a 440 px square.
        int size = Math.max(toTransform.getWidth(), toTransform.getHeight()) + padding;
        Paint paint = new Paint();
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(this.mColor);
        // The fill covers the whole pooled bitmap with mColor before the image goes on top.
        canvas.drawRect(0.0f, 0.0f, size, size, paint);
        // Centers the minSize square. For the example, (440 - 300) / 2 = 70, so the image spans 70
        // to 370 on both axes.
        int newLeft = (bitmap.getWidth() - minSize) / 2;
        int newTop = (bitmap.getHeight() - minSize) / 2;
        canvas.drawBitmap(toTransform, (Rect) null, new RectF(newLeft, newTop, newLeft + minSize, newTop + minSize), (Paint) null);
        // Crops the full square to a circle of diameter size, so the colored margin becomes the
        // ring.
        return TransformationUtils.circleCrop(pool, bitmap, size, size);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key holds the fixed ID plus color and padding, so each setting gets its
        // own cached entry.
        messageDigest.update(ID_BYTES);
        // Two 4-byte ints and one 4-byte float exactly fill the 12-byte buffer.
        messageDigest.update(ByteBuffer.allocate(12).putInt(mPadding).putInt(mColor).putFloat(mPaddingPercent).array());
    }
}
