/*
 * Image view that draws its bitmap at the bitmap's own pixel size, centred horizontally and
 * aligned to the top, instead of applying the scale type.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class FlowOriginBitmapImageView extends AppCompatImageView {

    public FlowOriginBitmapImageView(Context context) {
        super(context);
    }

    public FlowOriginBitmapImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowOriginBitmapImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so a drawable that is not a BitmapDrawable is not drawn at
        // all.
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
            if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
                // Integer division centres the bitmap; e.g. view width 400 and bitmap width 300
                // give x = 50, and a wider bitmap gets a negative x and is cropped on both sides.
                canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, 0, null);
            }
        }
    }
}
