/*
 * Shared names for business event reporting: event codes and numeric types sent with each report,
 * keys of the string parameter maps built by the report clients and builders, and log level
 * numbers. The report clients pair a code with a type. Network reports use TYPE_NET_SUCCESS or
 * TYPE_NET_FAIL with the v1 or v2 code, and business logs use biz_log with TYPE_BIZ_LOG.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import androidx.annotation.Keep;

@Keep
public interface BizEventConstants {

    String VERSION = "1.0";

    String VERSION_2 = "2.0";

    /**
     * Event codes; NetReportClient picks the v1 or v2 pair by builder class and success flag.
     */
    String EVENT_CODE_NET_REQ_SUCCESS = "net_req_success";  //网络请求成功
    String EVENT_CODE_NET_REQ_FAIL = "net_req_fail";   //网络请求失败
    String EVENT_CODE_NET_REQ_V2_SUCCESS = "net_req_v2_success";  //网络请求成功 V2 细化事件点
    String EVENT_CODE_NET_REQ_V2_FAIL = "net_req_v2_fail";   //网络请求失败 V2 细化事件点
    String EVENT_CODE_BIZ_LOG = "biz_log";      //业务日志

    /**
     * Numeric report types sent alongside the event code.
     */
    int TYPE_NET_SUCCESS = 10001;
    int TYPE_NET_FAIL = 10002;
    int TYPE_BIZ_EVENT = 10003;
    int TYPE_BIZ_LOG = 10004;


    String REPORT_TYPE_OKHTTP = "okhttp";
    String REPORT_TYPE_TAA = "taa";
    String REPORT_TYPE_MOSS = "moss";
    String REPORT_TYPE_FLOWPLAYER = "flowplayer";
    String REPORT_TYPE_TAA_OKHTTP = "taa-okhttp";

    /**
     * Keys of the network report map. NetReportEventBuilder writes most of this first group, and
     * KEY_APP_CONNECT_TIME carries its SSL handshake time as "sslhandshaketime".
     */
    String KEY_REQUEST_URL = "requesturl";
    String KEY_REQUEST_IP = "requestIp";
    String KEY_CLIENT_IP = "clientIp";
    String KEY_REQUEST_HOST = "requestHost";
    String KEY_REDIRECT_URL = "redirecturl";
    String KEY_REQ_TIME = "reqtime";
    String KEY_RSP_TIME = "rsptime";
    /**
     * BizReportClient stores wall-clock milliseconds under "time" and elapsedRealtime under
     * "elapsed".
     */
    String KEY_TIMESTAMP = "time";
    String KEY_HTTP_CODE = "httpcode";
    String KEY_METHOD = "method";
    String KEY_PROTOCOL = "protocol";
    String KEY_TLS = "tls";
    String KEY_MSG = "msg";
    String KEY_CODE = "code";
    String KEY_REDIRECT_TIME = "redirecttime";
    String KEY_SECURE_CONNECT_TIME = "secureConnectTime";
    String KEY_APP_CONNECT_TIME = "sslhandshaketime";
    String KEY_CONNECT_TIME = "connecttime";
    String KEY_NAME_LOOKUP_TIME = "namelookuptime";
    String KEY_START_TRANSFER_TIME = "starttransfertime";
    String KEY_COST = "cost";
    String KEY_SEQ_ID = "seqId";
    String KEY_VER = "ver";
    String KEY_TYPE = "type";
    String KEY_ELAPSED = "elapsed";

    /**
     * Per-phase timing keys: every phase has start, end and cost keys. DNS and the header and body
     * phases also have a time key, and the header and body phases a size key.
     */
    String KEY_DNS_START = "dnsStart";
    String KEY_DNS_END = "dnsEnd";
    String KEY_DNS_TIME = "dnsTime";
    String KEY_DNS_COST = "dnsCost";
    String KEY_CONNECT_START = "connectStart";
    String KEY_CONNECT_END = "connectEnd";
    String KEY_CONNECT_COST = "connectCost";
    String KEY_SECURE_CONNECT_START = "secureConnectStart";
    String KEY_SECURE_CONNECT_END = "secureConnectEnd";
    String KEY_SECURE_CONNECT_COST = "secureConnectCost";
    String KEY_REQUEST_HEADERS_START = "requestHeadersStart";
    String KEY_REQUEST_HEADERS_END = "requestHeadersEnd";
    String KEY_REQUEST_HEADER_TIME = "reqHeaderTime";
    String KEY_REQUEST_HEADER_COST = "reqHeaderCost";
    String KEY_REQUEST_HEADER_SIZE = "reqHeaderSize";
    String KEY_REQUEST_BODY_START = "requestBodyStart";
    String KEY_REQUEST_BODY_END = "requestBodyEnd";
    String KEY_REQUEST_BODY_TIME = "reqBodyTime";
    String KEY_REQUEST_BODY_COST = "reqBodyCost";
    String KEY_REQUEST_BODY_SIZE = "reqBodySize";
    String KEY_RESPONSE_HEADERS_START = "responseHeadersStart";
    String KEY_RESPONSE_HEADERS_END = "responseHeadersEnd";
    String KEY_RESPONSE_HEADER_TIME = "rspHeaderTime";
    String KEY_RESPONSE_HEADER_COST = "rspHeaderCost";
    String KEY_RESPONSE_HEADER_SIZE = "rspHeaderSize";
    String KEY_RESPONSE_BODY_START = "responseBodyStart";
    String KEY_RESPONSE_BODY_END = "responseBodyEnd";
    String KEY_RESPONSE_BODY_TIME = "rspBodyTime";
    String KEY_RESPONSE_BODY_COST = "rspBodyCost";
    String KEY_RESPONSE_BODY_SIZE = "rspBodySize";


    /**
     * Keys of a business log entry; "extra" holds the caller's extra map as one JSON string.
     */
    String KEY_BIZ_LOG_LEVEL = "level";
    String KEY_BIZ_LOG_TAG = "tag";
    String KEY_BIZ_LOG_CONTENT = "content";
    String KEY_BIZ_LOG_EXTRA = "extra";

    /**
     * NetReportEventBuilder fills this key from LifeCycIdHolder.getId().
     */
    String KEY_LIFECYCLEID = "lifecycid";

    String KEY_PROVINCE = "province";
    String KEY_CITY = "city";

    /**
     * Numeric log levels, from ERROR at 1 to DEBUG at 4.
     */
    int BIZ_LOG_LEVEL_ERROR = 1;
    int BIZ_LOG_LEVEL_WARN = 2;
    int BIZ_LOG_LEVEL_INFO = 3;
    int BIZ_LOG_LEVEL_DEBUG = 4;
}
