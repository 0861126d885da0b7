/*
 * Process-wide helper for personal voice features: it posts account-scoped requests to two
 * endpoints and listens for push messages announcing voice changes. Both request methods go
 * through requestHttp, which posts the user and vehicle ids as JSON and hands only the response's
 * "data" field to a small callback. The push path first waits for the "Push" component to load,
 * then initialises the push manager and keeps one dispatch listener in a shared field so that a
 * later registration can replace it.
 */
package com.tencent.wecar.tts.larklite.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.tts.listener.IQrCodeListener;
import com.tencent.taes.remote.api.tts.listener.ITtsResponseListener;
import com.tencent.taespushclient.PushDispatchListener;
import com.tencent.taespushclient.PushManager;
import com.tencent.wecar.tts.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class TtsHelper {
    private static final String TAG = TtsHelper.class.getSimpleName();

    /**
     * Holds the active push listener so re-registering or unregistering can remove it; it stays
     * null until the Push component has loaded.
     */
    private PushDispatchListener mPushDispatchListener = null;

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * makes creating the single instance thread-safe without locking.
     */
    private static final class SingletonHolder {
        private static final TtsHelper SINGLETON = new TtsHelper();
    }

    private TtsHelper() {
    }

    public static TtsHelper getInstance() {
        return SingletonHolder.SINGLETON;
    }

    /**
     * The listener receives the response's "data" string, or null when the request fails.
     */
    public void getQrCodeUrl(String userId, String weCarId, IQrCodeListener listener) {
        requestHttp(userId, weCarId, "/personaltts/qrcode", "getQrCodeUrl", listener::onResult);
    }

    public void getAppendTtsSpeakerList(String userId, String weCarId, ITtsResponseListener listener) {
        requestHttp(userId, weCarId, "/personaltts/getTTSList", "getAppendTtsSpeakerList", listener::onResult);
    }

    /**
     * Receives the extracted "data" string, or null on a failed request or non-success response.
     */
    private interface HttpCallback {
        void onData(String data);
    }

    private void requestHttp(String userId, String weCarId, String path, String tag, @NonNull HttpCallback httpCallback) {
        // The endpoint is the account service base URL with the given path appended, such as
        // "/personaltts/qrcode".
        String url = CommonAccountRequest.getAccountRequestBaseURL() + path;

        // A failed put is only logged, so the request is still sent with whichever fields were
        // added.
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("userid", userId);
            paramsObj.put("weCarId", weCarId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "requestHttpe", e);
        }
        // The tag argument only labels log lines so the two public callers can be told apart.
        Log.d(TAG, String.format("%s: url = %s, params = %s", tag, url, paramsObj.toString()));
        try {
            new TaaHttpRequest().getPostResponse(url, paramsObj.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, String.format("%s onFailure: ", tag), e);
                    httpCallback.onData(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Both checks are required before reading the body, because the body can be
                    // read once and may be absent.
                    if (response.isSuccessful() && response.body() != null) {
                        String responseStr = response.body().string();
                        Log.d(TAG, String.format("%s response: %s", tag, responseStr));
                        try {
                            JSONObject tempContentObject = new JSONObject(responseStr);
                            // When the body parses but has no "data" key, or is not JSON at all,
                            // the callback is not invoked at all, so callers see neither data nor
                            // null.
                            if (tempContentObject.has("data")) {
                                String tempDataString = tempContentObject.getString("data");
                                httpCallback.onData(tempDataString);
                            } else {
                                // This branch only logs; no value reaches the callback.
                                Log.e(TAG, String.format("%s response has NOT data", tag));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "onResponse", e);
                        }
                    } else {
                        Log.e(TAG, String.format("%s onResponse is NOT successful. Code = %s.",
                                tag, response.code()));
                        if (response.body() == null) {
                            Log.e(TAG, String.format("%s response.body is NULL.", tag));
                        }
                        // A non-success HTTP response, a missing body or a request failure delivers
                        // null to the callback.
                        httpCallback.onData(null);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "requestHttp", e);
        }
    }

    /**
     * Any listener from an earlier call is removed first, so at most one dispatch listener stays
     * registered through this helper.
     */
    public void registerTtsSpeakerNotification(Context context, @NonNull ITtsResponseListener listener) {
        if (mPushDispatchListener != null) {
            PushManager.getInstance().unregisterPushDispatchListener(mPushDispatchListener);
        }
        // Registration is deferred until the framework reports that the "Push" component has
        // loaded, because the push manager needs that component's host package.
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                // An empty host package aborts before the load listener unregisters itself, so it
                // remains registered.
                String pushHostPkg = TAESFrameworkManager.getInstance().getModuleHostPkgName("Push");
                if (TextUtils.isEmpty(pushHostPkg)) {
                    Log.e(TAG, "SceneLifeCycle.onLoadLocalCompsComplete: Host Pkg Name Err!");
                    return;
                }

                // The push manager is bound to the service class named here inside the host
                // package.
                PushManager.getInstance().init(context, pushHostPkg, "com.tencent.taes.push.PushDispatchService");
                mPushDispatchListener = new PushDispatchListener() {
                    @Override
                    public void onMessageReceived(String msg) {
                        Log.d(TAG, "registerPushDispatchListener onMessageReceived pkgName: " + context.getPackageName() + " msg = " + msg);
                        try {
                            JSONObject msgObj = new JSONObject(msg);
                            String type = null;
                            // Messages without a "type" key, or with an empty one, are ignored.
                            if (msgObj.has("type")) {
                                type = msgObj.getString("type");
                            }
                            if (TextUtils.isEmpty(type)) {
                                return;
                            }

                            // Only "personal_tts" messages reach the caller, and the listener
                            // receives the whole raw JSON text rather than a parsed field.
                            if ("personal_tts".equals(type)) {
                                listener.onResult(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "", e);
                        }
                    }
                };
                PushManager.getInstance().registerPushDispatchListener(mPushDispatchListener);
                Log.e(TAG, "registerTtsSpeakerNotification:pushHostPkg:" + pushHostPkg);
                // Removing this load listener after success makes the setup run only once per
                // registerTtsSpeakerNotification call.
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push", this);
            }

            @Override
            public void onFail(int i, String s) {
            }
        });
    }

    /**
     * Removes the listener stored by the most recent successful registration.
     */
    public void unRegisterTtsSpeakerNotification() {
        PushManager.getInstance().unregisterPushDispatchListener(mPushDispatchListener);
        Log.d(TAG, "unRegisterTtsSpeakerNotification success.");
    }

}
