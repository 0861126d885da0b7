/*
 * Holds the measurements of one HTTP call as a mutable record. It has a block of static key
 * strings and public fields for sizes, costs, phase start and end times, addresses and response
 * data. A toString dumps the fields, and each field has one getter and one setter. The fields are
 * public, so direct access and the accessors have the same effect. No method checks or derives a
 * value: each field holds what was last assigned, and unset fields stay null, or 0 for the numeric
 * ones.
 */
package com.tencent.taes.okhttp.report;

/**
 * 上报事件
 */
public class ReportEvent {
    /**
     * Nothing in this class reads these key strings. They name events and values such as
     * "dnsStart", while the fields below carry suffixes such as Time, Cost and Size.
     */
    public static String MSG = "msg";
    public static String SEQ_ID = "seqId";
    public static String REQUEST_HEADER = "requestHeader";
    public static String REQUEST_BODY = "requestBody";
    public static String RESPONSE_HEADER = "responseHeader";
    public static String RESPONSE_BODY = "responseBody";
    public static String DNS_START = "dnsStart";
    public static String DNS_END = "dnsEnd";
    public static String CALL_START = "callStart";
    public static String CALL_END = "callEnd";
    public static String CONNECT_START = "connectStart";
    public static String CONNECT_END = "connectEnd";
    public static String SECURE_CONNECT_START = "secureConnectStart";
    public static String SECURE_CONNECT_END = "secureConnectEnd";
    public static String REQUEST_HEADERS_START = "requestHeadersStart";
    public static String REQUEST_HEADERS_END = "requestHeadersEnd";
    public static String REQUEST_BODY_START = "requestBodyStart";
    public static String REQUEST_BODY_END = "requestBodyEnd";
    public static String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static String RESPONSE_HEADERS_END = "responseHeadersEnd";
    public static String RESPONSE_BODY_START = "responseBodyStart";
    public static String RESPONSE_BODY_END = "responseBodyEnd";
    public static String REQUEST_IP = "requestIp";
    public static String LOCAL_IP = "localIp";
    public static String PROTOCOL = "protocol";
    public static String TLS = "tls";

    public String msg;
    public String seqId;
    /**
     * Sizes are stored as strings, not numbers, so their formatting is up to the caller and
     * nothing here can add or compare them.
     */
    public String requestBodySize;
    public String responseBodySize;
    public String requestHeaderSize;
    public String responseHeaderSize;
    public String tls;
    /**
     * responseCode and the two timestamps are primitives, so an unset value reads 0 and cannot be
     * told apart from a real 0.
     */
    public int responseCode;
    public long rspTimestamp;
    public long reqTimestamp;
    /**
     * Each cost is kept apart from the matching start and end times. Nothing here computes dnsCost
     * from dnsStartTime and dnsEndTime, so whoever fills the record must keep them consistent.
     */
    public String dnsCost;
    public String connectCost;
    public String secureConnectCost;
    public String requestHeaderCost;
    public String requestBodyCost;
    public String responseHeaderCost;
    public String responseBodyCost;
    /**
     * Start and end times are also strings, and their unit and format depend on whoever writes
     * them.
     */
    public String dnsStartTime;
    public String dnsEndTime;
    public String connectStartTime;
    public String secureConnectStartTime;
    public String secureConnectEndTime;
    public String requestHeaderStartTime;
    public String requestBodyStartTime;
    public String responseHeaderStartTime;
    public String responseBodyStartTime;
    public String requestHeaderEndTime;
    public String requestBodyEndTime;
    public String responseHeaderEndTime;
    public String responseBodyEndTime;
    public String connectEndTime;
    /**
     * totalCost is a long, unlike the string per-phase costs above.
     */
    public long totalCost;
    public String requestHost;
    public String requestIp;
    /**
     * requestUrl and originalUrl are separate fields, so a call whose URL changed can record both.
     */
    public String requestUrl;
    public String originalUrl;
    public String localIp;
    public String method;
    public String protocol;

