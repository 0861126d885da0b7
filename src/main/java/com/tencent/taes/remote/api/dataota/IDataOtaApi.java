/*
 * Caller-facing data OTA calls that name a service and a version. Results come back through the
 * plain IRollListener and IUpdateRequestListener rather than through binder callbacks.
 */
package com.tencent.taes.remote.api.dataota;

import com.tencent.taes.base.api.AbstractApi;
import com.tencent.taes.remote.api.dataota.listener.IRollListener;
import com.tencent.taes.remote.api.dataota.listener.IUpdateRequestListener;

/** The data OTA component's API: data package updates, roll-backs and init marks. */
public interface IDataOtaApi extends AbstractApi {

    boolean isDataInitAllOK(String from);

    /**
     * The roll-back outcome arrives through listener, not as a return value.
     */
    void dataRollBack(String service, String version, boolean needRebootImme, boolean needShowRebootTips,
                      String currentActivity, String reSource, IRollListener listener);

    void markInitStatus(String pkgName, String pkgVer, int status);

    /**
     * The result of the request goes to listener; nothing is returned.
     */
    void requestDataOtaUpdate(String service, String version, String checksum, boolean isFullPkg, boolean byForce,
                              String resource, IUpdateRequestListener listener);
}
