package com.tencent.tai.pal.service;

import com.tencent.tai.pal.INoProguardClass;

/**
 * Base of the platform adapters that an old-version PAL service forwards its calls to.
 */
public abstract class BaseAdapter implements INoProguardClass {
}
