/*
 * Keeps the resource identity set through setResInfo and an optional colorful part set through
 * setColorInfo. Subclasses implement applyToView and fetch values with getColor, getColorStateList
 * or getDrawable, all keyed only by resId.
 */
package skin.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.resources.SkinResources;

/**
 * One skinnable attribute of a view (text color, background, src ...): the resource it names and
 * how to set it on the view. The resource is read through SkinResources, so it comes from the
 * current skin.
 */
public abstract class SkinAttr {

    /**
     * The attribute's name (the subclass's simple name).
     */
    protected String attrName;

    /**
     * The resource's entry name, e.g. "flow_text_color".
     */
    protected String entryName;

    /**
     * The resource's type name: "color", "drawable" or "mipmap".
     */
    protected String typeName;

    /**
     * The id passed unchanged to every SkinResources lookup; it is 0 until setResInfo runs.
     */
    protected int resId;

    /**
     * Null unless setColorInfo has run; toString prints it either way.
     */
    protected ColorfulDrawableAttr colorfulAttr;

    public void setResInfo(String attrName, String entryName, String typeName, int resId) {
        this.attrName = attrName;
        this.entryName = entryName;
        this.typeName = typeName;
        this.resId = resId;
    }

    /**
     * Each call builds a new object and replaces the one before.
     */
    public void setColorInfo(int colorfulRes, int colorfulPos) {
        colorfulAttr = new ColorfulDrawableAttr(colorfulRes, colorfulPos);
    }

    /**
     * Sets this attribute's resource on the view.
     *
     * @return true when the view took the resource
     */
    public boolean apply(View view) {
        // A null view gives false without calling applyToView, so subclasses need not check for
        // null.
        return view != null && applyToView(view);
    }

    public abstract boolean applyToView(View view);

    /**
     * Calling equals on the constant means a null typeName gives false rather than an exception.
     */
    protected boolean isColor() {
        return "color".equals(typeName);
    }

    protected boolean isDrawable() {
        return "drawable".equals(typeName) || "mipmap".equals(typeName);
    }

    protected int getColor() {
        return SkinResources.getColor(resId);
    }

    protected ColorStateList getColorStateList() {
        return SkinResources.getColorStateList(resId);
    }

    protected Drawable getDrawable() {
        return SkinResources.getDrawable(resId);
    }

    @Override
    public String toString() {
        return "SkinAttr [attrName=" + attrName + ", entryName=" + entryName + ", typeName="
                + typeName + ", resId=" + resId + ", colorful=" + colorfulAttr + "]";
    }
}
