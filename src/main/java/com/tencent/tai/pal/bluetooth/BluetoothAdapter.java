package com.tencent.tai.pal.bluetooth;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's bluetooth adapter of an old-version PAL service; its class stands for the bluetooth feature
 * in PlatformSupportInfo.
 */
public abstract class BluetoothAdapter extends BaseAdapter {
}
