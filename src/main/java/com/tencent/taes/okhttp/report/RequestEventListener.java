/*
 * Times one OkHttp call phase by phase and reports the result through a callback. Each OkHttp
 * callback writes a wall-clock timestamp, byte count or text value into one of three maps, keyed
 * by ReportEvent names. callEnd or callFailed then turns those maps into durations and fields on a
 * ReportEvent, passes it to the hook and clears the maps. callStart must run first, because it
 * creates the ReportEvent that connectFailed, responseHeadersEnd and callFinish write to. The
 * factory in get gives every Call its own listener, so this state is never shared between calls.
 */
package com.tencent.taes.okhttp.report;

import android.text.TextUtils;

import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.okhttp.log.LogUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestEventListener extends EventListener {
    public static final String TAG = "RequestEventListener";
    /**
     * Placeholder size text used when no byte count was recorded for an event.
     */
    public static final String INVALID_SIZE = "0";
    /**
     * Placeholder time text used when a timestamp, or either end of a duration, was not recorded.
     */
    public static final String INVALID_TIME = "0";
    public String mRequestHost = "";
    public String mLocalIp = "";
    public String mServerIp = "";
    /**
     * Maps an event name to the System.currentTimeMillis() value at which it fired.
     */
    public Map<String, Long> mEventTimes = new HashMap<>();
    /**
     * Holds text values (protocol, TLS version, server IP) that are only known once response
     * headers arrive.
     */
    public Map<String, String> mEventInfos = new HashMap<>();
    /**
     * Byte counts per event; a missing entry is reported as INVALID_SIZE.
     */
    public Map<String, Long> mEventByteSize = new HashMap<>();
    public ReportEvent mReportEvent;
    /**
     * May be null; generateTraceData then skips the callback but still clears its state.
     */
    public TAESHttpRequest.RequestCostTimeCallBack mCallbackHook;

    public RequestEventListener(TAESHttpRequest.RequestCostTimeCallBack callbackHook) {
        mCallbackHook = callbackHook;
    }

    /**
     * Used for start events so the first occurrence wins. If a connect is retried, the earlier
     * start time is kept while the end time is overwritten, so the measured span covers every
     * attempt. For example, start 1000, failed end 1200, ignored second start 1210, end 1500 gives
     * a connect cost of "500".
     */
    private void saveEventIfAbsent(String event) {
        if (!mEventTimes.containsKey(event)) {
            mEventTimes.put(event, System.currentTimeMillis());
        }
    }

    /**
     * Used for end events so the latest occurrence overwrites earlier ones.
     */
    private void saveEvent(String event) {
        mEventTimes.put(event, System.currentTimeMillis());
    }

    private void saveEventInfo(String event, String info) {
        mEventInfos.put(event, info);
    }

    private void saveByteSize(String event, long size) {
        mEventByteSize.put(event, size);
    }

    private String getByteSize(String event) {
        Long size = mEventByteSize.get(event);
        if (size == null) {
            return INVALID_SIZE;
        }
        return String.valueOf(size);
    }

    /**
     * Shared end point for both success and failure; msg is "" on success and the exception
     * message on failure. The timestamp for CALL_END is stored first so generateTraceData can
     * compute the total cost.
     */
    private void callFinish(Call call, String msg) {
        saveEvent(ReportEvent.CALL_END);
        mReportEvent.setRequestUrl(call.request().url().toString());
        mReportEvent.setRspTimestamp(System.currentTimeMillis());
        mReportEvent.setMsg(msg);
        // The sequence id is only copied when the request carries a non-empty header of this name.
        String seqid = call.request().header("X-TAI-SeqId");
        if (!TextUtils.isEmpty(seqid)) {
            mReportEvent.setSeqId(seqid);
        }
        mRequestHost = call.request().url().host();
        generateTraceData();
    }

    /**
     * Returns the raw epoch-millisecond value as text, or "0" if the event never fired (for
     * example, no DNS lookup on a reused connection).
     */
    private String getEventTimestamp(String timeEvent) {
        if (!mEventTimes.containsKey(timeEvent)) {
            return INVALID_TIME;
        } else {
            return String.valueOf(mEventTimes.get(timeEvent));
        }
    }

    /**
     * Returns end minus start as text, or "0" if either side is absent. For example, DNS_START
     * 5000 and DNS_END 5042 give "42".
     */
    private String getEventCostTime(String startEvent, String endEvent) {
        if (!mEventTimes.containsKey(startEvent) || !mEventTimes.containsKey(endEvent)) {
            return INVALID_TIME;
        }

        Long start = mEventTimes.get(startEvent);
        Long end = mEventTimes.get(endEvent);

        if (start != null && end != null) {
            return String.valueOf(end - start);
        } else {
            return INVALID_TIME;
        }
    }

    private String getEventInfo(String event) {
        if (!mEventInfos.containsKey(event)) {
            return "";
        } else {
            return mEventInfos.get(event);
        }
    }

    /**
     * Copies every recorded phase into mReportEvent, fires the hook, then resets the maps and
     * host. mLocalIp and mServerIp are not reset here.
     */
    private void generateTraceData() {
        mReportEvent.setConnectCost(getEventCostTime(ReportEvent.CONNECT_START, ReportEvent.CONNECT_END));
        try {
            // The cost string is parsed back to a long. A missing start or end yields "0", which
            // parses to 0, not -1. For example, CALL_START 1000 and CALL_END 1250 give 250. The -1
            // fallback is reached only if parsing throws.
            mReportEvent.setTotalCost(Long.parseLong(getEventCostTime(ReportEvent.CALL_START, ReportEvent.CALL_END)));
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
            mReportEvent.setTotalCost(-1L);
        }
        mReportEvent.setDnsCost(getEventCostTime(ReportEvent.DNS_START, ReportEvent.DNS_END));
        mReportEvent.setDnsStartTime(getEventTimestamp(ReportEvent.DNS_START));
        mReportEvent.setDnsEndTime(getEventTimestamp(ReportEvent.DNS_END));
        mReportEvent.setConnectStartTime(getEventTimestamp(ReportEvent.CONNECT_START));
        mReportEvent.setConnectEndTime(getEventTimestamp(ReportEvent.CONNECT_END));
        mReportEvent.setSecureConnectStartTime(getEventTimestamp(ReportEvent.SECURE_CONNECT_START));
        mReportEvent.setSecureConnectEndTime(getEventTimestamp(ReportEvent.SECURE_CONNECT_END));
        mReportEvent.setRequestHeaderStartTime(getEventTimestamp(ReportEvent.REQUEST_HEADERS_START));
        mReportEvent.setRequestHeaderEndTime(getEventTimestamp(ReportEvent.REQUEST_HEADERS_END));
        mReportEvent.setRequestBodyStartTime(getEventTimestamp(ReportEvent.REQUEST_BODY_START));
        mReportEvent.setRequestBodyEndTime(getEventTimestamp(ReportEvent.REQUEST_BODY_END));
        mReportEvent.setResponseHeaderStartTime(getEventTimestamp(ReportEvent.RESPONSE_HEADERS_START));
        mReportEvent.setResponseHeaderEndTime(getEventTimestamp(ReportEvent.RESPONSE_HEADERS_END));
        mReportEvent.setResponseBodyStartTime(getEventTimestamp(ReportEvent.RESPONSE_BODY_START));
        mReportEvent.setResponseBodyEndTime(getEventTimestamp(ReportEvent.RESPONSE_BODY_END));
        mReportEvent.setRequestHeaderCost(getEventCostTime(ReportEvent.REQUEST_HEADERS_START, ReportEvent.REQUEST_HEADERS_END));
        mReportEvent.setRequestBodyCost(getEventCostTime(ReportEvent.REQUEST_BODY_START, ReportEvent.REQUEST_BODY_END));
        mReportEvent.setResponseHeaderCost(getEventCostTime(ReportEvent.RESPONSE_HEADERS_START, ReportEvent.RESPONSE_HEADERS_END));
        mReportEvent.setResponseBodyCost(getEventCostTime(ReportEvent.RESPONSE_BODY_START, ReportEvent.RESPONSE_BODY_END));
        mReportEvent.setSecureConnectCost(getEventCostTime(ReportEvent.SECURE_CONNECT_START, ReportEvent.SECURE_CONNECT_END));
        mReportEvent.setRequestBodySize(getByteSize(ReportEvent.REQUEST_BODY));
        mReportEvent.setRequestHeaderSize(getByteSize(ReportEvent.REQUEST_HEADER));
        mReportEvent.setResponseBodySize(getByteSize(ReportEvent.RESPONSE_BODY));
        mReportEvent.setResponseHeaderSize(getByteSize(ReportEvent.RESPONSE_HEADER));
        mReportEvent.setRequestHost(mRequestHost);
        mReportEvent.setProtocol(getEventInfo(ReportEvent.PROTOCOL));
        mReportEvent.setTls(getEventInfo(ReportEvent.TLS));
        mReportEvent.setRequestIp(getEventInfo(ReportEvent.REQUEST_IP));
        mReportEvent.setLocalIp(mLocalIp);
        if (mCallbackHook != null) {
            mCallbackHook.onRequestCostTime(mReportEvent);
        }
        // Clearing after the callback means the hook sees complete data, and a later callStart on
        // this listener begins from empty maps.
        mEventTimes.clear();
        mEventInfos.clear();
        mEventByteSize.clear();
        mRequestHost = "";
    }

    /**
     * Builds a factory that is meant to be installed on an OkHttpClient. Every call it creates
     * gets a new listener bound to the same callback.
     */
    public static EventListener.Factory get(TAESHttpRequest.RequestCostTimeCallBack costTimeCallBack) {
        return new EventListener.Factory() {
            @NotNull
            @Override
            public EventListener create(@NotNull Call call) {
                return new RequestEventListener(costTimeCallBack);
            }
        };
    }

    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);
        callFinish(call, "");
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        super.callFailed(call, ioe);
        callFinish(call, ioe.getMessage());
    }

    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);
        // A new ReportEvent is created per call start, replacing any earlier one held by this
        // listener.
        mReportEvent = new ReportEvent();
        mReportEvent.setMethod(call.request().method());
        mReportEvent.setReqTimestamp(System.currentTimeMillis());
        mReportEvent.setOriginalUrl(call.request().url().toString());
        // Guarded with saveEventIfAbsent, so a second callStart on the same listener before the
        // maps are cleared keeps the original start time.
        saveEventIfAbsent(ReportEvent.CALL_START);
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        saveEvent(ReportEvent.CONNECT_END);
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        LogUtils.i(TAG, "connectFailed");
        // Stores the failure message now. callFinish overwrites it later with "" on success or
        // with the call's own failure message.
        mReportEvent.setMsg(ioe.getMessage());
        // A failed connect still records CONNECT_END, so the connect cost covers the failed
        // attempt as well.
        saveEvent(ReportEvent.CONNECT_END);
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        saveEventIfAbsent(ReportEvent.CONNECT_START);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        InetAddress adr = connection.socket().getInetAddress();
        // getInetAddress returns null when the socket is not connected, so the field keeps its
        // previous value or "".
        if (adr != null) {
            mServerIp = adr.getHostAddress();
        }
        InetAddress localAdr = connection.socket().getLocalAddress();
        if (localAdr != null) {
            mLocalIp = localAdr.getHostAddress();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domain, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domain, inetAddressList);
        saveEvent(ReportEvent.DNS_END);
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domain) {
        super.dnsStart(call, domain);
        saveEventIfAbsent(ReportEvent.DNS_START);
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is the request body length reported by OkHttp for this event.
        saveByteSize(ReportEvent.REQUEST_BODY, byteCount);
        saveEvent(ReportEvent.REQUEST_BODY_END);
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);
        saveEventIfAbsent(ReportEvent.REQUEST_BODY_START);
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        // Header size comes from Headers.byteCount(). A null header set is recorded as 0.
        saveByteSize(ReportEvent.REQUEST_HEADER, request.headers() != null ? request.headers().byteCount() : 0);
        saveEvent(ReportEvent.REQUEST_HEADERS_END);
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);
        saveEventIfAbsent(ReportEvent.REQUEST_HEADERS_START);
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        saveByteSize(ReportEvent.RESPONSE_BODY, byteCount);
        saveEvent(ReportEvent.RESPONSE_BODY_END);
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);
        saveEventIfAbsent(ReportEvent.RESPONSE_BODY_START);
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        super.responseHeadersEnd(call, response);
        // Header size is recorded the same way as for the request, with 0 used for null headers.
        saveByteSize(ReportEvent.RESPONSE_HEADER, response.headers() != null ? response.headers().byteCount() : 0);
        saveEvent(ReportEvent.RESPONSE_HEADERS_END);
        // Protocol, TLS version and server IP are saved here, so they are only reported if
        // response headers arrived. A call that fails before that reports them as "".
        mReportEvent.setResponseCode(response.code());
        Protocol protocol = response.protocol();
        String protStr = protocol != null ? protocol.toString() : "";
        Handshake shsk = response.handshake();
        TlsVersion tlsVersion = shsk != null ? shsk.tlsVersion() : null;
        // Cleartext responses have no handshake, so the TLS field becomes "". Otherwise it holds
        // the Java name of the negotiated version.
        String tslStr = tlsVersion != null ? tlsVersion.javaName() : "";
        saveEventInfo(ReportEvent.PROTOCOL, protStr);
        saveEventInfo(ReportEvent.TLS, tslStr);
        // Uses the address captured in connectionAcquired, or "" if no connection was acquired.
        saveEventInfo(ReportEvent.REQUEST_IP, mServerIp);
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        super.responseHeadersStart(call);
        saveEventIfAbsent(ReportEvent.RESPONSE_HEADERS_START);
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // The handshake may be null; only the time is recorded here. The TLS version is read from
        // the response instead.
        saveEvent(ReportEvent.SECURE_CONNECT_END);
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        saveEventIfAbsent(ReportEvent.SECURE_CONNECT_START);
    }
}
