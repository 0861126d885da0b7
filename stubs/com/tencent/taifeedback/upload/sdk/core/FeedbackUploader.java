// Stand-in for the TAI feedback upload SDK: keeps the upload parameters; nothing is uploaded.
package com.tencent.taifeedback.upload.sdk.core;

import android.content.Context;

import java.io.File;

import java.util.HashMap;
import java.util.Map;

public class FeedbackUploader {
    private static final FeedbackUploader INSTANCE = new FeedbackUploader();

    private Map<String, String> params = new HashMap<>();

    public static FeedbackUploader getInstance() {
        return INSTANCE;
    }

    public Map<String, String> buildParams(Context context) {
        Map<String, String> built = new HashMap<>();
        built.put("packageName", context.getPackageName());
        return built;
    }

    public synchronized void refreshParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    /**
     * Sends one report folder to the feedback server. This stand-in has no server: nothing is
     * sent and the answer is false, so the report stays for a later try.
     */
    public boolean upload(File reportDir) {
        return false;
    }
}
