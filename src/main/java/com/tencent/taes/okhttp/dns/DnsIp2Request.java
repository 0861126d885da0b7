/*
 * Plain request object that Gson turns into the JSON body sent to the HTTP DNS service;
 * FetchTencentHttpDNS.createRequestBody fills only dnList, ttl and query, and @Keep stops code
 * shrinking from renaming or removing the fields whose names become the JSON keys.
 */
package com.tencent.taes.okhttp.dns;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DnsIp2Request {

    public List<String> dnList;
    public String ip;
    /**
     * Boxed types let unset fields stay null, and a default Gson instance leaves null fields out
     * of the JSON, so only the values that were set are sent.
     */
    public Integer query;
    public Long  timeout;
    public Integer ttl;
    public String type;
    public Integer clientip;

    public Integer getClientip() {
        return clientip;
    }

    public List<String> getDnList() {
        return dnList;
    }

    public String getIp() {
        return ip;
    }

    public Integer getQuery() {
        return query;
    }


    public Long getTimeout() {
        return timeout;
    }

    public Integer getTtl() {
        return ttl;
    }

    public String getType() {
        return type;
    }

    public void setClientip(Integer clientip) {
        this.clientip = clientip;
    }

    public void setDnList(List<String> dnList) {
        this.dnList = dnList;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setQuery(Integer query) {
        this.query = query;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null, which makes this useful for logging a request
        // with only a few values filled.
        return "{" +
                "dn='" + dnList + '\'' +
                ", ip='" + ip + '\'' +
                ", query=" + query +
                ", timeout=" + timeout +
                ", ttl=" + ttl +
                ", type='" + type + '\'' +
                ", clientip=" + clientip +
                '}';
    }
}
