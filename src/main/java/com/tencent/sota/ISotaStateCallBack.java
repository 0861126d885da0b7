/*
 * Single-method callback that receives one of the SotaApiStatus codes each time the update process
 * changes state.
 */
package com.tencent.sota;

import androidx.annotation.Keep;

import com.tencent.sota.annotation.SotaApiStatus;

/**
 * Sota模块更新过程中某些状态变化后的回调函数
 *
 * 具体状态见{@link SotaApiStatus}中的状态码
 *
 */
@Keep
@FunctionalInterface
public interface ISotaStateCallBack {

    void onSotaStateNotify(@SotaApiStatus int sotaStatus);
}
