/*
 * Request body for an event upload: the caller fills in the API version, the client identity and
 * the event list through setters, and the whole object is then serialised.
 */
package com.tencent.taes.cloudres.bean;

import java.util.List;

/** Body of /cloudres/reportEvent: the client and the events tracked since the last upload. */
public class ReportEventReq {
    private String apiVer;
    private ClientInfoBean clientInfo;
    private List<EventInfoBean> eventInfos;

    public void setApiVer(String apiVer) {
        this.apiVer = apiVer;
    }

    public void setClientInfo(ClientInfoBean clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setEventInfos(List<EventInfoBean> eventInfos) {
        this.eventInfos = eventInfos;
    }

    public static class EventInfoBean {
        private String statTag;
        private String eventCode;
        /**
         * Stamped with the current epoch milliseconds when the event object is built, not when it
         * is sent, so events queued ahead of an upload keep their own moment.
         */
        private long time = System.currentTimeMillis();

        public void setStatTag(String statTag) {
            this.statTag = statTag;
        }

        public void setEventCode(String eventCode) {
            this.eventCode = eventCode;
        }
    }
}
