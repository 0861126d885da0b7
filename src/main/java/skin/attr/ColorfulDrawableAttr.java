/*
 * Holds a deprecated colorful resource id and mode together with a drawable loader. It does not
 * extend SkinAttr, so it can never sit in a SkinItem's attribute list. loadDrawable looks a
 * drawable up through SkinResources only when the type name is "drawable" and returns null for
 * every other type.
 */
package skin.attr;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import app.resources.SkinResources;

@Deprecated
public class ColorfulDrawableAttr {
    /**
     * Both fields start at -1, the same value SkinAttrCreator.create passes as its colorful
     * arguments.
     */
    private int colorRes = -1;

    private int colorMode = -1;

    public ColorfulDrawableAttr(int colorfulRes, int colorfulPos) {
        this.colorRes = colorfulRes;
        this.colorMode = colorfulPos;
    }

    /**
     * 根据资源类型和资源id加载drawable
     */
    protected Drawable loadDrawable(String typeName, int resId) {
        Drawable drawable = null;
        // Example: loadDrawable("color", id) returns null without any lookup.
        if ("drawable".equals(typeName)) {
            drawable = SkinResources.getDrawable(resId);
            if (drawable == null) {
                return null;
            } else {
                if (drawable instanceof NinePatchDrawable || drawable instanceof BitmapDrawable) {
                    // no special handling for bitmap or nine-patch drawables
                }
            }
        }
        return drawable;
    }

    @Override
    public String toString() {
        // For colorRes 3 and colorMode 1 this yields "[colorfulRes=3, " then a line break, then
        // "colorfulMode=1]".
        StringBuilder builder = new StringBuilder();
        builder.append("[colorfulRes=");
        builder.append(this.colorRes);
        builder.append(", \n");
        builder.append("colorfulMode=");
        builder.append(this.colorMode);
        builder.append("]");
        return builder.toString();
    }

}
