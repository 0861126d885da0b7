// Stand-in for the QAPM SDK's ANR threshold hook, as the app implements it.
package com.tencent.qapmsdk.base.listener;

public interface IAnrConfigListener {
    int getAnrThreshold();
}
