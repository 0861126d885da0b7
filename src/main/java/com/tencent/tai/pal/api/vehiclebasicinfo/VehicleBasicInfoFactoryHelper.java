/*
 * Hands the Context to the given factory's build and returns the basic-vehicle-info API typed as
 * Object.
 */
package com.tencent.tai.pal.api.vehiclebasicinfo;

import android.content.Context;

public final class VehicleBasicInfoFactoryHelper {

    // 通过工厂创建模块接口对象
    public static Object buildVehicleBasicInfoApi(VehicleBasicInfoFactory factory, Context context) {
        return factory.build(context);
    }
}