    @Override
    public String toString() {
        // Builds a brace-wrapped list of "name = value" lines covering every field. The order is
        // outcome, costs, sizes and then times, not field order. The output is meant for logs and
        // is not JSON: it has no quotes and no commas. A fresh instance prints, for example,
        // "responseCode = 0" and "requestUrl = null".
        return "{\n" +
                "responseCode = " + responseCode + "\n" +
                "reqTimestamp = " + reqTimestamp + "\n" +
                "rspTimestamp = " + rspTimestamp + "\n" +
                "requestUrl = " + requestUrl + "\n" +
                "requestHost = " + requestHost + "\n" +
                "requestIp = " + requestIp + "\n" +
                "localIp = " + localIp + "\n" +
                "totalCost = " + totalCost + "\n" +
                "dnsCost = " + dnsCost + "\n" +
                "connectCost = " + connectCost + "\n" +
                "secureConnectCost = " + secureConnectCost + "\n" +
                "requestHeaderCost = " + requestHeaderCost + "\n" +
                "requestBodyCost = " + requestBodyCost + "\n" +
                "responseHeaderCost = " + responseHeaderCost + "\n" +
                "responseBodyCost = " + responseBodyCost + "\n" +
                "requestHeaderSize = " + requestHeaderSize + "\n" +
                "requestBodySize = " + requestBodySize + "\n" +
                "responseHeaderSize = " + responseHeaderSize + "\n" +
                "responseBodySize = " + responseBodySize + "\n" +
                "method = " + method + "\n" +
                "protocol = " + protocol + "\n" +
                "tls = " + tls + "\n" +
                "seqId = " + seqId + "\n" +
                "msg = " + msg + "\n" +
                "dnsStartTime = " + dnsStartTime + "\n" +
                "dnsEndTime = " + dnsEndTime + "\n" +
                "connectStartTime = " + connectStartTime + "\n" +
                "secureConnectStartTime = " + secureConnectStartTime + "\n" +
                "secureConnectEndTime = " + secureConnectEndTime + "\n" +
                "connectEndTime = " + connectEndTime + "\n" +
                "requestHeaderStartTime = " + requestHeaderStartTime + "\n" +
                "requestBodyStartTime = " + requestBodyStartTime + "\n" +
                "responseHeaderStartTime = " + responseHeaderStartTime + "\n" +
                "responseBodyStartTime = " + responseBodyStartTime + "\n" +
                "requestHeaderEndTime = " + requestHeaderEndTime + "\n" +
                "requestBodyEndTime = " + requestBodyEndTime + "\n" +
                "responseHeaderEndTime = " + responseHeaderEndTime + "\n" +
                "responseBodyEndTime = " + responseBodyEndTime + "\n" +
                "originalUrl = " + originalUrl + "\n" +
                "}";
    }

    /**
     * Accessors return each field as stored, with no default substituted for null.
     */
    public String getConnectCost() {
        return connectCost;
    }

    public String getConnectEndTime() {
        return connectEndTime;
    }

    public String getConnectStartTime() {
        return connectStartTime;
    }

    public String getDnsCost() {
        return dnsCost;
    }

    public String getDnsEndTime() {
        return dnsEndTime;
    }

