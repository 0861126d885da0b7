package skin.attr;

import android.view.View;
import android.widget.ImageView;

/**
 * In the color branch, getColor() is passed to setImageResource as a resource id.
 */
public class ImageAttr extends SkinAttr {
    @Override
    public boolean applyToView(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (isColor()) {
                imageView.setImageResource(getColor());
                return true;
            } else if (isDrawable()) {
                imageView.setImageDrawable(getDrawable());
                return true;
            }
        }
        return false;
    }

}
