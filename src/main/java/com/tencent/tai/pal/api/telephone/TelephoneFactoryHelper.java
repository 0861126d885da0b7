package com.tencent.tai.pal.api.telephone;

import android.content.Context;

public final class TelephoneFactoryHelper {

    // 通过工厂创建模块接口对象
    public static Object buildTelephoneApi(TelephoneFactory factory, Context context) {
        // Returns Object for loose binding; a null factory throws NullPointerException.
        return factory.build(context);
    }
}
