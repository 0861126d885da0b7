/*
 * Plain-Java twin of IRollCallback that callers pass to IDataOtaApi.dataRollBack.
 */
package com.tencent.taes.remote.api.dataota.listener;

/** Result of a data roll-back: status (0 done, -1 failed or no service) and text. */
public interface IRollListener {

    void onResult(int status, String info);
}
