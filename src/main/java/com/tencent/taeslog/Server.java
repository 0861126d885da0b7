/*
 * Retrofit interface for two JSON POSTs to the gateway. Each takes a prebuilt RequestBody and
 * returns an Observable of the TDFModel envelope, whose isSuccess should be checked before data is
 * used.
 */
package com.tencent.taeslog;

import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.WecarLogStatisticsRsp;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The gateway services the log library talks to: statistics upload and cos upload keys.
 */
interface Server {

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("logStatisticsInfoUpload")
    Observable<TDFModel<WecarLogStatisticsRsp>> upload(@Body RequestBody body);

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("TCloudPassInfoSvc/cos/wecarLogUploadCosInfo")
    Observable<TDFModel<CosInfoResp>> getCosInfo(@Body RequestBody body);
}
