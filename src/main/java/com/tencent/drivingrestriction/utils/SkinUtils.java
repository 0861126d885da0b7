/*
 * Builds Android backgrounds and text colors in code, from color strings or packed int colors. It
 * makes GradientDrawable shapes with a fill, an optional stroke and rounded corners. It also makes
 * StateListDrawable and ColorStateList objects that switch between shapes or colors by checked,
 * selected, pressed or enabled state. The state-list builders get each state's drawable from the
 * getShapeDrawable overloads. String colors go through Color.parseColor, which throws
 * IllegalArgumentException for text it cannot parse, and most string-based methods return null for
 * an empty color. In every state list, entries are matched in the order they were added, and the
 * first one that fits the view wins.
 */
package com.tencent.drivingrestriction.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

public class SkinUtils {

    /**
     * Returns null when either color is empty or the radius is negative; a radius of 0 is allowed
     * and gives square corners. The negative attribute means the state must be absent, so exactly
     * one of the two entries matches any view.
     */
    public static StateListDrawable getCheckedStateListDrawable(String colorChecked,
                                                               String colorUnchecked, int cornerRadius) {
        if (TextUtils.isEmpty(colorChecked) || TextUtils.isEmpty(colorUnchecked)
                || cornerRadius < 0) {
            return null;
        }
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked},
                getShapeDrawable(colorChecked, cornerRadius));
        stateDrawable.addState(new int[]{-android.R.attr.state_checked},
                getShapeDrawable(colorUnchecked, cornerRadius));
        return stateDrawable;
    }

    /**
     * Pairs two drawables supplied by the caller by checked state, with no validation; the entry
     * order is the same as in the color-string overload.
     */
    public static StateListDrawable getCheckedStateListDrawable(Drawable drawableChecked,
                                                               Drawable drawableUnchecked) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, drawableChecked);
        stateDrawable.addState(new int[]{-android.R.attr.state_checked}, drawableUnchecked);
        return stateDrawable;
    }

    /**
     * Follows the same rules as the checked variant but is keyed on the selected state.
     */
    public static StateListDrawable getSelectedStateListDrawable(String colorSelected,
                                                                String colorUnselected, int cornerRadius) {
        if (TextUtils.isEmpty(colorSelected) || TextUtils.isEmpty(colorUnselected)
                || cornerRadius < 0) {
            return null;
        }
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_selected},
                getShapeDrawable(colorSelected, cornerRadius));
        stateDrawable.addState(new int[]{-android.R.attr.state_selected},
                getShapeDrawable(colorUnselected, cornerRadius));
        return stateDrawable;
    }

    /**
     * Follows the same rules as the checked variant but is keyed on the pressed state; a released
     * view matches the second, negated entry.
     */
    public static StateListDrawable getPressedStateListDrawable(String colorPressed,
                                                               String colorNormal, int cornerRadius) {
        if (TextUtils.isEmpty(colorPressed) || TextUtils.isEmpty(colorNormal)
                || cornerRadius < 0) {
            return null;
        }
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                getShapeDrawable(colorPressed, cornerRadius));
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed},
                getShapeDrawable(colorNormal, cornerRadius));
        return stateDrawable;
    }

    /**
     * @param disableColor  非enable状态
     * @param pressedColor  点击状态
     * @param normalColor   默认状态
     * @param strokeColor   边框颜色
     * @param strokeWidth   边框宽度
     * @param topLeftRadius 左上
     * @param topRightRadius 右上
     * @param bottomRightRadius 右下
     * @param bottomLeftRadius 左下
     */
    public static StateListDrawable getPressedStateListDrawable(int pressedColor,
                                                               int disableColor, int normalColor,
                                                               int strokeColor, int strokeWidth,
                                                               int topLeftRadius, int topRightRadius,
                                                               int bottomRightRadius, int bottomLeftRadius) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The disabled entry goes first, so a disabled view keeps the disable color even while it
        // is pressed.
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled},
                getShapeDrawable(disableColor, strokeColor, strokeWidth,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));
        stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                getShapeDrawable(pressedColor, strokeColor, strokeWidth,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));
        // The empty state set matches any view, so it must be added last; here it supplies the
        // normal color when no earlier entry fits.
        stateDrawable.addState(new int[]{},
                getShapeDrawable(normalColor, strokeColor, strokeWidth,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));

        return stateDrawable;
    }


    /**
     * @param disableColor  非enable状态
     * @param pressedColor  点击状态
     * @param normalColor   默认状态
     * @param strokeColor   边框颜色
     * @param strokeWidth   边框宽度
     * @param topLeftRadius 左上
     * @param topRightRadius 右上
     * @param bottomRightRadius 右下
     * @param bottomLeftRadius 左下
     */
    public static StateListDrawable getPressedStateListDrawable(String pressedColor,
                                                               String disableColor, String normalColor,
                                                               String strokeColor, int strokeWidth,
                                                               int topLeftRadius, int topRightRadius,
                                                               int bottomRightRadius, int bottomLeftRadius) {
        // Mirrors the int overload using parsed color strings. Each state's drawable comes from
        // the seven-argument string getShapeDrawable, so an empty strokeColor or a non-positive
        // strokeWidth leaves that shape without an outline.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled},
                getShapeDrawable(disableColor, strokeColor, strokeWidth,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));
        stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                getShapeDrawable(pressedColor, strokeColor, strokeWidth,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));
        stateDrawable.addState(new int[]{},
                getShapeDrawable(normalColor, strokeColor, strokeWidth,
                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));

        return stateDrawable;
    }

    public static GradientDrawable getShapeDrawable(String color, int cornerRadius) {
        // A null stroke color with width -1 makes the delegate skip the stroke, so the result is a
        // filled shape with one uniform radius.
        return getShapeDrawable(color, null, -1, cornerRadius);
    }

    /**
     * Int colors are packed ARGB values and are used as given; a radius or stroke width of 0 or
     * less leaves that feature off.
     */
    public static GradientDrawable getShapeDrawable(int color, int strokeColor, int strokeWidth, int cornerRadius) {

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(color);
        if (cornerRadius > 0) {
            shapeDrawable.setCornerRadius(cornerRadius);
        }
        if (strokeWidth > 0) {
            shapeDrawable.setStroke(strokeWidth, strokeColor);
        }
        return shapeDrawable;
    }

    public static GradientDrawable getShapeDrawable(String color, String strokeColor,
                                                   int strokeWidth, int cornerRadius) {

        GradientDrawable shapeDrawable = new GradientDrawable();
        // An empty fill color returns null; a stroke is added only when both a stroke color and a
        // positive width are given.
        if (TextUtils.isEmpty(color)) return null;
        shapeDrawable.setColor(Color.parseColor(color));
        if (cornerRadius > 0) {
            shapeDrawable.setCornerRadius(cornerRadius);
        }
        if (!TextUtils.isEmpty(strokeColor) && strokeWidth > 0) {
            shapeDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        }
        return shapeDrawable;
    }

    public static GradientDrawable getShapeDrawable(int color, int strokeColor, int strokeWidth,
                                                   int topLeftRadius, int topRightRadius,
                                                   int bottomRightRadius, int bottomLeftRadius) {

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(color);
        if (strokeWidth > 0) {
            shapeDrawable.setStroke(strokeWidth, strokeColor);
        }
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner's value fills both of its slots. For example, radii 8, 8, 0,
        // 0 give {8,8,8,8,0,0,0,0}, which rounds only the top edge.
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeftRadius;
        radius[2] = radius[3] = topRightRadius;
        radius[4] = radius[5] = bottomRightRadius;
        radius[6] = radius[7] = bottomLeftRadius;
        shapeDrawable.setCornerRadii(radius);
        return shapeDrawable;
    }

    public static GradientDrawable getShapeDrawable(String color, String strokeColor,
                                                   int strokeWidth, int topLeftRadius, int topRightRadius,
                                                   int bottomRightRadius, int bottomLeftRadius) {

        GradientDrawable shapeDrawable = new GradientDrawable();
        if (TextUtils.isEmpty(color)) return null;
        shapeDrawable.setColor(Color.parseColor(color));
        if (!TextUtils.isEmpty(strokeColor) && strokeWidth > 0) {
            shapeDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        }
        // Uses the same radius layout as the int overload; unlike the uniform-radius overloads,
        // each radius is passed to setCornerRadii without a positive check.
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeftRadius;
        radius[2] = radius[3] = topRightRadius;
        radius[4] = radius[5] = bottomRightRadius;
        radius[6] = radius[7] = bottomLeftRadius;
        shapeDrawable.setCornerRadii(radius);
        return shapeDrawable;
    }

    /**
     * Sets only an outline, with no fill color. Returns null for an empty color or a width of 0 or
     * less, and applies the radius only when it is positive.
     */
    public static GradientDrawable getStrokeShapeDrawable(String color, int strokeWidth, int cornerRadius) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        if (TextUtils.isEmpty(color) || strokeWidth <= 0) return null;
        shapeDrawable.setStroke(strokeWidth, Color.parseColor(color));
        if (cornerRadius > 0) {
            shapeDrawable.setCornerRadius(cornerRadius);
        }
        return shapeDrawable;
    }

    public static GradientDrawable getShapeDrawable(String color, int topLeftRadius, int topRightRadius) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        if (TextUtils.isEmpty(color)) return null;
        shapeDrawable.setColor(Color.parseColor(color));
        // Rounding is applied only if both top radii are positive. For example, (8, 0) leaves all
        // four corners square rather than rounding just the left one. The bottom pair is always 0,
        // which keeps the bottom edge flat.
        if (topLeftRadius > 0 && topRightRadius > 0) {
            float[] radius = new float[8];
            radius[0] = radius[1] = topLeftRadius;
            radius[2] = radius[3] = topRightRadius;
            radius[4] = radius[5] = 0;
            radius[6] = radius[7] = 0;
            shapeDrawable.setCornerRadii(radius);
        }
        return shapeDrawable;
    }

    public static GradientDrawable getOvalShapeDrawable(String color) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        if (TextUtils.isEmpty(color)) return null;
        shapeDrawable.setColor(Color.parseColor(color));
        // The OVAL shape fits an ellipse to the drawable's bounds, which gives a circle when the
        // bounds are square.
        shapeDrawable.setShape(GradientDrawable.OVAL);
        return shapeDrawable;
    }

    public static ColorStateList getCheckedColorStateList(String colorChecked, String colorUnchecked) {
        if (TextUtils.isEmpty(colorChecked) || TextUtils.isEmpty(colorUnchecked)) {
            return null;
        }
        // colors[i] pairs with states[i]. The rows created by new int[2][1] are replaced straight
        // away, so their size does not matter.
        int[] colors = new int[]{Color.parseColor(colorChecked), Color.parseColor(colorUnchecked)};
        int[][] states = new int[2][1];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_checked};
        // The list returns the color of the first entry whose states fit, so the negated entry
        // catches every unchecked view.
        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    public static ColorStateList getSelectedColorStateList(String colorSelected, String colorUnselected) {
        if (TextUtils.isEmpty(colorSelected) || TextUtils.isEmpty(colorUnselected)) {
            return null;
        }
        // Uses the same layout as the checked list but is keyed on the selected state.
        int[] colors = new int[]{Color.parseColor(colorSelected), Color.parseColor(colorUnselected)};
        int[][] states = new int[2][1];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_selected};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    /**
     * @param pressedColor  点击状态
     * @param disableColor  非enable状态
     * @param normalColor   默认状态
     */
    public static ColorStateList getPressedDisableColorStateList(int pressedColor,
                                                                 int disableColor,
                                                                 int normalColor) {
        // Colors are listed as disabled, pressed, normal, not in parameter order, so that they
        // line up with the state rows below.
        int[] colors = new int[]{disableColor, pressedColor, normalColor};
        int[][] states = new int[3][1];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed};
        // The empty state set matches any view, so it must stay last as the fallback; moving it
        // earlier would hide the disabled and pressed colors.
        states[2] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    public static ColorStateList getPressedColorStateList(String colorPressed, String colorNormal) {
        if (TextUtils.isEmpty(colorPressed) || TextUtils.isEmpty(colorNormal)) {
            return null;
        }
        // Colors are parsed in the order pressed, then normal, to match the state rows; a color
        // string that cannot be parsed throws here.
        int[] colors = new int[]{Color.parseColor(colorPressed), Color.parseColor(colorNormal)};
        int[][] states = new int[2][1];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{-android.R.attr.state_pressed};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }
}
