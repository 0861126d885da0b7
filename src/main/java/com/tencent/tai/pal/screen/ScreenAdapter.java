package com.tencent.tai.pal.screen;

import com.tencent.tai.pal.service.BaseAdapter;

/**
 * The platform's screen adapter of an old-version PAL service; its class stands for the screen feature
 * in PlatformSupportInfo.
 */
public abstract class ScreenAdapter extends BaseAdapter {
}
