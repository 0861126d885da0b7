/*
 * Replaces the check mark drawable of a CheckedTextView with the skin drawable; other view types
 * and non-drawable resources leave the view untouched and return false.
 */
package skin.attr;

import android.view.View;
import android.widget.CheckedTextView;

public class CheckMarkAttr extends SkinAttr {

    private static final String TAG = "SKIN" + CheckMarkAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            if (isDrawable()) {
                checkedTextView.setCheckMarkDrawable(getDrawable());
                return true;
            }
        }
        return false;
    }
}
