// Stand-in for the in-car voice service's IPC interface IVFSettings (com.tencent.vrinterface, an AIDL
// interface the app hands to the voice service). The app only passes it on; no member is called.
package com.tencent.vrinterface;

import android.os.IInterface;

public interface IVFSettings extends IInterface {
}
