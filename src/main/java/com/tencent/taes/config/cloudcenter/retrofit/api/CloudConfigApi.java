/*
 * Declares the three POST endpoints of the cloud config service, each taking a prebuilt
 * RequestBody.
 */
package com.tencent.taes.config.cloudcenter.retrofit.api;

import com.tencent.taes.config.cloudcenter.bean.CommonRsp;
import com.tencent.taes.config.cloudcenter.bean.GetConfigKeyRsp;
import com.tencent.taes.config.cloudcenter.bean.GetConfigValueRsp;
import com.tencent.taes.config.cloudcenter.bean.PollingResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudConfigApi {

    /**
     * The paths start with a slash, so Retrofit resolves them against the host root of the base
     * URL and drops any path it carries.
     */
    @POST("/configsvctdf/getAppConfigKey")
    Observable<CommonRsp<GetConfigKeyRsp>> getAppConfigKey(@Body RequestBody req);

    @POST("/configsvctdf/getAppConfigValueById")
    Observable<CommonRsp<GetConfigValueRsp>> getAppConfigValue(@Body RequestBody req);

    @POST("/configcenter/pollingConfig")
    Observable<PollingResponseBean> pollingReq(@Body RequestBody req);

}
