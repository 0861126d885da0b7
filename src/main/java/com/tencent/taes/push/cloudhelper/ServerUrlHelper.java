/*
 * Decides which MQTT broker addresses the push client tries and keeps them in serverUrls. The
 * constructor seeds that array from built-in lists. fetchServerUrls then POSTs a signed JSON
 * request to a dispatch endpoint; on a non-empty iplist reply it replaces the list with tcp
 * addresses and saves them in MMKV. Any failure falls back to the saved list, and the callback's
 * flag tells whether even that was unavailable. Callers read the list through getServerUrls or
 * getPrimaryServerUrl, and prioritizeServerUrl moves a chosen address to the front.
 */
package com.tencent.taes.push.cloudhelper;

import static com.tencent.taes.push.PushLogger.debug;
import static com.tencent.taes.push.PushLogger.error;
import static com.tencent.taes.push.PushLogger.errorWithThrowable;
import static com.tencent.taes.push.PushLogger.info;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.okhttp.interceptors.RetryInterceptor;
import com.tencent.taiutils.NetworkUtils2;
import com.tencent.taiutils.StringUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrlHelper {

    private boolean test = false;
    private boolean domestic = true;
    private String halleyHost;
    private String mqttLinkHost;

    // 缓存mqtt域名,可以在上一次请求失败的情况下用.
    public final static String sslServerUrls[] = {
            "ssl://203.0.113.11:9000",
            "ssl://203.0.113.12:9000",
            "ssl://203.0.113.13:9000",
            "ssl://203.0.113.14:9000",
            "ssl://203.0.113.15:9000",
            "ssl://203.0.113.16:9000",
            "ssl://203.0.113.17:9000",
            "ssl://203.0.113.18:9000",
            "ssl://203.0.113.19:9000",
            "ssl://203.0.113.20:9000",
            "ssl://203.0.113.21:9000"
    };

    public final static String sslFallbackUrls[] = {"ssl://203.0.113.1:9000",};
    public final static String tcpFallbackUrls[] = {"tcp://203.0.113.2:9000",};

    public final static String tcpServerUrls[] = {
            "tcp://203.0.113.31:9000",
            "tcp://203.0.113.32:9000",
            "tcp://203.0.113.33:9000",
            "tcp://203.0.113.34:9000",
            "tcp://203.0.113.35:9000",
            "tcp://203.0.113.36:9000",
            "tcp://203.0.113.37:9000",
            "tcp://203.0.113.38:9000",
            "tcp://203.0.113.39:9000",
            "tcp://203.0.113.40:9000",
            "tcp://203.0.113.41:9000",
            "tcp://203.0.113.42:9000"
    };

    /**
     * Volatile because the HTTP callback replaces it from an OkHttp dispatcher thread while
     * callers read it; replacements swap the whole array reference.
     */
    private volatile String[] serverUrls = null;
    /** Where the broker list is asked for in place of the fixed dispatch host; null: the fixed one. */
    private static volatile String sDispatchHost;

    public static void setDispatchHost(String dispatchHost) {
        sDispatchHost = dispatchHost;
    }

    private OkHttpClient httpClient = null;

    /**
     * test picks the ssl lists and non-test the tcp lists; domestic picks the long lists,
     * otherwise the one-entry fallbacks. For example, domestic=true and test=false gives the
     * twelve tcpServerUrls. domestic also chooses the dispatch URL and the host named in the
     * request body.
     */
    public ServerUrlHelper(boolean domestic, boolean test) {
        this.test = test;
        this.domestic = domestic;
        String[] domesticsslServerUrls = domestic ? sslServerUrls : sslFallbackUrls;
        String[] domestictcpServerUrls = domestic ? tcpServerUrls : tcpFallbackUrls;

        serverUrls = test ? domesticsslServerUrls : domestictcpServerUrls;
        halleyHost = domestic ? "https://dispatch.service.example/" : "https://dispatch-alt.service.example/";
        mqttLinkHost = domestic ? "broker.service.example" : "broker-test.service.example";
    }


    /**
     * Created on first use and reused for every request; it carries a RetryInterceptor built with
     * 3, and connection attempts give up after six seconds.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new RetryInterceptor(3))
                    .connectTimeout(6, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public boolean isTest() {
        return test;
    }

    /**
     * Throws on an empty array; the constructor, a successful reply and the saved-set path only
     * ever store non-empty arrays.
     */
    public String getPrimaryServerUrl() {
        return serverUrls[0];
    }

    /**
     * Can throw before sending, while the body is being built; after enqueue, the handled reply
     * paths end either in onServersReady(false) with a new list or in loadSavedIpList.
     */
    private void requestServerIps(Context context, String wecarId,
                                  String channel, ServerUrlCallback callback) throws JSONException, NoSuchAlgorithmException {
        String ip = NetworkUtils2.getIpAddress(context);

        // Seconds since the epoch; the signature hashes the text MQTTHttp_ followed by this value,
        // for example MQTTHttp_1000 when the timestamp is 1000.
        long timestamp = System.currentTimeMillis() / 1000;
        String signature = "MQTTHttp_" + timestamp;
        signature = StringUtils.hash(signature);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("qt", "halleydisp");
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("signature", signature);
        jsonObject.put("ip", ip);
        jsonObject.put("url", mqttLinkHost);
        // A null id or channel is sent as an empty string, because JSONObject.put with null would
        // remove the key.
        jsonObject.put("wecarid", wecarId == null ? "" : wecarId);
        jsonObject.put("channel", channel == null ? "" : channel);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String requestBody = jsonObject.toString();
        error("ServerUrlHelper", "http requestBody  = " + requestBody + " getHalleyHost  = " + halleyHost);
        RequestBody body = RequestBody.create(mediaType, requestBody);

        Request request = new Request.Builder()
                .url(sDispatchHost != null ? sDispatchHost : halleyHost)
                .post(body)
                .build();

        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                errorWithThrowable("ServerUrlHelper", "http request fail: ", e);
                //请求域名失败,使用历史ip列表
                loadSavedIpList(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    debug("ServerUrlHelper", "http success result " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("iplist");

                        int len = array.length();
                        String[] avalibleIps = new String[len];
                        for (int i = 0; i < array.length(); i++) {
                            avalibleIps[i] = "tcp://" + array.get(i);
                        }

                        // An empty iplist is handled like a failure, so this path never replaces a
                        // usable list with an empty one.
                        if (len > 0) {
                            serverUrls = avalibleIps;
                            saveIpList(avalibleIps);
                            callback.onServersReady(false);
                        } else {
                            loadSavedIpList(callback);
                        }
                    } catch (JSONException e) {
                        error("ServerUrlHelper", "http request fail");
                        loadSavedIpList(callback);
                    }
                } else {
                    error("ServerUrlHelper", "http request fail");
                    loadSavedIpList(callback);
                }
            }
        });
    }

    public String[] getServerUrls() {
        return serverUrls;
    }

    /**
     * Returns at once, and the outcome arrives later through callback on an OkHttp thread; if
     * building the request throws, the saved list is consulted right away on the calling thread.
     */
    public void fetchServerUrls(Context context, String wecarId,
                                String channel, @NonNull ServerUrlCallback callback) {
        try {
            requestServerIps(context, wecarId, channel, callback);
        } catch (Exception e) {
            errorWithThrowable("ServerUrlHelper", "#init", e);
            loadSavedIpList(callback);
        }

    }

    /**
     * 查询历史
     */
    private void loadSavedIpList(ServerUrlCallback callback) {
        // Opened in MULTI_PROCESS_MODE under the same id and key that saveIpList writes, so a list
        // saved by another process is visible here.
        MMKV mmkv = MMKV.mmkvWithID("taes_push", MMKV.MULTI_PROCESS_MODE);
        Set<String> ips = mmkv.decodeStringSet("mqtt_url", null);
        // Only a domestic helper uses saved addresses; otherwise, or when nothing is saved,
        // serverUrls keeps its current value and the callback receives true.
        if (domestic && ips != null && !ips.isEmpty()) {
            serverUrls = new String[ips.size()];
            // The order follows the Set's iteration order, not the order in which the dispatch
            // reply listed the addresses.
            ips.toArray(serverUrls);
            info("ServerUrlHelper", "tryLoadSavedIpList success: " + Arrays.toString(serverUrls));
            callback.onServersReady(false);
        } else {
            info("ServerUrlHelper", "tryLoadSavedIpList fail, offline or no saved ip list.");
            callback.onServersReady(true);
        }
    }

    /**
     * Stored as a set, so duplicate addresses in the reply collapse into one; non-domestic helpers
     * never persist anything.
     */
    private void saveIpList(String[] serverUrls) {
        if (domestic) {
            MMKV mmkv = MMKV.mmkvWithID("taes_push", MMKV.MULTI_PROCESS_MODE);
            mmkv.encode("mqtt_url", new HashSet<>(Arrays.asList(serverUrls)));
            info("ServerUrlHelper", "saveIpList success: " + Arrays.toString(serverUrls));
        }
    }

    /**
     * 将指定地址换到列表首位
     */
    public String[] prioritizeServerUrl(String url) {
        // Swaps the match with the first entry inside the current array itself, not a copy; for
        // example [a,b,c] with c gives [c,b,a]. An address that is not in the list leaves the
        // order unchanged.
        String[] newServers = serverUrls;
        for (int i = 0; i < newServers.length; i++) {
            if (TextUtils.equals(url, newServers[i])) {
                if (i != 0) {
                    String first = newServers[0];
                    newServers[0] = url;
                    newServers[i] = first;
                }
                break;
            }
        }
        debug("ServerUrlHelper", "#resetServerUrls url=" + url + " new urls=" + Arrays.toString(newServers));
        serverUrls = newServers;
        return serverUrls;
    }

    /**
     * isFallback true means neither the dispatch reply nor a saved list supplied addresses, so
     * serverUrls still holds its previous contents, such as the built-in list.
     */
    public interface ServerUrlCallback {
        void onServersReady(boolean isFallback);
    }
}
