/*
 * Lazily created singleton that sends network request reports built by either builder. Each
 * overload ignores a null builder, maps isSuccess to the success or fail type and event code, and
 * passes the built map to reportInner(). The v1 and v2 builders share types but use different
 * codes.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import androidx.annotation.Keep;

@Keep
public class NetReportClient extends BaseRemoteClient {

    private static class LazyHolder {
        private static final NetReportClient instance = new NetReportClient();
    }

    public synchronized static NetReportClient getInstance() {
        return LazyHolder.instance;
    }

    public synchronized void report(NetReportEventBuilder reportEventBuilder, boolean isSuccess) {
        if (reportEventBuilder == null) {
            return;
        }
        // For example, isSuccess false gives TYPE_NET_FAIL (10002) with net_req_fail.
        int type = isSuccess ? BizEventConstants.TYPE_NET_SUCCESS : BizEventConstants.TYPE_NET_FAIL;
        String eventCode = isSuccess ? BizEventConstants.EVENT_CODE_NET_REQ_SUCCESS : BizEventConstants.EVENT_CODE_NET_REQ_FAIL;
        reportInner(reportEventBuilder.build(), eventCode, type);
    }

    public synchronized void report(NetReportV2EventBuilder netReportEventBuilder, boolean isSuccess) {
        if (netReportEventBuilder == null) {
            return;
        }
        int type = isSuccess ? BizEventConstants.TYPE_NET_SUCCESS : BizEventConstants.TYPE_NET_FAIL;
        String eventCode = isSuccess ? BizEventConstants.EVENT_CODE_NET_REQ_V2_SUCCESS : BizEventConstants.EVENT_CODE_NET_REQ_V2_FAIL;
        reportInner(netReportEventBuilder.build(), eventCode, type);
    }

}
