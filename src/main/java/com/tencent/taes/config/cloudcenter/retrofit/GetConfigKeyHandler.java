/*
 * Fetches the app's config key list from the cloud config service and compares it with the keys
 * held locally. getConfigKeys serializes a request carrying only client info to JSON and posts it,
 * returning an Observable that callers subscribe to. The two static helpers take the server's key
 * list and a local map keyed by config key: one picks the entries to fetch, the other picks the
 * local keys the server no longer lists.
 */
package com.tencent.taes.config.cloudcenter.retrofit;

import com.tencent.taes.config.cloudcenter.bean.CommonRsp;
import com.tencent.taes.config.cloudcenter.bean.ConfigKeyValue;
import com.tencent.taes.config.cloudcenter.bean.GetConfigKeyReq;
import com.tencent.taes.config.cloudcenter.bean.GetConfigKeyRsp;
import com.tencent.taes.config.cloudcenter.retrofit.api.CloudConfigApi;
import com.tencent.taes.config.cloudcenter.tools.ClientInfoCollector;
import com.tencent.taes.util.GsonUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GetConfigKeyHandler {

    /**
     * Nothing is sent until the returned Observable is subscribed, and each call builds a fresh
     * Retrofit service.
     */
    public Observable<CommonRsp<GetConfigKeyRsp>> getConfigKeys() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(buildRequestBean()));
        return RainbowRetrofitHelper.getRetrofit().create(CloudConfigApi.class).getAppConfigKey(body);
    }

    // get keys which need update config value
    public static List<ConfigKeyValue> getUpdateKeys(List<ConfigKeyValue> configKeys, Map<String, ConfigKeyValue> localConfigKeyMap) {
        // Keys absent locally are always fetched; keys already present are fetched only when
        // shouldUpdate finds their content changed.
        List<ConfigKeyValue> updateKeys = new ArrayList<>();
        for (ConfigKeyValue value : configKeys) {
            if (!localConfigKeyMap.containsKey(value.getKey())) {
                updateKeys.add(value);
            } else {
                if (shouldUpdate(value, localConfigKeyMap.get(value.getKey()))) {
                    updateKeys.add(value);
                }
            }
        }

        return updateKeys;
    }

    /**
     * Returns the local keys missing from the server list, so an empty server list returns every
     * local key. Each local key is checked by a linear scan of newKeys.
     */
    public static List<String> getDeleteKeys(List<ConfigKeyValue> configKeys, Map<String, ConfigKeyValue> localConfigKeyMap) {
        List<String> newKeys = new ArrayList<>();
        for (ConfigKeyValue value : configKeys) {
            newKeys.add(value.getKey());
        }
        List<String> deleteKeys = new ArrayList<>();
        for (String key : localConfigKeyMap.keySet()) {
            if (!newKeys.contains(key)) {
                deleteKeys.add(key);
            }
        }

        return deleteKeys;
    }

    /**
     * Example: a local entry with version 3, size 10 and md5 A against a server entry with version
     * 4, size 10 and md5 A gives false, since only the version changed.
     */
    private static boolean shouldUpdate(ConfigKeyValue newConfigValue, ConfigKeyValue localConfigValue) {
        if (newConfigValue.getVersion().equals(localConfigValue.getVersion())) {
            // 版本相同则不更新
            return false;
        }

        // 版本号不同，则以md5/size是否相同为依据
        // size不相同
        if (newConfigValue.getSize() != localConfigValue.getSize()) {
            return true;
        }
        // size相同，比较md5
        if (newConfigValue.getMd5().equals(localConfigValue.getMd5())) {
            return false;
        }
        return true;
    }

    public GetConfigKeyReq buildRequestBean() {

        GetConfigKeyReq getConfigKeyReq = new GetConfigKeyReq();
        getConfigKeyReq.setClientInfo(ClientInfoCollector.getClientInfo());

        return getConfigKeyReq;
    }
}
