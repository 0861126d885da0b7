// Stand-in for the in-car voice service's cloud config updater interface (com.tencent.vrcommon,
// AIDL). The app only passes it on; no member is called.
package com.tencent.vrcommon.cloud;

import android.os.IInterface;

public interface IConfigUpdaterInterface extends IInterface {
}
