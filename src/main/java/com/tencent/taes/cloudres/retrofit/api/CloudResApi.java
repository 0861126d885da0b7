/*
 * Declares the Retrofit endpoints of the cloud resource and cloud task services. Each is a JSON
 * POST whose raw RequestBody the caller builds, and each response arrives wrapped in TDFModel as
 * an RxJava2 Observable.
 */
package com.tencent.taes.cloudres.retrofit.api;

import com.tencent.taes.cloudres.bean.CheckConfigUpgradeRsp;
import com.tencent.taes.cloudres.bean.CheckResUpgradeRsp;
import com.tencent.taes.cloudres.bean.TDFModel;
import com.tencent.taes.cloudres.cloudtask.TaskListRes;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CloudResApi {
    /**
     * Version string that ReportEventHandler puts into each event report body.
     */
    String API_VER = "v2";
    /**
     * 检查更新
     */
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/checkResUpgrade")
    Observable<TDFModel<CheckResUpgradeRsp>> checkResUpgrade(@Body RequestBody rcc);
    /**
     * The flavor variants return the same response types as their plain counterparts and differ
     * here only in path.
     */
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/checkFlavorResUpgrade")
    Observable<TDFModel<CheckResUpgradeRsp>> checkFlavorResUpgrade(@Body RequestBody rcc);
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/checkConfigUpgrade")
    Observable<TDFModel<CheckConfigUpgradeRsp>> checkConfigUpgrade(@Body RequestBody rcc);
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/checkFlavorConfigUpgrade")
    Observable<TDFModel<CheckConfigUpgradeRsp>> checkFlavorConfigUpgrade(@Body RequestBody rcc);
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudres/reportEvent")
    Observable<TDFModel<String>> reportEvent(@Body RequestBody rcc);
    /**
     * The paths begin with a slash, so Retrofit resolves them from the host root of the base URL
     * rather than under any base path.
     */
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    @POST("/cloudtask/getTaskList")
    Observable<TDFModel<TaskListRes>> getTaskList(@Body RequestBody rcc);
}
