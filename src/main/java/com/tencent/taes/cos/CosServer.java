package com.tencent.taes.cos;

import com.qq.tacs.svc.tcloudpassinfosvc.pojo.CosInfoResp;

import okhttp3.RequestBody;

import retrofit2.v.a;
import retrofit2.v.k;
import retrofit2.v.o;

interface CosServer {
    public static final String URL = "https://gateway.example/";

    @k({"Accept:application/json", "Content-Type:application/json"})
    @o("TCloudPassInfoSvc/cos/wecarLogUploadCosInfo")
    io.reactivex.o<TDFModel<CosInfoResp>> getCosInfo(@a RequestBody requestBody);
}
