/*
 * Maps "from_to_info_map" to ServiceInfo entries keyed by string. @Keep stops code shrinking from
 * removing or renaming this class, which Gson fills by reflection.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ServiceInfo;

import java.util.Map;

@Keep
public class ServiceInfoResponse extends BaseResponseBean {
    @SerializedName("from_to_info_map")
    private Map<String, ServiceInfo> serviceInfoMap;

    public Map<String, ServiceInfo> getServiceInfoMap() {
        return serviceInfoMap;
    }
}
