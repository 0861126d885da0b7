/*
 * Hands the Context to the given factory's build and returns the screen API typed as Object.
 */
package com.tencent.tai.pal.api.screen;

import android.content.Context;

public final class ScreenFactoryHelper {

    // 通过工厂创建模块接口对象
    public static Object buildScreenApi(ScreenFactory factory, Context context) {
        return factory.build(context);
    }
}
