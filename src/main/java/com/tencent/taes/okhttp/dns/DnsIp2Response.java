/*
 * Gson target for the HTTP DNS reply: a status code, a message and a list of per-host results.
 * Each result holds a host name, its IP strings and a ttl. The field initializers act as defaults
 * when the JSON leaves a key out.
 */
package com.tencent.taes.okhttp.dns;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DnsIp2Response {

    public int code = 0;
    public List<DnsResultBean> data = new ArrayList();
    public String msg = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DnsResultBean> getData() {
        return data;
    }

    public void setData(List<DnsResultBean> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Keep
    public static class DnsResultBean {

        /**
         * Defaults to 120 when the reply has no ttl; the refresh loop in FetchTencentHttpDNS uses
         * its own fixed 120-second delay and does not read this value.
         */
        public int ttl = 120;
        public List<String> ipList = new ArrayList<>();
        public String hostName = "";

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }

        public List<String> getIpList() {
            return ipList;
        }

        public void setIpList(List<String> ipList) {
            this.ipList = ipList;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }
    }
}
