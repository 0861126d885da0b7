/*
 * Sets the button drawable of a CompoundButton from the skin; it returns false, changing nothing,
 * when the view is another type or the resource is not a drawable.
 */
package skin.attr;

import android.view.View;
import android.widget.CompoundButton;

public class ButtonAttr extends SkinAttr {

    private static final String TAG = "SKIN" + ButtonAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof CompoundButton) {
            CompoundButton compoundButton = (CompoundButton) view;
            if (isDrawable()) {
                compoundButton.setButtonDrawable(getDrawable());
                return true;
            }
        }
        return false;
    }
}
