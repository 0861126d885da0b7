/*
 * Receives the result of an OAID lookup and stores the reported MSA identifier on the DeviceInfo.
 * When that identifier is non-empty, it also records how long the lookup took since the DeviceInfo
 * start time, then notifies the listener.
 */
package app.appinfo;

import android.os.SystemClock;

import com.tencent.qmsp.oaid2.IVendorCallback;

public class OaidCallback implements IVendorCallback {
    public final DeviceInfo deviceInfo;
    public final ResultListener listener;

    public OaidCallback(DeviceInfo deviceInfo, ResultListener listener) {
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    @Override 
    public void onResult(boolean isOaidEmpty, String idSupplierOaid, String msaOaid) {
        DeviceInfo.setOaid(deviceInfo, msaOaid);
        boolean res = msaOaid != null && !msaOaid.isEmpty();
        if (res) {
            deviceInfo.oaidDuration = SystemClock.elapsedRealtime() - DeviceInfo.getStartTime(deviceInfo);
            long duration = deviceInfo.oaidDuration;
        }
        if (listener != null) {
            // The listener gets true when no identifier was obtained.
            listener.onResult(!res);
        }
    }
}
