/*
 * Reapplies a view's background: a color resource becomes a solid background color, a drawable
 * becomes the background drawable, and anything else returns false. Before Jelly Bean the older
 * setBackgroundDrawable call is used, because setBackground exists only from that API level.
 */
package skin.attr;

import android.os.Build;
import android.view.View;

public class BackgroundAttr extends SkinAttr {

    private static final String TAG = "SKIN" + BackgroundAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (isColor()) {
            view.setBackgroundColor(getColor());
            return true;
        } else if (isDrawable()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(getDrawable());
            } else {
                view.setBackground(getDrawable());
            }
            return true;
        }
        return false;
    }

}
