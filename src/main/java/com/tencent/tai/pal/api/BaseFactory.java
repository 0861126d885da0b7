/*
 * Common contract for factories that build a platform API object from an Android Context.
 */
package com.tencent.tai.pal.api;

import android.content.Context;

public interface BaseFactory {
    Object build(Context context);
}
