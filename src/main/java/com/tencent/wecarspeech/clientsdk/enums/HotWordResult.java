/*
 * Outcomes of hot word upload and cleanup, plus an in-progress state.
 */
package com.tencent.wecarspeech.clientsdk.enums;

import androidx.annotation.Keep;

@Keep
public enum HotWordResult {
    /**
     * 已收到回调，提交数据已成功
     */
    UPLOAD_SUCCESS,
    /**
     * 已收到回调，热词上传失败
     */
    UPLOAD_FAIL,
    CLEAN_UP_SUCCESS,
    CLEAN_UP_FAIL,
    UPLOAD_ING
}
