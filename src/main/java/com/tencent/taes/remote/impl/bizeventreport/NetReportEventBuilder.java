/*
 * Collects one network request's fields through setters and extra entries, then build() flattens
 * them into a string map for NetReportClient. Unset fields are skipped: numbers left at
 * Long.MAX_VALUE and strings that are null or empty never reach the map. Extra entries go in
 * first, so a set field with the same key overwrites them. Because VERSION is never empty, every
 * built map has ver=1.0.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.report.LifeCycIdHolder;

import java.util.HashMap;
import java.util.Map;

@Keep
public class NetReportEventBuilder {
    private static final String VERSION = "1.0";
    private String requestUrl = "";
    private String redirectUrl = "";
    /**
     * Long.MAX_VALUE means not set; build() omits the key while a number keeps this value.
     */
    private long reqTimestamp = Long.MAX_VALUE;
    private long rspTimestamp = Long.MAX_VALUE;
    private long code = Long.MAX_VALUE;
    private String msg = "";
    private long redirectTime = Long.MAX_VALUE;
    private long sslHandshakeTime = Long.MAX_VALUE;
    private long connectTime = Long.MAX_VALUE;
    private long nameLookupTime = Long.MAX_VALUE;
    private long startTransferTime = Long.MAX_VALUE;
    private String requestIp = "";
    private String clientIp= "";
    private String type = "" ;
    private long cost = Long.MAX_VALUE;
    private String seqId = "";

    /**
     * Free-form entries copied into every built map before the named fields.
     */
    private Map<String,String> extra = new HashMap<>();

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one leaves the key out.
     */
    private void putIfHasValue(String key, String value, Map<String, String> map) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Only the sentinel is skipped; 0 and negative values are written as text.
     */
    private void putIfHasValue(String key, long value, Map<String, String> map) {
        if (value != Long.MAX_VALUE) {
            map.put(key, String.valueOf(value));
        }
    }

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        // Extra entries go first so named fields win on a key clash. With putExtra("code", "x")
        // and setCode(404), the map holds code=404; if code is unset, "x" stays.
        params.putAll(extra);
        putIfHasValue(BizEventConstants.KEY_REQUEST_URL, requestUrl, params);
        putIfHasValue(BizEventConstants.KEY_REQ_TIME, reqTimestamp, params);
        putIfHasValue(BizEventConstants.KEY_RSP_TIME, rspTimestamp, params);
        putIfHasValue(BizEventConstants.KEY_REDIRECT_URL, redirectUrl, params);
        putIfHasValue(BizEventConstants.KEY_REQUEST_IP, requestIp, params);
        putIfHasValue(BizEventConstants.KEY_APP_CONNECT_TIME, sslHandshakeTime, params);
        putIfHasValue(BizEventConstants.KEY_START_TRANSFER_TIME, startTransferTime, params);
        putIfHasValue(BizEventConstants.KEY_NAME_LOOKUP_TIME, nameLookupTime, params);
        putIfHasValue(BizEventConstants.KEY_CONNECT_TIME, connectTime, params);
        putIfHasValue(BizEventConstants.KEY_REDIRECT_TIME, redirectTime, params);
        putIfHasValue(BizEventConstants.KEY_CLIENT_IP, clientIp, params);
        putIfHasValue(BizEventConstants.KEY_CODE, code, params);
        putIfHasValue(BizEventConstants.KEY_MSG, msg, params);
        putIfHasValue(BizEventConstants.KEY_VER, VERSION, params);
        putIfHasValue(BizEventConstants.KEY_TYPE, type, params);
        putIfHasValue(BizEventConstants.KEY_COST, cost, params);
        putIfHasValue(BizEventConstants.KEY_SEQ_ID, seqId, params);
        // Added only when the id passes the matching emptiness or sentinel check.
        putIfHasValue(BizEventConstants.KEY_LIFECYCLEID,LifeCycIdHolder.getId(), params);
        return params;
    }

    /**
     * Only extra entries are removed; named fields keep their values.
     */
    public void clearExtra() {
        extra.clear();
    }

    public String getClientIp() {
        return clientIp;
    }

    /**
     * Returns Long.MAX_VALUE while unset, as the other long getters do.
     */
    public long getCode() {
        return code;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getCost() {
        return cost;
    }

    public String getMsg() {
        return msg;
    }

    public long getNameLookupTime() {
        return nameLookupTime;
    }

    public long getRedirectTime() {
        return redirectTime;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public long getReqTimestamp() {
        return reqTimestamp;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public long getRspTimestamp() {
        return rspTimestamp;
    }

    public String getSeqId() {
        return seqId;
    }

    public long getSslHandshakeTime() {
        return sslHandshakeTime;
    }

    public long getStartTransferTime() {
        return startTransferTime;
    }

    public String getType() {
        return type;
    }

    /**
     * Values are not checked here. A null or empty value passes through build() and is removed
     * later by filterNullValue() in BaseRemoteClient.
     */
    public void putExtra(String key, String value) {
        extra.put(key, value);
    }

    public void removeExtra(String key) {
        extra.remove(key);
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * Passing Long.MAX_VALUE makes the code count as unset again.
     */
    public void setCode(long code) {
        this.code = code;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNameLookupTime(long nameLookupTime) {
        this.nameLookupTime = nameLookupTime;
    }

    public void setRedirectTime(long redirectTime) {
        this.redirectTime = redirectTime;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setReqTimestamp(long reqTimestamp) {
        this.reqTimestamp = reqTimestamp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    /**
     * A null or empty URL leaves "requesturl" out of the map.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setRspTimestamp(long rspTimestamp) {
        this.rspTimestamp = rspTimestamp;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setSslHandshakeTime(long sslHandshakeTime) {
        this.sslHandshakeTime = sslHandshakeTime;
    }

    public void setStartTransferTime(long startTransferTime) {
        this.startTransferTime = startTransferTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
