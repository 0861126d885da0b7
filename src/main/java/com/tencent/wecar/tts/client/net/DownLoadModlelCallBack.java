/*
 * Each progress call carries bytes downloaded, total bytes and a progress value; the download ends
 * in either onFinish with the file or onError with a message.
 */
package com.tencent.wecar.tts.client.net;

import java.io.File;

/**
 * Progress of a voice model download.
 */
public interface DownLoadModlelCallBack {
    void onStart(long downloaded, long total, float progress);

    void onProgress(long downloaded, long total, float progress);

    void onFinish(File file);

    void onError(String msg);
}
