/*
 * Sends dialogue requests to a cloud service. It picks a base URL from the environment or an
 * override, appends a signed query from CloudParamsBuild, and posts the JSON text asynchronously
 * through the DmSecureHelper singleton. Results reach an ICloudDmResponse tagged with the caller's
 * request id. init must run before any request, because it stores the context container and sets
 * up the helper's HTTP client. Without the container, a request is dropped with only a log line.
 */
package com.tencent.wecarspeech.dmatomicx.dm;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wecarspeech.dmatomicx.utils.DMLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CloudDmInteractionManager {
    public static final String TAG = CloudDmInteractionManager.class.getSimpleName();
    public static final int DM_SERVER_TYPE = 1;
    public static final int DM_PROXYSERVER_TYPE = 2;



    public static final String BASE_URL_FORMAL = "";
    public static final String BASE_URL_TEST = "";
    public static final String BASE_URL_DEV = "https://dmproxy-dev.example/dmproxyserverdev/v1/";
    public ContextInfoContainer mContextInfoContainer;
    public String mEnv = "prod";
    /** When set, the dialogue manager's base URL, whatever the env (e.g. a server on this machine). */
    public String mBaseUrl = "";

    public CloudDmInteractionManager() {
    }

    private void cloudDmRequestInner(int requestId, String url,final String requestStr, final ICloudDmResponse callback) {
        DMLogUtil.w("KeyStep_CloudDmInteractionManager"," in cloudDmRequest," + url
            + " , requestStr = " + requestStr );

        // An exception thrown while building or enqueuing the call is only logged below, so
        // callback is not told in that case.
        try {
            DmSecureHelper.getInstance().getPostResponse(url, requestStr, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    DMLogUtil.e(TAG, "onFailure " + e.getMessage());
                    callback.onFail(requestId, e.getMessage());

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The Response is passed on unread; the receiver owns it and must consume and
                    // close its body.
                    callback.onResponse(requestId, response);
                }
            });

        } catch (Exception e) {
            DMLogUtil.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        }

    }


    /**
     * An unknown env falls back to the prod base, and a non-empty mBaseUrl then replaces whichever
     * base was chosen. With env "dev" and no override, the URL is BASE_URL_DEV followed by a
     * freshly signed query.
     */
    private String getUrl() {

        String url = "";

        String baseUrl;
        switch (mEnv) {
            case "prod":
                baseUrl = BASE_URL_FORMAL;

                break;
            case "test":
                baseUrl = BASE_URL_TEST;
                break;
            case "dev":
                baseUrl = BASE_URL_DEV;
                break;
            default:
                baseUrl = BASE_URL_FORMAL;
                break;
        }

        if (!TextUtils.isEmpty(mBaseUrl)) {
            baseUrl = mBaseUrl;
        }
        url = baseUrl + CloudParamsBuild.getInstance().build();
        return url;
    }

    /**
     * True only for DM_PROXYSERVER_TYPE (2).
     */
    public boolean isTextToSemantic(int type) {
        return type == DM_PROXYSERVER_TYPE;
    }

    public void cloudDmRequest(int requestId, int dmType, final String requestStr, final ICloudDmResponse callback) {
        if (mContextInfoContainer == null) {
            DMLogUtil.e(TAG, " in cloudDmRequest, mContextInfoContainer is not init.!!!");
            return;
        }

        String url = getUrl();
        cloudDmRequestInner(requestId, url, requestStr, callback);
    }

    public void cloudDmRequest(final String requestStr, final ICloudDmResponse callback) {
        cloudDmRequest(0, DM_SERVER_TYPE, requestStr, callback);
    }

    public void init(ContextInfoContainer contextInfoContainer, Context context) {
        mContextInfoContainer = contextInfoContainer;
        DmSecureHelper.getInstance().init();

    }

    public void setNetEnv(String env) {
        mEnv = env;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }
}
