package com.tencent.tai.pal.power;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's power adapter of an old-version PAL service; its class stands for the power feature
 * in PlatformSupportInfo.
 */
public abstract class PowerAdapter extends BaseAdapter {
}
