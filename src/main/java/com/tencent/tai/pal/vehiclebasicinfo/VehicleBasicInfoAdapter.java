package com.tencent.tai.pal.vehiclebasicinfo;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's vehicle-basic-info adapter of an old-version PAL service; its class stands for the vehicle-basic-info feature
 * in PlatformSupportInfo.
 */
public abstract class VehicleBasicInfoAdapter extends BaseAdapter {
}
