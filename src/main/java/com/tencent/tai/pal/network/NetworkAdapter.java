package com.tencent.tai.pal.network;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's network adapter of an old-version PAL service; its class stands for the network feature
 * in PlatformSupportInfo.
 */
public abstract class NetworkAdapter extends BaseAdapter {
}
