// Stand-in for the Hippy engine's border interface, as the app's views implement it.
package com.tencent.mtt.hippy.views.common;

public interface CommonBorder {
    enum BorderRadiusDirection {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
    }

    void setBackgroundColor(int color);

    void setBorderColor(int color, int position);

    void setBorderRadius(float radius, int position);

    void setBorderStyle(int style);

    void setBorderWidth(float width, int position);
}
