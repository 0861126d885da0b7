/*
 * Draws a rounded-rectangle drop shadow into an alpha-only bitmap and installs it as the
 * background of a FrameLayout, so child views sit on a shadowed card. Construction reads the
 * corner radius, elevation, offsets and color from XML attributes. It then sets padding that
 * matches the inset of the drawn rectangle. onSizeChanged and onLayout decide when the bitmap is
 * rebuilt for the current size, and buildShadowBackground wraps createShadowBitmap's output in a
 * BitmapDrawable.
 */
package com.tencent.wecarbase.taibaseui.commonui.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.wecarbase.utils.ResourceUtils;

/**
 * 通用的带阴影的Layout布局
 */
public class TAIShadowLayout extends FrameLayout {

    private float cornerRadius;
    /**
     * Serves as the shadow blur radius and as the rectangle's inset from every bitmap edge, so it
     * also feeds the padding.
     */
    private float shadowElevation;

    /**
     * 阴影在*x，y*轴上的偏移
     */
    private float shadowDx;
    private float shadowDy;
    /**
     * 阴影颜色
     */
    private int shadowColor;
    /**
     * 当Size改变时是否重新绘制阴影
     */
    private boolean invalidateOnSizeChanged = true;
    /**
     * 当前是否存在pending的布局改变
     */
    private boolean shadowPending = false;


    /**
     * Each constructor runs initShadow right after super, so the padding is fixed from the
     * attributes before the first layout.
     */
    public TAIShadowLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public TAIShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public TAIShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Bitmap.createBitmap rejects a zero width or height, so the shadow is built only for a
        // positive size. It is rebuilt when no background exists yet, when invalidateOnSizeChanged
        // is true (the default), or when a rebuild is pending.
        if (width > 0 && height > 0) {
            if (getBackground() == null || invalidateOnSizeChanged || shadowPending) {
                shadowPending = false;
                buildShadowBackground(width, height);
            }
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Handles a pending rebuild using the laid-out width and height; the flag is cleared first
        // so each pending request builds once.
        if (shadowPending) {
            shadowPending = false;
            buildShadowBackground(right - left, bottom - top);
        }
    }
    /**
     * Returning 0 here and below stops View from using the background bitmap's size as a minimum,
     * so the layout can shrink below an earlier shadow size.
     */
    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    /**
     * Whether invalidate shadow background when view size changed
     *
     * @param invalidate True when shadow need to invalidate
     */
    public void setInvalidateShadowOnSizeChanged(boolean invalidate) {
        invalidateOnSizeChanged = invalidate;
    }


    private void initShadow(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        // Padding equals the rectangle's inset in createShadowBitmap, so children stay inside the
        // drawn card; elevation 8 with dy 4 gives 8 left and right and 12 top and bottom. The cast
        // drops fractional pixels.
        int paddingWidth = (int) (shadowElevation + Math.abs(shadowDx));
        int paddingHeight = (int) (shadowElevation + Math.abs(shadowDy));
        setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
    }

    private void buildShadowBackground(int width, int height) {
        Bitmap bitmap = createShadowBitmap(
                width,
                height,
                cornerRadius,
                shadowElevation,
                shadowDx,
                shadowDy,
                shadowColor,
                Color.TRANSPARENT
        );

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    /**
     * 读取配置，包括shadow的半径，阴影宽度，偏移量等
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = obtainStyledAttributes(
                context,
                attributeSet,
                ResourceUtils.getStyleable("TAIShadowLayout")
        );
        // Without a TypedArray the fields keep their zero values, giving no padding and a
        // zero-radius shadow.
        if(attr == null) return;
        try {
            cornerRadius = attr.getDimension(
                    ResourceUtils.getStyleableIndex("TAIShadowLayout_shadow_radius"),
                    getResources().getDimension(ResourceUtils.getIdentifier("tai_sdk_default_corner_radius", "dimen"))
            );
            shadowElevation = attr.getDimension(
                    ResourceUtils.getStyleableIndex("TAIShadowLayout_shadow_elevation"),
                    getResources().getDimension(ResourceUtils.getIdentifier("tai_sdk_default_shadow_radius",
                            "dimen"))
            );
            shadowDx =
                    attr.getDimension(ResourceUtils.getStyleableIndex("TAIShadowLayout_shadow_dx"), 0);
            shadowDy =
                    attr.getDimension(ResourceUtils.getStyleableIndex("TAIShadowLayout_shadow_dy"), 0);
            shadowColor = attr.getColor(
                    ResourceUtils.getStyleableIndex("TAIShadowLayout_shadow_color"),
                    getResources().getColor(ResourceUtils.getIdentifier("tai_push_default_shadow_color", "color"))
            );
        } finally {
            // Recycled in finally so the array is released even if a resource lookup throws.
            attr.recycle();
        }
    }

    private TypedArray obtainStyledAttributes(Context context, AttributeSet attributeSet, int[] idArrays) {
        // Both default-style arguments are 0, so values come only from the attribute set and the
        // theme.
        return context.obtainStyledAttributes(
                attributeSet,
                idArrays,
                0,
                0
        );
    }

    private Bitmap createShadowBitmap(
            int shadowWidth,
            int shadowHeight,
            float cornerRadius,
            float shadowRadius,
            float dx,
            float dy,
            int shadowColor,
            int backgroundColor
    ) {
        // 使用ALPHA_8的类型能减少阴影所占用的内存
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);

        // The inset by the blur radius on every side keeps the blurred edge inside the bitmap.
        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius,
                shadowWidth - shadowRadius,
                shadowHeight - shadowRadius
        );

        // Either sign of dy insets top and bottom by its absolute value, leaving room for a shadow
        // shifted either way. For a 200 by 100 bitmap with radius 8 and dy 4, the rectangle
        // becomes 8, 12, 192, 88. dx works the same horizontally.
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(backgroundColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // In the layout editor preview, isInEditMode is true, so no shadow layer is set and only
        // the plain rectangle is drawn.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }
}
