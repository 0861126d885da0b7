package com.tencent.tai.pal.vehiclerichinfo;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's vehicle-rich-info adapter of an old-version PAL service; its class stands for the vehicle-rich-info feature
 * in PlatformSupportInfo.
 */
public abstract class VehicleRichInfoAdapter extends BaseAdapter {
}
