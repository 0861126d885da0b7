/*
 * Declares the factory that builds an IVehicleBasicInfoApi instance from an Android Context.
 */
package com.tencent.tai.pal.api.vehiclebasicinfo;

import android.content.Context;

import com.tencent.tai.pal.api.BaseFactory;

public interface VehicleBasicInfoFactory extends BaseFactory {

    /**
     * 创建对象的接口
     */
    IVehicleBasicInfoApi build(Context context);
}
