/*
 * Replaces a ProgressBar's indeterminate drawable with the skin drawable; non-ProgressBar views
 * and non-drawable resources return false.
 */
package skin.attr;

import android.view.View;
import android.widget.ProgressBar;

public class IndeterminateDrawableAttr extends SkinAttr {

    private static final String TAG = "SKIN" + IndeterminateDrawableAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if (isDrawable()) {
                progressBar.setIndeterminateDrawable(getDrawable());
                return true;
            }
        }
        return false;
    }
}
