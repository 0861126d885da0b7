/*
 * Sends JSON POST requests synchronously to a gateway host chosen from a stored environment
 * setting. The constructor initializes TaaHttpRequest and takes its simple OkHttp client. postJson
 * builds the body, and newCall assembles the URL and headers. The environment is read again for
 * every request, so a changed setting applies to the next call.
 */
package com.tencent.taes.deviceinfo.fetcher;

import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装了 http client 的 实现，提供 postJson 接口。
 */
public class GatewayClient {

    private OkHttpClient httpClient;

    public GatewayClient() {
        TaaHttpRequest.init();
        httpClient = TaaHttpRequest.getSimpleClient();
    }

    /**
     * 根据网关环境返回域名。
     *
     * @return 域名
     */
    private String getGatewayHost() {
        // Used for environment 0 and for any value other than 1 or 2.
        String serverURL = "api.gateway.example";
        switch (getGatewayEnv()) {
            case 1:
                serverURL = "dev.gateway.example";
                break;
            case 2:
                serverURL = "int.gateway.example";
                break;
        }
        return serverURL;
    }

    /**
     * 返回网关环境变量。
     *
     * @return int, 1 测试， 0 正式
     */
    private int getGatewayEnv() {
        // Reads the stored Integer under "taes_account_env" and falls back to 0 when it is absent.
        return (int) SPUtils.getSP(ContextHolder.getContext(), "taes_account_env", Integer.class, 0);
    }
    /**
     * 以 post json 的方式访问网关。
     *
     * @param path 例如： /v1/authenticate
     * @param headers 额外的请求头
     * @param json json数据
     * @return Response
     */
    public Response postJson(String path, Map<String, String> headers, String json) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Call call = newCall(path, headers, body);
        // Blocks the calling thread, and OkHttp expects the caller to close the returned Response.
        return call.execute();
    }

    /**
     * 创建okhttp的call
     * @param path 接口path例如： /v1/authenticate
     * @param body RequestBody接口，包含contentType，用于描述数据格式，这些数据信息会被添加到请求头中
     */
    private Call newCall(String path, Map<String, String> headers, RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("charset", "UTF-8").url(getBaseUrl() + path);
        // A body from postJson always carries the JSON media type, so the Content-Type header is
        // set here.
        String contentType = body != null && body.contentType() != null ? body.contentType().toString() : null;
        if (contentType != null) {
            builder.addHeader("Content-Type", contentType);
        }
        builder.post(body);
        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // builder.header replaces any existing header of the same name, so caller headers
                // override the charset and Content-Type set above.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return httpClient.newCall(builder.build());
    }

    private String getBaseUrl() {
        return "https" + "://" + this.getGatewayHost();
    }
}
