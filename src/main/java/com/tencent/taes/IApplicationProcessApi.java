/*
 * Declares the three process lifecycle callbacks that TAESApplication forwards to each component's
 * configured implementation class.
 */
package com.tencent.taes;

import android.app.Application;

import androidx.annotation.Keep;

import com.tencent.taes.base.api.AbstractApi;

@Keep
public interface IApplicationProcessApi extends AbstractApi {
    void onCreate(Application app);

    void onTerminate();

    void onLowMemory();
}
