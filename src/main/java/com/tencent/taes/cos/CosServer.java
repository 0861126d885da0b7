/*
 * Declares the Retrofit call that posts a JSON credential request and returns an RxJava Observable
 * of the wrapped CosInfoResp; CosUploadManager creates it against CosServer.URL or a base URL set
 * through setServerUrl.
 */
package com.tencent.taes.cos;

import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoResp;
import com.tencent.taes.cloudres.bean.TDFModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface CosServer {
    public static final String URL = "https://gateway.example/";

    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("TCloudPassInfoSvc/cos/wecarLogUploadCosInfo")
    Observable<TDFModel<CosInfoResp>> getCosInfo(@Body RequestBody requestBody);
}
