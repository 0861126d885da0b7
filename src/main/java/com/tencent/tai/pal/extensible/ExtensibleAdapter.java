package com.tencent.tai.pal.extensible;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's extensible adapter of an old-version PAL service; its class stands for the extensible feature
 * in PlatformSupportInfo.
 */
public abstract class ExtensibleAdapter extends BaseAdapter {
}
