/*
 * Implementations receive progress as a float, the Throwable of a failure, or the uploaded File.
 */
package com.tencent.taes.cos;

import java.io.File;

/** Progress and outcome of one upload to COS; onCompleted ends every upload, failed or not. */
public interface UploadListener {
    void onProgress(float progress);

    void onError(Throwable error);

    void onSuccess(File uploadedFile);

    void onCompleted();
}
