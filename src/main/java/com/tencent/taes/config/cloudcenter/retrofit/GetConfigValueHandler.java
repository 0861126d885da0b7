/*
 * Posts config-value requests by config id and splits a set of keys to fetch into several requests
 * whose summed sizes stay within a limit. Entries are copied and sorted by ascending size, then
 * placed greedily: each goes into the current request until the remaining budget is too small, and
 * then a new request is started. Entries larger than the limit on their own are logged and
 * dropped.
 */
package com.tencent.taes.config.cloudcenter.retrofit;

import com.tencent.taes.config.cloudcenter.bean.CommonRsp;
import com.tencent.taes.config.cloudcenter.bean.ConfigKeyValue;
import com.tencent.taes.config.cloudcenter.bean.GetConfigValueReq;
import com.tencent.taes.config.cloudcenter.bean.GetConfigValueRsp;
import com.tencent.taes.config.cloudcenter.retrofit.api.CloudConfigApi;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.log.TaesLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetConfigValueHandler {

    private static final String TAG = "GetConfigValueHandler";
    /**
     * Orders entries by ascending size only; equal sizes compare as 0, so the stable sort keeps
     * their relative order.
     */
    private Comparator<ConfigKeyValue> mConfigBeanComparator = new Comparator<ConfigKeyValue>() {
        @Override
        public int compare(ConfigKeyValue lhs, ConfigKeyValue rhs) {

            if (lhs.getSize() == rhs.getSize()) {
                return 0;
            } else if (lhs.getSize() < rhs.getSize()) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    public Observable<CommonRsp<GetConfigValueRsp>> getConfigValue(GetConfigValueReq reqBean) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(reqBean));
        return RainbowRetrofitHelper.getRetrofit().create(CloudConfigApi.class).getAppConfigValue(body);
    }

    // 打包要发送的configvalue请求
    public List<GetConfigValueReq> packGetConfigValueRequestBeans(List<ConfigKeyValue> updateInfos, int packSizeLimit) {

        List<GetConfigValueReq> getConfigValueReqs = new ArrayList<>();
        // Sorting a copy leaves the caller's list untouched, and the loop relies on ascending
        // order to fill each request with the smallest entries first.
        updateInfos = copyAndSort(updateInfos);

        GetConfigValueReq req = buildRequestBean();

        // temp is the space left in the current request. Example with limit 100 and sizes 50, 30,
        // 40: they are sorted to 30, 40, 50; 30 and 40 bring the first request down to 30, so 50
        // opens a second request and leaves 50.
        int temp = packSizeLimit;
        StringBuilder inputKey = new StringBuilder();
        StringBuilder outKey = new StringBuilder();
        for (ConfigKeyValue value : updateInfos) {

            inputKey.append(value.getKey());
            inputKey.append(" ");
            if (value.getSize() > packSizeLimit) {
                TaesLog.e(TAG, value.getKey() + " size = " + value.getSize() + " > packSizeLimit = " +  packSizeLimit + " update failed");
                continue;
            }

            if (temp < value.getSize()) {
                req = new GetConfigValueReq();
                temp = packSizeLimit;
            }
            req.putConfigId(value.getConfigId());
            temp -= value.getSize();
            outKey.append(value.getKey());
            outKey.append(" ");
            if (!getConfigValueReqs.contains(req)) {
                getConfigValueReqs.add(req);
            }
        }

        TaesLog.d(TAG, "input keys = " + inputKey);
        TaesLog.d(TAG, "output keys = " + outKey);

        return getConfigValueReqs;
    }

    public List<ConfigKeyValue> copyAndSort(List<ConfigKeyValue> needUpdate) {
        ArrayList<ConfigKeyValue> result = new ArrayList<>(needUpdate);
        Collections.sort(result, mConfigBeanComparator);
        return result;
    }

    /**
     * 构建通用基类请求Bean
     */
    public GetConfigValueReq buildRequestBean() {
        GetConfigValueReq req = new GetConfigValueReq();
        return req;
    }
}
