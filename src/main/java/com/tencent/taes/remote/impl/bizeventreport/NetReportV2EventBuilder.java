/*
 * Collects one network request's result, timing and size values as fields, then flattens them into
 * a String-to-String map for a report event. Callers set fields through the setters and can add
 * free-form pairs with putExtra. build copies the extra pairs first and lays the fixed keys over
 * them. It skips string fields that are null or empty and long fields equal to Long.MAX_VALUE. The
 * builder keeps its state after build, so one instance can be built again, and extra pairs stay
 * until removeExtra or clearExtra drops them.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.report.LifeCycIdHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * netreport v2 事件构造器
 */
@Keep
public class NetReportV2EventBuilder {
    /**
     * Long fields start at 0 rather than Long.MAX_VALUE, so an unset code, cost, reqTimestamp or
     * rspTimestamp is still emitted, as "0".
     */
    private long code = 0;
    /**
     * String fields start empty, which build treats as absent; setting one to null has the same
     * effect because TextUtils.isEmpty is true for null.
     */
    private String msg = "";
    private String requestIp = "";

    private String type = "";
    private long cost = 0;
    private long reqTimestamp = 0;
    private long rspTimestamp = 0;
    private String requestUrl = "";
    private String connectTime = "";
    private String requestHost = "";

    private String dnsCost = "";
    private String secureConnectCost = "";
    private String requestHeaderCost = "";
    private String requestBodyCost = "";
    private String responseHeaderCost = "";
    private String responseBodyCost = "";

    private String requestHeaderSize = "";
    private String requestBodySize = "";
    private String responseHeaderSize = "";
    private String responseBodySize = "";

    private String method = "";
    private String seqId = "";
    private String protocol = "";

    private String tls = "";
    private String connectStartTime = "";
    private String secureConnectStartTime = "";
    private String secureConnectEndTime = "";
    private String connectEndTime = "";
    private String dnsStartTime = "";
    private String dnsEndTime = "";

    private String requestHeaderStartTime = "";
    private String requestBodyStartTime = "";
    private String responseHeaderStartTime = "";
    private String responseBodyStartTime = "";
    private String requestHeaderEndTime = "";
    private String requestBodyEndTime = "";
    private String responseHeaderEndTime = "";
    private String responseBodyEndTime = "";
    /**
     * Free-form pairs copied into each built map before the fixed keys; the map belongs to the
     * builder and keeps its entries across build calls.
     */
    private Map<String, String> extra = new HashMap<>();

    /**
     * Skips null and empty strings, so a field left at its default adds no key, and an entry
     * already under that key in target stays in place.
     */
    private void putIfHasValue(String key, String value, Map<String, String> target) {
        if (!TextUtils.isEmpty(value)) {
            target.put(key, value);
        }
    }

    /**
     * Long.MAX_VALUE is the only skip marker for numbers; 0 and negative values are written, e.g.
     * a code of -1 becomes "-1".
     */
    private void putIfHasValue(String key, long value, Map<String, String> target) {
        if (value != Long.MAX_VALUE) {
            target.put(key, String.valueOf(value));
        }
    }

