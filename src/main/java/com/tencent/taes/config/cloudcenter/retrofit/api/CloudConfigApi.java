package com.tencent.taes.config.cloudcenter.retrofit.api;

import com.tencent.taes.config.cloudcenter.bean.CommonRsp;
import com.tencent.taes.config.cloudcenter.bean.GetConfigKeyRsp;
import com.tencent.taes.config.cloudcenter.bean.GetConfigValueRsp;
import com.tencent.taes.config.cloudcenter.bean.PollingResponseBean;

import io.reactivex.q;

import okhttp3.aa;

import retrofit2.b.a;
import retrofit2.b.o;

/**
 * All endpoints take a raw JSON request body via POST and return RxJava observables; paths are
 * relative to the configured base URL.
 */
public interface CloudConfigApi {

    @o(a = "/configsvctdf/getAppConfigKey")
    q<CommonRsp<GetConfigKeyRsp>> getAppConfigKey(@a aa req);

    @o(a = "/configsvctdf/getAppConfigValueById")
    q<CommonRsp<GetConfigValueRsp>> getAppConfigValue(@a aa req);

    @o(a = "/configcenter/pollingConfig")
    q<PollingResponseBean> pollingReq(@a aa req);

}
