/*
 * Declares the factory that builds an IVehicleRichInfoApi instance from an Android Context.
 */
package com.tencent.tai.pal.api.vehiclerichinfo;

import android.content.Context;

import com.tencent.tai.pal.api.BaseFactory;

public interface VehicleRichInfoFactory extends BaseFactory {

    /**
     * 创建对象的接口
     */
    IVehicleRichInfoApi build(Context context);
}
