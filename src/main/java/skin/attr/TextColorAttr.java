/*
 * Sets a TextView's text color from the skin's color state list, keeping per-state colors;
 * non-TextView views and non-color resources return false.
 */
package skin.attr;

import android.view.View;
import android.widget.TextView;

public class TextColorAttr extends SkinAttr {

    @Override
    public boolean applyToView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                textView.setTextColor(getColorStateList());
                return true;
            }
        }
        return false;
    }
}
