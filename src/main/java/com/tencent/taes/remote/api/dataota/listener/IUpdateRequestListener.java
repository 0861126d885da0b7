/*
 * Plain-Java twin of IUpdateRequestCallback, for callers of IDataOtaApi.requestDataOtaUpdate.
 */
package com.tencent.taes.remote.api.dataota.listener;

/** Result of a data update request: status (-1 no service) and text. */
public interface IUpdateRequestListener {

    void onResult(int status, String info);
}
