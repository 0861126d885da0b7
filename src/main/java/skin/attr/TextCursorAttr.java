/*
 * Sets a TextView's cursor drawable from the skin. setTextCursorDrawable exists only from API
 * level Q, so on older releases nothing is set, but a drawable resource on a TextView still
 * returns true. Other views and resource types return false.
 */
package skin.attr;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class TextCursorAttr extends SkinAttr {

    @Override
    public boolean applyToView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isDrawable()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textView.setTextCursorDrawable(getDrawable());
                }
                return true;
            }
        }
        return false;
    }
}
