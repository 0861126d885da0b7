/*
 * Replaces a ProgressBar's progress drawable with the skin drawable and copies the old drawable's
 * bounds onto the new one, so the bar keeps its drawn size until it is laid out again.
 * Non-ProgressBar views and non-drawable resources return false.
 */
package skin.attr;

import android.graphics.Rect;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressDrawableAttr extends SkinAttr {

    private static final String TAG = "SKIN" + ProgressDrawableAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof ProgressBar) {
            ProgressBar progressBar = (ProgressBar) view;
            if (isDrawable()) {
                // Keep the current bounds when the progress drawable is replaced.
                Rect bounds = progressBar.getProgressDrawable().getBounds();
                progressBar.setProgressDrawable(getDrawable());
                progressBar.getProgressDrawable().setBounds(bounds);
                return true;
            }
        }
        return false;
    }
}
