/*
 * Replaces an ImageView's content from the skin, setting drawables directly; other view types, and
 * resources that are neither color nor drawable, return false and leave the view unchanged.
 */
package skin.attr;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * In the color branch, getColor() is shown as a solid color drawable.
 */
public class ImageAttr extends SkinAttr {
    @Override
    public boolean applyToView(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (isColor()) {
                imageView.setImageDrawable(new ColorDrawable(getColor()));
                return true;
            } else if (isDrawable()) {
                imageView.setImageDrawable(getDrawable());
                return true;
            }
        }
        return false;
    }

}
