/*
 * Callbacks for the progress, result and end of one log upload.
 */
package com.tencent.taeslog;

import java.io.File;

/**
 * Hears how a log upload goes.
 */
public interface UploadListener {
    void onProgress(float progress);

    void onSuccess(File file);

    void onError(Throwable e);

    void onCompleted();
}
