/*
 * Request body that Gson serializes; clientInfo is a free map, so its keys and value types go into
 * the JSON exactly as the caller puts them.
 */
package com.tencent.taes.config.cloudcenter.bean;

import java.util.Map;

/** Key listing request: the asking client's fields. */
public class GetConfigKeyReq {
    private Map<String, Object> clientInfo;

    public Map<String, Object> getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(Map<String, Object> clientInfo) {
        this.clientInfo = clientInfo;
    }
}
