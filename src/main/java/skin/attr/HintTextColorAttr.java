/*
 * Sets a TextView's hint color from the skin's color state list, keeping per-state colors; other
 * views and non-color resources return false.
 */
package skin.attr;

import android.view.View;
import android.widget.TextView;

public class HintTextColorAttr extends SkinAttr {

    @Override
    public boolean applyToView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) {
                textView.setHintTextColor(getColorStateList());
                return true;
            }
        }
        return false;
    }
}
