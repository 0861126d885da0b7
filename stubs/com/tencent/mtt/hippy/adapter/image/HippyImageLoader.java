// Stand-in for the Hippy engine's image loader base. getImage reads a local "file://" image into
// a HippyDrawable; anything else (network, assets) is for the subclass's fetchImage.
package com.tencent.mtt.hippy.adapter.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class HippyImageLoader {
    private static final String FILE_SCHEME = "file://";

    public interface Callback {
        void onRequestSuccess(HippyDrawable drawable);
    }

    private int optLevel;

    public void setOptLevel(int level) {
        this.optLevel = level;
    }

    public HippyDrawable getImage(String url, Object param) {
        if (url == null || !url.startsWith(FILE_SCHEME)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(url.substring(FILE_SCHEME.length()));
        if (bitmap == null) {
            return null;
        }
        HippyDrawable drawable = new HippyDrawable();
        drawable.setData(bitmap);
        return drawable;
    }

    public abstract void fetchImage(String url, Callback callback, Object param);

    public void destroyIfNeed() {
    }
}
