/*
 * Hands every caller one TaaHttpClient, typed as OkHttpClient and built lazily on first use.
 */
package com.tencent.wecarspeech.util;

import okhttp3.OkHttpClient;
import okhttp3.TaaHttpClient;

/**
 * The HTTP client of the dialogue requests: one TaaHttpClient, made on first use, that sends
 * through the TAA access layer when it is switched on.
 */
public class HttpsCertificateVerifyHelper {

    private static volatile OkHttpClient sTaaClient;

    public static OkHttpClient getTaaClient() {
        if (sTaaClient == null) {
            synchronized (HttpsCertificateVerifyHelper.class) {
                // The second check under the class lock stops two threads that both saw null from
                // each building a client, and volatile makes the finished object visible to
                // threads that skip the lock.
                if (sTaaClient == null) {
                    sTaaClient = new TaaHttpClient();
                }
            }
        }
        return sTaaClient;
    }
}
