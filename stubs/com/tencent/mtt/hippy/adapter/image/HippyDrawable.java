// Stand-in for the Hippy engine's image holder: the bitmap an image loader hands back.
package com.tencent.mtt.hippy.adapter.image;

import android.graphics.Bitmap;

public class HippyDrawable {
    private Bitmap bitmap;

    public void setData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
