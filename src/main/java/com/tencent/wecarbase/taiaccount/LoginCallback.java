/*
 * Single-method callback through which the cloud's login answer reaches its caller.
 */
package com.tencent.wecarbase.taiaccount;

/**
 * Gets the cloud's answer (JSON text) to a WeChat applet login.
 */
public interface LoginCallback {

    void onResponse(String response);
}
