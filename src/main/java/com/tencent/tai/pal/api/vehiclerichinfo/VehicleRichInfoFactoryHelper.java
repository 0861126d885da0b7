/*
 * Hands the Context to the given factory's build and returns the rich-vehicle-info API typed as
 * Object.
 */
package com.tencent.tai.pal.api.vehiclerichinfo;

import android.content.Context;

public final class VehicleRichInfoFactoryHelper {

    // 通过工厂创建模块接口对象
    public static Object buildVehicleRichInfoApi(VehicleRichInfoFactory factory, Context context) {
        return factory.build(context);
    }
}
