/*
 * Keeps a persistent host-to-IP cache filled from an HTTP DNS service for a small set of preparse
 * host names. startAsyncDnsTask builds a dedicated OkHttpClient and a HandlerThread, then posts
 * mRequestDNS, which calls queryDNS, writes each non-empty result into the MMKV-backed cache and
 * reschedules itself every 120 seconds. queryDNS posts the current host list as JSON, parses the
 * reply with Gson and filters both host names and IPs. getDnsByHostName answers only from the
 * cache, so it returns nothing until a query has stored addresses. The host set is shared between
 * callers and the DNS thread under the class lock.
 */
package com.tencent.taes.okhttp.dns;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.okhttp.cacert.CAUpdateManager;
import com.tencent.taes.okhttp.interceptors.HeaderParamsInterceptor;
import com.tencent.taes.okhttp.interceptors.RetryInterceptor;
import com.tencent.taes.okhttp.log.LogUtils;
import com.tencent.taes.okhttp.report.ReportEvent;
import com.tencent.taes.okhttp.report.RequestEventListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class FetchTencentHttpDNS {

    public static final String TAG = "TencentHttpDNS";

    public static final String DNS_URL = "https://dns.tai.tencent.com/d2";

    /**
     * A plain HashSet; it is modified under the class lock and copied under it by
     * createRequestBody on the DNS thread.
     */
    public static Set<String> mPreParseHostNames = new HashSet<>();

    static {
        // These two hosts are always part of the query; addPreParseHostName puts them back
        // whenever it clears the set.
        mPreParseHostNames.add("gw.tai.qq.com");
        mPreParseHostNames.add("wxappcode.img.tai.qq.com");
    }

    public static final Gson mGson = new Gson();

    /**
     * Created when the class loads, which opens the MMKV store at that moment.
     */
    public static DnsLocalCache mDnsLocalCache = new DnsLocalCache();

    public static OkHttpClient mOkHttpClient;

    public static Handler mHandler;

    /**
     * Writes lines only while HTTP logging is switched on; startAsyncDnsTask sets the level to
     * BODY, so full request and response bodies are logged then.
     */
    public static final HttpLoggingInterceptor mLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
            try {
                if (LogUtils.isOpenHttpLog()) {
                    LogUtils.d(TAG, s);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, s + " e：" + e.getMessage());
            }
        }
    });

    /**
     * Read on every timing event, so it may be set before or after startAsyncDnsTask and still
     * receive events.
     */
    public static TAESHttpRequest.RequestCostTimeCallBack mCostTimeCallBack;

    /**
     * Runs on the DNS HandlerThread: one blocking query, a cache write, then the next run is
     * scheduled.
     */
    public static Runnable mRequestDNS = new Runnable() {
        @Override
        public void run() {
            Map<String, Set<String>> map = queryDNS();
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Set<String> value = entry.getValue();
                    // Blank hosts and empty IP sets are skipped so the cached addresses from an
                    // earlier run stay in place.
                    if (!TextUtils.isEmpty(key) && value != null && !value.isEmpty()) {
                        mDnsLocalCache.setAddressByName(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Removing any pending copy first keeps a single scheduled refresh; the next run is
            // queued 120 s later whether or not this query succeeded.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 120 * 1000);
        }
    };

    public static void init() {
    }

    /**
     * 校验域名
     */
    public static boolean hostnameVerify(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return false;
        }
        if (hostName.length() < 3) {
            return false;
        }
        if (!hostName.contains(".")) {
            return false;
        }
        return true;
    }

    /**
     * 校验ip格式
     */
    public static boolean ipVerify(String ipAddress) {
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        }

        if (ipAddress.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * 请求dns 域名解析
     */
    public static Map<String, Set<String>> queryDNS() {
        Map<String, Set<String>> dnsResultMap = new ConcurrentHashMap<>();
        RequestBody requestBody = createRequestBody();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(DNS_URL)
                .build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            if (response != null) {
                DnsIp2Response dnsIp2Response = getDnsIp2Response(response.body());
                if (dnsIp2Response != null) {
                    LogUtils.d(TAG, "RequestDNS response code:" + dnsIp2Response.getCode());
                    List<DnsIp2Response.DnsResultBean> dnList = dnsIp2Response.getData();
                    if (dnList != null && dnList.size() != 0) {
                        for (DnsIp2Response.DnsResultBean dnIpBean : dnList) {
                            String hostName = dnIpBean.getHostName();
                            if (!hostnameVerify(hostName)) {
                                continue;
                            }
                            Set<String> ipSet = new HashSet<>();
                            List<String> ipList = dnIpBean.getIpList();
                            for (String ip : ipList) {
                                if (ipVerify(ip)) {
                                    try {
                                        ipSet.add(ip);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Hosts whose IPs were all rejected are left out, so the cache keeps
                            // their old entry.
                            if (ipSet.size() != 0) {
                                dnsResultMap.put(hostName, ipSet);
                            }
                        }
                    }
                } else {
                    // Reached when the body was missing, unparsable or carried a non-zero code;
                    // the logged value is null here.
                    LogUtils.d(TAG, "RequestDNS response code:" + dnsIp2Response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dnsResultMap;
    }

    /**
     * 初始化dns异步任务
     */
    public static void startAsyncDnsTask() {
        LogUtils.d(TAG, "startAsyncDnsTask");
        // Only the first call builds the client and starts the thread; later calls just log.
        if (mOkHttpClient == null) {
            mLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS).addInterceptor(new HeaderParamsInterceptor())
                    .addInterceptor(mLoggingInterceptor)
                    .addInterceptor(new RetryInterceptor(3))
                    .sslSocketFactory(CAUpdateManager.getInstance().getSSLSocketFactory(), CAUpdateManager.getInstance().getTrustManager())
                    .eventListenerFactory(RequestEventListener.get(new TAESHttpRequest.RequestCostTimeCallBack() {
                        @Override
                        public void onRequestCostTime(ReportEvent evt) {
                            if (mCostTimeCallBack != null) {
                                mCostTimeCallBack.onRequestCostTime(evt);
                            }
                        }
                    }));
            mOkHttpClient = builder.build();
            HandlerThread thread = new HandlerThread("DNS_Update_Thread");
            thread.start();
            mHandler = new Handler(thread.getLooper());
            // The first query is posted at once, and mRequestDNS reschedules itself from then on.
            mHandler.removeCallbacks(mRequestDNS);
            mHandler.post(mRequestDNS);
        }

    }

    /**
     * 添加预解析域名
     */
    public synchronized static void addPreParseHostName(String hostName) {
        if (filterTencentHostName(hostName)) {
            if (mPreParseHostNames.size() >= 10) {
                mPreParseHostNames.clear();
                mPreParseHostNames.add("gw.tai.qq.com");
                mPreParseHostNames.add("wxappcode.img.tai.qq.com");
            }
            mPreParseHostNames.add(hostName);
        }
    }

    /**
     * 批量添加预解析域名
     */
    public synchronized static void setPreParseHostNames(List<String> hostNames) {
        if (hostNames == null || hostNames.size() == 0) {
            return;
        }
        for (String hostName : hostNames) {
            addPreParseHostName(hostName);
        }
    }

    public static void setRequestCostTimeCallBack(TAESHttpRequest.RequestCostTimeCallBack requestCostTimeCallBack) {
        mCostTimeCallBack = requestCostTimeCallBack;
    }

    /**
     * Copies the host set under the class lock so Gson serializes a snapshot rather than the live
     * set that addPreParseHostName may be changing. Only dnList, ttl=1 and query=1 are sent.
     */
    public static RequestBody createRequestBody() {
        MediaType JSON = MediaType.parse("application/json");
        DnsIp2Request request = new DnsIp2Request();
        synchronized (FetchTencentHttpDNS.class) {
            request.setDnList(new ArrayList<>(mPreParseHostNames));
        }
        request.setTtl(1);
        request.setQuery(1);
        String json = mGson.toJson(request);
        return RequestBody.create(JSON, json);
    }

    public static DnsIp2Response getDnsIp2Response(ResponseBody body) {
        try {
            String resultDNSStr = null;
            if (body != null) {
                // string() reads the whole body and closes it.
                resultDNSStr = body.string();
            }
            if (!TextUtils.isEmpty(resultDNSStr)) {
                DnsIp2Response resultBean = mGson.fromJson(resultDNSStr, DnsIp2Response.class);
                // A non-zero code is treated like a missing reply and null is returned.
                if (resultBean.getCode() == 0) {
                    return resultBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plain substring match, so any name containing either text passes, e.g. "myqq.com" as well as
     * "gw.tai.qq.com".
     */
    public static boolean filterTencentHostName(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return false;
        }
        return hostName.contains("tencent.com") || hostName.contains("qq.com");
    }

    /**
     * Reads only the cache, never the service; the order is shuffled on each call to spread
     * connections across the cached IPs, and entries that InetAddress rejects are dropped, so the
     * list may be empty.
     */
    public static List<InetAddress> getDnsByHostName(String hostName) {
        List<InetAddress> adds = new ArrayList<>();
        Set<String> hosts = mDnsLocalCache.getAddressByName(hostName);
        if (hosts != null && !hosts.isEmpty()) {
            List<String> hostList = new ArrayList<>(hosts);
            Collections.shuffle(hostList);
            for (String ip : hostList) {
                try {
                    adds.add(InetAddress.getByName(ip));
                } catch (UnknownHostException unknownHostException) {
                }
            }
        }
        return adds;
    }
}
