/*
 * OkHttp interceptor that can block every outgoing request through one shared auth flag. For each
 * request, it first tells the optional listener the current flag. It then throws IOException if
 * the flag is false, and otherwise passes the request on unchanged. The flag starts true, so
 * requests go through until setAuth(false) is called.
 */
package com.tencent.wecarflow.network;

import com.tencent.wecarflow.utils.FlowLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    public static final String TAG = "AuthInterceptor";
    private NetworkInteractionListener networkInteractionListener;

    /**
     * Starts true, so nothing is blocked before setAuth(false).
     */
    private boolean hasAuth = true;

    public interface NetworkInteractionListener {
        void onRequest(boolean hasAuth);
    }

    // 静态内部类方式的单例
    private static class Holder {
        public static final AuthInterceptor instance = new AuthInterceptor();
    }

    public static AuthInterceptor getInstance() {
        return Holder.instance;
    }

    private AuthInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // The listener is told before the block check, so it also hears about requests that are
        // about to be refused.
        if(openWithChannel() && null != networkInteractionListener){
            networkInteractionListener.onRequest(hasAuth);
        }

        if(openWithChannel() && !hasAuth){
            // Thrown as IOException so OkHttp routes it to the caller's failure path, like a
            // network error.
            throw new IOException("Request blocked: no auth");
        }

        return chain.proceed(chain.request());
    }

    public void setAuth(boolean hasAuth) {

        // openWithChannel returns true, so the flag is always updated and the else branch is not
        // reached.
        if (openWithChannel()) {
            this.hasAuth = hasAuth;
        }else {
            FlowLogger.debug(TAG, "Current channel nonsupport");
        }

    }

    public void setNetworkInteractionListener(NetworkInteractionListener networkInteractionListener) {
        this.networkInteractionListener = networkInteractionListener;
    }

    public boolean openWithChannel() {

        return true;
    }
}
