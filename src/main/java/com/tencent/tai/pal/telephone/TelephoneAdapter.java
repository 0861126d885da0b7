package com.tencent.tai.pal.telephone;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's telephone adapter of an old-version PAL service; its class stands for the telephone feature
 * in PlatformSupportInfo.
 */
public abstract class TelephoneAdapter extends BaseAdapter {
}
