/*
 * Builds only through build_2, so the factory's untyped build method is not used here.
 */
package com.tencent.tai.pal.api.audio;

import android.content.Context;

public final class AudioFactoryHelper {
    public static Object buildFromFactory(AudioFactory factory, Context context) {
        return factory.build_2(context);
    }

}
