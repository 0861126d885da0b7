/*
 * Sets a ListView divider from the skin: a color is wrapped in a ColorDrawable because setDivider
 * takes a drawable, and a drawable is set directly. Other views and resource types return false.
 */
package skin.attr;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

public class DividerAttr extends SkinAttr {

    private static final String TAG = "SKIN" + DividerAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            if (isColor()) {
                listView.setDivider(new ColorDrawable(getColor()));
                return true;
            } else if (isDrawable()) {
                listView.setDivider(getDrawable());
                return true;
            }
        }
        return false;
    }
}
