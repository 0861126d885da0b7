/*
 * Sends POST requests from Hippy script code to the online base URL and settles a Hippy Promise
 * with the response text or an error map. The body is the caller's parameters merged with common
 * request fields. Each request is keyed by a callId in a shared map of pending OkHttp calls, and
 * every access to that map is synchronized on the map. cancelRequest removes and cancels a call by
 * that key, and sendRequest first cancels any call still using the same id. Callbacks remove their
 * entry only while it still maps to their own call.
 */
package com.tencent.wecarflow.hippy.net;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.common.R;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HippyNetworkBridge {

    /**
     * Maps each callId to its in-flight Call. Enqueued callbacks run on OkHttp background threads,
     * so reads and writes lock on this map.
     */
    private static HashMap<String, Call> pendingCalls = new HashMap<>();

    /**
     * Removes the entry while holding the lock but cancels outside it. Returns true only when a
     * pending call existed for callId, so it returns false for unknown or already-finished ids.
     */
    public static boolean cancelRequest(String callId) {
        Call toCancel;
        synchronized (pendingCalls) {
            toCancel = pendingCalls.remove(callId);
        }
        if (toCancel != null) {
            LogUtils.debug("HippyNetworkBridge", "Cancel network request of callId: " + callId);
            toCancel.cancel();
            return true;
        }
        return false;
    }

    /**
     * Starts from the caller's map as JSON, or from an empty object when param is null, then adds
     * common fields from a new HippyNetBaseBean built for this call. Any exception is logged and
     * yields the empty string, which is then posted as the body.
     */
    private static String buildRequestJson(HippyMap param) {
        String jsonStr = "";
        try {
            JSONObject json;
            if (param != null) {
                json = param.toJSONObject();
            } else {
                json = new JSONObject();
            }
            // The common fields are put after the caller's params, so a caller key with the same
            // name, such as "userid", is replaced by the bean's value.
            TaaBaseRequestBean baseBean = new HippyNetBaseBean();
            json.put("apk_package_name", baseBean.getApkPackageName());
            json.put("apk_version_code", baseBean.getApkVersionCode());
            json.put("apk_version_name", baseBean.getApkVersionName());
            json.put("virtual_pkg_version", baseBean.getVirtualPakVersion());
            json.put("virtual_pkg_name", baseBean.getVirtualPakName());
            json.put("sdk_version", baseBean.getSdkVersion());
            json.put("req_from", baseBean.getReqFrom());
            json.put("device_id", baseBean.getDeviceId());
            json.put("lifecycle_id", baseBean.getLifecycleId());
            json.put("local_lang", baseBean.getLocalLang());
            json.put("nonce", baseBean.getNonce());
            json.put("screenType", baseBean.getScreenType());
            json.put("sign", baseBean.getSign());
            json.put("timestamp", baseBean.getTimestamp());
            json.put("version", baseBean.getVersion());
            json.put("userid", baseBean.getUserId());
            json.put("wecar_id", baseBean.getWecarId());
            json.put("bundleHttpParam", baseBean.getBundleHttpParam());

            jsonStr = json.toString();
        } catch (Throwable e) {
            LogUtils.error("HippyNetworkBridge", e.getMessage());
        }
        return jsonStr;
    }

    /**
     * Reusing a callId cancels the earlier call first and logs an error. url is appended to the
     * base online URL, so it must carry its own leading path. The callId is set as the request tag
     * so the callbacks can find their map entry.
     */
    public static void sendRequest(String callId, String url, HippyMap param, Promise promise) {
        if (cancelRequest(callId)) {
            LogUtils.error("HippyNetworkBridge", "Request sent with used callId: " + callId);
        }
        String finalUrl = TaaNetworkProxy.getInstance().getBaseOnlineUrl() + url;
        LogUtils.debug("HippyNetworkBridge", "Send network request: " + callId + " - " + finalUrl);

        Call toSend = TaaNetworkProxy.getInstance().getTaaClientWithoutRetrofit()
                .newCall(new Request.Builder()
                        .url(finalUrl)
                        .post(RequestBody.create(MediaType.parse("application/json"), buildRequestJson(param)))
                        .tag(callId)
                        .build());
        // The entry is stored before enqueue, so a callback's cleanup cannot run before the entry
        // exists and leave it behind.
        synchronized (pendingCalls) {
            pendingCalls.put(callId, toSend);
        }
        toSend.enqueue(new Callback() {
            // Copies the five fields of a server error message into the map shape the script side
            // receives when the promise is rejected.
            private HippyMap buildErrorMap(@NonNull ServerErrorMessage errorMessage) {
                HippyMap error = new HippyMap();
                error.pushInt("code", errorMessage.getCode());
                error.pushString("msg", errorMessage.getMsg());
                error.pushInt("toastType", errorMessage.getToastType());
                error.pushString("toastMsg", errorMessage.getToastMsg());
                error.pushInt("serviceId", errorMessage.getServiceId());
                return error;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Object tag = call.request().tag();
                // A call canceled before it finished returns here without rejecting the promise
                // and without touching the map, because cancelRequest already removed the entry.
                if (call.isCanceled()) {
                    LogUtils.debug("HippyNetworkBridge", "Network request has cancelled - " + tag);
                    return;
                }
                LogUtils.errorWithThrowable("HippyNetworkBridge", "Network request's onFailure: " + tag, e);
                ServerErrorMessage error = NetworkErrorCode.getErrorMessage(e);
                promise.reject(buildErrorMap(error));

                synchronized (pendingCalls) {
                    // Identity check: if the callId was reused, the map now holds the newer call,
                    // and that entry must stay.
                    if (pendingCalls.get(tag) == call) {
                        pendingCalls.remove(tag);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object tag = call.request().tag();
                LogUtils.verbose("HippyNetworkBridge", "Network request's onResponse: " + tag);

                // NOTE: data may be null, and reading the body may throw an Error.
                String data = null;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Error and IOException from reading the body are caught here.
                        try {
                            data = body.string();
                        } catch (Error | IOException e) {
                            LogUtils.error("HippyNetworkBridge",
                                    "Caught error while processing server response: " + e.getMessage());
                            data = null;
                        }
                    }
                }
                // Null data covers a missing response, a missing body or a failed read. All three
                // reject with code 20002 and a localized message.
                if (data == null) {
                    ServerErrorMessage error = new
                            ServerErrorMessage(20002,
                            ContextHolder2.getContext().getString(R.string.m_get_error));
                    LogUtils.debug("HippyNetworkBridge", "Request's onResponse error.");
                    promise.reject(buildErrorMap(error));
                } else {
                    LogUtils.debug("HippyNetworkBridge", "Request's onResponse result.");
                    // Resolves with the raw body text, unparsed, whatever the HTTP status code is.
                    promise.resolve(data);
                }

                synchronized (pendingCalls) {
                    // Removes the entry only if it still holds this call, for the same reason as
                    // in onFailure.
                    if (pendingCalls.get(tag) == call) {
                        pendingCalls.remove(tag);
                    }
                }
            }
        });
    }
}
