/*
 * Wraps the shared FeedbackUploader. reset asks it to build parameters from the stored context and
 * installs them, so every later upload uses the fresh set.
 */
package com.tencent.wecarbase.taifeedback.core;

import android.content.Context;
import android.os.Handler;

import com.tencent.taifeedback.upload.sdk.core.FeedbackUploader;

/**
 * The upload side of the feedback service: once a feedback ends, the upload parameters are
 * built afresh for the next report.
 */
public class ReportUploader {

    private final Context context;

    public ReportUploader(Context context, Handler handler) {
        this.context = context;
    }

    public void reset() {
        FeedbackUploader uploader = FeedbackUploader.getInstance();
        uploader.refreshParams(uploader.buildParams(context));
    }
}
