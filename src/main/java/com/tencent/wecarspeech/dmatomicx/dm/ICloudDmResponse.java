/*
 * Outcome of a cloud request, tagged by request id: Response or error text.
 */
package com.tencent.wecarspeech.dmatomicx.dm;

import okhttp3.Response;

public interface ICloudDmResponse {
    void onResponse(int requestId, Response resp);
    void onFail(int requestId, String error);
}
