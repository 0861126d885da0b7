package com.tencent.tai.pal.input;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's cabin-key adapter of an old-version PAL service; its class stands for the cabin-key feature
 * in PlatformSupportInfo.
 */
public abstract class CabinKeyEventAdapter extends BaseAdapter {
}
