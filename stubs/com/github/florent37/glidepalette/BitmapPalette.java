// Stand-in for the GlidePalette library's base (com.github.florent37.glidepalette): makes a
// Palette from a loaded bitmap and hands it to the callbacks set with intoCallBack.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

public abstract class BitmapPalette {
    public interface CallBack {
        void onPaletteLoaded(Palette palette);
    }

    protected final List<CallBack> callBacks = new ArrayList<>();
    protected int paletteProfile;

    protected void start(Bitmap bitmap) {
        if (bitmap == null || callBacks.isEmpty()) {
            return;
        }
        // Generated synchronously, unlike GlidePalette, which generates it asynchronously.
        Palette palette = Palette.from(bitmap).generate();
        for (CallBack callBack : callBacks) {
            callBack.onPaletteLoaded(palette);
        }
    }
}
