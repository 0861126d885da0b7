/*
 * Pairs a service with the BaseAdapter it serves through and exposes its IBinder.
 */
package com.tencent.tai.pal.service;

import android.os.IBinder;

/**
 * An old-version PAL service that serves its calls through the adapter it is given.
 */
public interface IService {
    void setAdapter(BaseAdapter adapter);

    IBinder getBinder();
}
