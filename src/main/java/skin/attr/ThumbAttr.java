/*
 * Replaces a SeekBar's thumb drawable with the skin drawable; other view types and resources that
 * are not drawables return false without changing the view.
 */
package skin.attr;

import android.view.View;
import android.widget.SeekBar;

public class ThumbAttr extends SkinAttr {

    private static final String TAG = "SKIN" + ThumbAttr.class.getSimpleName();

    @Override
    public boolean applyToView(View view) {
        if (view instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) view;
            if (isDrawable()) {
                seekBar.setThumb(getDrawable());
                return true;
            }
        }
        return false;
    }
}
