/*
 * Request body for one event upload: a fixed API version, a LinkedQueue created with capacity 100
 * for events, and client identity fields filled by SotaEventUploaderImpl.init.
 */
package com.tencent.sota.eventupload;

import androidx.annotation.Keep;

import com.tencent.sota.utils.LinkedQueue;

import java.util.List;

@Keep
class SotaEventRequestBean {
    public final String apiVer = "v2";
    public final List<SotaEventBean> eventList = new LinkedQueue<>(100); //事件链表，指定容量
    public final ClientInfoBean clientInfo = new ClientInfoBean();

    @Keep
    public static class ClientInfoBean {
        public String wecarId;
        public String channel;
        public String deviceId;
        public String userId;
        public String pkgName;
        public String pkgVer;
        public int pkgVerCode;
    }
}