    public String getDnsStartTime() {
        return dnsStartTime;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getMethod() {
        return method;
    }

    public String getMsg() {
        return msg;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Returns 0 when the timestamp was never set.
     */
    public long getReqTimestamp() {
        return reqTimestamp;
    }

    public String getRequestBodyCost() {
        return requestBodyCost;
    }

    public String getRequestBodyEndTime() {
        return requestBodyEndTime;
    }

    public String getRequestBodySize() {
        return requestBodySize;
    }

    public String getRequestBodyStartTime() {
        return requestBodyStartTime;
    }

    public String getRequestHeaderCost() {
        return requestHeaderCost;
    }

    public String getRequestHeaderEndTime() {
        return requestHeaderEndTime;
    }

    public String getRequestHeaderSize() {
        return requestHeaderSize;
    }

    public String getRequestHeaderStartTime() {
        return requestHeaderStartTime;
    }

    public String getRequestHost() {
        return requestHost;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getResponseBodyCost() {
        return responseBodyCost;
    }

    public String getResponseBodyEndTime() {
        return responseBodyEndTime;
    }

    public String getResponseBodySize() {
        return responseBodySize;
    }

    public String getResponseBodyStartTime() {
        return responseBodyStartTime;
    }

    /**
     * Returns 0 when the code was never set, since the field has no separate unset marker.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseHeaderCost() {
        return responseHeaderCost;
    }

    public String getResponseHeaderEndTime() {
        return responseHeaderEndTime;
    }

    public String getResponseHeaderSize() {
        return responseHeaderSize;
    }

    public String getResponseHeaderStartTime() {
        return responseHeaderStartTime;
    }

    public long getRspTimestamp() {
        return rspTimestamp;
    }

    public String getSecureConnectCost() {
        return secureConnectCost;
    }

    public String getSecureConnectEndTime() {
        return secureConnectEndTime;
    }

    public String getSecureConnectStartTime() {
        return secureConnectStartTime;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getTls() {
        return tls;
    }

    /**
     * Returns 0 when never set. No value is derived here from reqTimestamp and rspTimestamp.
     */
    public long getTotalCost() {
        return totalCost;
    }

    /**
     * Setters store the argument as given, null included. They check neither format nor order
     * against other fields, and setting a cost leaves its start and end times unchanged.
     */
    public void setConnectCost(String connectCost) {
        this.connectCost = connectCost;
    }

    public void setConnectEndTime(String connectEndTime) {
        this.connectEndTime = connectEndTime;
    }

    public void setConnectStartTime(String connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setDnsCost(String dnsCost) {
        this.dnsCost = dnsCost;
    }

    public void setDnsEndTime(String dnsEndTime) {
        this.dnsEndTime = dnsEndTime;
    }

    public void setDnsStartTime(String dnsStartTime) {
        this.dnsStartTime = dnsStartTime;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Takes a primitive long, so the only way back to the unset reading is 0.
     */
    public void setReqTimestamp(long reqTimestamp) {
        this.reqTimestamp = reqTimestamp;
    }

    public void setRequestBodyCost(String requestBodyCost) {
        this.requestBodyCost = requestBodyCost;
    }

    public void setRequestBodyEndTime(String requestBodyEndTime) {
        this.requestBodyEndTime = requestBodyEndTime;
    }

    public void setRequestBodySize(String requestBodySize) {
        this.requestBodySize = requestBodySize;
    }

    public void setRequestBodyStartTime(String requestBodyStartTime) {
        this.requestBodyStartTime = requestBodyStartTime;
    }

    public void setRequestHeaderCost(String requestHeaderCost) {
        this.requestHeaderCost = requestHeaderCost;
    }

    public void setRequestHeaderEndTime(String requestHeaderEndTime) {
        this.requestHeaderEndTime = requestHeaderEndTime;
    }

    public void setRequestHeaderSize(String requestHeaderSize) {
        this.requestHeaderSize = requestHeaderSize;
    }

    public void setRequestHeaderStartTime(String requestHeaderStartTime) {
        this.requestHeaderStartTime = requestHeaderStartTime;
    }

    public void setRequestHost(String requestHost) {
        this.requestHost = requestHost;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResponseBodyCost(String responseBodyCost) {
        this.responseBodyCost = responseBodyCost;
    }

    public void setResponseBodyEndTime(String responseBodyEndTime) {
        this.responseBodyEndTime = responseBodyEndTime;
    }

    public void setResponseBodySize(String responseBodySize) {
        this.responseBodySize = responseBodySize;
    }

    public void setResponseBodyStartTime(String responseBodyStartTime) {
        this.responseBodyStartTime = responseBodyStartTime;
    }

    /**
     * Accepts any int, including values outside the usual HTTP status range.
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseHeaderCost(String responseHeaderCost) {
        this.responseHeaderCost = responseHeaderCost;
    }

    public void setResponseHeaderEndTime(String responseHeaderEndTime) {
        this.responseHeaderEndTime = responseHeaderEndTime;
    }

    public void setResponseHeaderSize(String responseHeaderSize) {
        this.responseHeaderSize = responseHeaderSize;
    }

    public void setResponseHeaderStartTime(String responseHeaderStartTime) {
        this.responseHeaderStartTime = responseHeaderStartTime;
    }

    public void setRspTimestamp(long rspTimestamp) {
        this.rspTimestamp = rspTimestamp;
    }

    public void setSecureConnectCost(String secureConnectCost) {
        this.secureConnectCost = secureConnectCost;
    }

    public void setSecureConnectEndTime(String secureConnectEndTime) {
        this.secureConnectEndTime = secureConnectEndTime;
    }

    public void setSecureConnectStartTime(String secureConnectStartTime) {
        this.secureConnectStartTime = secureConnectStartTime;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setTls(String tls) {
        this.tls = tls;
    }

    /**
     * Overwrites any earlier total. Nothing here checks it against the per-phase costs or the two
     * timestamps.
     */
    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }
}
