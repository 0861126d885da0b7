/*
 * Public listener type that carries the same progress and failure callbacks and adds none of its
 * own.
 */
package com.tencent.sota.download;

import androidx.annotation.Keep;

@Keep
public interface ISotaDownloadProgressListener extends ISotaDownloadProgressCallBack {
}
