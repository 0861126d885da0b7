package com.tencent.taes.config.cloudcenter;

import com.tencent.taes.config.cloudcenter.bean.PollingRequestBean;
import com.tencent.taes.config.cloudcenter.bean.PollingResponseBean;
import com.tencent.taes.config.cloudcenter.retrofit.RainbowRetrofitHelper;
import com.tencent.taes.config.cloudcenter.retrofit.api.CloudConfigApi;
import com.tencent.taes.util.GsonUtils;

import io.reactivex.q;

import okhttp3.aa;
import okhttp3.v;

/**
 * Sends polling requests to the cloud config service through Retrofit.
 */
public class RainbowProxy {

    public static q<PollingResponseBean> pollingConfig(PollingRequestBean requestBean) {
        // The request bean is serialised with Gson into a JSON body with content type
        // application/json.
        aa req = aa.a(v.b("application/json"), GsonUtils.toJson(requestBean));
        return RainbowRetrofitHelper.getRetrofit().a(CloudConfigApi.class).pollingReq(req);
    }

}
