/*
 * Shadow strip that fills its whole area with a vertical gradient between translucent black (alpha
 * 0x40) and full transparency. The direction comes from the gradientReverse attribute or from
 * setReverse, and onDraw builds a new gradient each pass from the current height.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.ui.R;

public class FlowGradientView extends View {

    private Paint paint;
    /**
     * Defaults to false, matching the attribute's default.
     */
    private boolean reverse = false;

    public FlowGradientView(Context context) {
        this(context, null);
    }

    public FlowGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private void initPaint() {
        paint = new Paint();
    }

    private void readAttributes(@NonNull Context context,
            @NonNull AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FlowGradientView);
        setReverse(typedArray
                .getBoolean(R.styleable.FlowGradientView_gradientReverse, false));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When not reversed, the strip is shaded at the top and clear at the bottom; reversed
        // swaps the ends. CLAMP holds the end colours outside the range.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(),
                reverse ? 0 : 0x40000000, reverse ? 0x40000000 : 0,
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * 修改显示方向
     * @param reverse false表示从上到下， true表示从下到上
     */
    public void setReverse(boolean reverse) {
        // Nothing here calls invalidate, so the new direction shows on the next redraw.
        this.reverse = reverse;
    }
}
