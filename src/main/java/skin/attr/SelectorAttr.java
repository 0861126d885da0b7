/*
 * Sets the item selector drawable of any AbsListView, such as ListView or GridView, from the skin;
 * other views and non-drawable resources return false.
 */
package skin.attr;

import android.view.View;
import android.widget.AbsListView;

public class SelectorAttr extends SkinAttr {

    private static final String TAG = "SKIN" + SelectorAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            if (isDrawable()) {
                absListView.setSelector(getDrawable());
                return true;
            }
        }
        return false;
    }
}