    /**
     * Returns a fresh map on each call, so later changes to the builder don't alter maps already
     * returned.
     */
    public Map<String, String> build() {
        Map<String, String> map = new HashMap<>();
        // Extra pairs go in first, so any fixed key that has a value replaces them. With
        // putExtra("method","X") and method "GET" the map holds "GET"; with method empty the extra
        // "X" remains. A null extra value is copied as is.
        map.putAll(this.extra);

        putIfHasValue("cost", this.cost, map);
        putIfHasValue("msg", this.msg, map);
        putIfHasValue("requestIp", this.requestIp, map);
        putIfHasValue("code", this.code, map);

        // Keys don't always match the field names: reqTimestamp goes to "reqtime", rspTimestamp to
        // "rsptime" and requestUrl to "requesturl".
        putIfHasValue("reqtime", this.reqTimestamp, map);
        putIfHasValue("rsptime", this.rspTimestamp, map);
        putIfHasValue("requesturl", this.requestUrl, map);
        putIfHasValue("requestHost", this.requestHost, map);

        putIfHasValue("connectStart", this.connectStartTime, map);
        putIfHasValue("connectEnd", this.connectEndTime, map);
        putIfHasValue("secureConnectStart", this.secureConnectStartTime, map);
        putIfHasValue("secureConnectEnd", this.secureConnectEndTime, map);
        // Header phases use plural keys, e.g. requestHeaderStartTime is written as
        // "requestHeadersStart".
        putIfHasValue("requestHeadersStart", this.requestHeaderStartTime, map);
        putIfHasValue("requestHeadersEnd", this.requestHeaderEndTime, map);
        putIfHasValue("requestBodyStart", this.requestBodyStartTime, map);
        putIfHasValue("requestBodyEnd", this.requestBodyEndTime, map);
        putIfHasValue("responseHeadersStart", this.responseHeaderStartTime, map);
        putIfHasValue("responseHeadersEnd", this.responseHeaderEndTime, map);
        putIfHasValue("responseBodyStart", this.responseBodyStartTime, map);
        putIfHasValue("responseBodyEnd", this.responseBodyEndTime, map);
        putIfHasValue("dnsStart", this.dnsStartTime, map);
        putIfHasValue("dnsEnd", this.dnsEndTime, map);

        // Size keys are shortened: requestHeaderSize becomes "reqHeaderSize" and responseBodySize
        // becomes "rspBodySize".
        putIfHasValue("reqHeaderSize", this.requestHeaderSize, map);
        putIfHasValue("reqBodySize", this.requestBodySize, map);
        putIfHasValue("rspHeaderSize", this.responseHeaderSize, map);
        putIfHasValue("rspBodySize", this.responseBodySize, map);
        putIfHasValue("method", this.method, map);
        putIfHasValue("seqId", this.seqId, map);
        putIfHasValue("protocol", this.protocol, map);
        putIfHasValue("tls", this.tls, map);

        // 固定v2.1
        putIfHasValue("ver", "2.1", map);
        // Because "2.1" is never empty, "ver" is present in every built map and overrides any
        // extra pair named "ver"; type follows the usual empty-skip rule.
        putIfHasValue("type", this.type, map);
        // The life-cycle id is fetched from LifeCycIdHolder on every build rather than stored, and
        // passes through the same skip rule as the other values.
        putIfHasValue("lifecycid", LifeCycIdHolder.getId(), map);
        return map;
    }

    /**
     * Drops every extra pair only; fixed fields keep their values, so a reused builder still
     * reports them.
     */
    public void clearExtra(){this.extra.clear();};

    public long getCode() {
        return code;
    }

    public String getConnectEndTime() {
        return connectEndTime;
    }

    public String getConnectStartTime() {
        return connectStartTime;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public long getCost() {
        return cost;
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

    public String getMethod() {
        return method;
    }

    public String getMsg() {
        return msg;
    }

    public String getProtocol() {
        return protocol;
    }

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

    public String getType() {
        return type;
    }

    /**
     * A pair added here reaches build's map unless "ver", or a fixed key that has a value, has the
     * same name; adding the same key again replaces the earlier value.
     */
    public void putExtra(String key, String value) {
        this.extra.put(key, value);
    }

    /**
     * Removes only the extra pair; a fixed field written under the same key name is unaffected.
     */
    public void removeExtra(String key) {
        this.extra.remove(key);
    }

    /**
     * Any value set here is written by build unless it is Long.MAX_VALUE.
     */
    public void setCode(long code) {
        this.code = code;
    }

    /**
     * Passing null or an empty string keeps "connectEnd" out of the next built map; the same holds
     * for every String setter.
     */
    public void setConnectEndTime(String connectEndTime) {
        this.connectEndTime = connectEndTime;
    }

    public void setConnectStartTime(String connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * Written under "cost"; Long.MAX_VALUE is the only value that keeps it out of the map.
     */
    public void setCost(long cost) {
        this.cost = cost;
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

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Written under "reqtime", not under the field's own name.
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

    /**
     * Written under the lower-case key "requesturl".
     */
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

    /**
     * Written under "rsptime"; Long.MAX_VALUE keeps it out of the map.
     */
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

    public void setType(String type) {
        this.type = type;
    }
}
