/*
 * Sends one config-polling request: the request bean is serialised to JSON with Gson and wrapped
 * as an application/json body. The body goes to the polling call of the Retrofit-built
 * CloudConfigApi, and that call's Observable is returned to the caller.
 */
package com.tencent.taes.config.cloudcenter;

import com.tencent.taes.config.cloudcenter.bean.PollingRequestBean;
import com.tencent.taes.config.cloudcenter.bean.PollingResponseBean;
import com.tencent.taes.config.cloudcenter.retrofit.RainbowRetrofitHelper;
import com.tencent.taes.config.cloudcenter.retrofit.api.CloudConfigApi;
import com.tencent.taes.util.GsonUtils;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RainbowProxy {

    public static Observable<PollingResponseBean> pollingConfig(PollingRequestBean requestBean) {
        RequestBody req = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(requestBean));
        return RainbowRetrofitHelper.getRetrofit().create(CloudConfigApi.class).pollingReq(req);
    }

}
