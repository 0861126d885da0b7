// Stand-in for the Hippy engine's styled background: fills a rounded rectangle with the
// background colour and strokes the border. Per-side values are kept as one value for all sides.
package com.tencent.mtt.hippy.views.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CommonBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int backgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private float borderRadius;
    private float borderWidth;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidateSelf();
    }

    public void setBorderColor(int color, int position) {
        borderColor = color;
        invalidateSelf();
    }

    public void setBorderRadius(float radius, int position) {
        borderRadius = radius;
        invalidateSelf();
    }

    public void setBorderWidth(float width, int position) {
        borderWidth = width;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        if (Color.alpha(backgroundColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
        if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
            float half = borderWidth / 2;
            rect.inset(half, half);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
