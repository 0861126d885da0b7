package com.tencent.sota;

import androidx.annotation.Keep;

/**
 * 更新过程中某些状态变化后的通用监听回调接口
 *
 */
@Keep
@FunctionalInterface
public interface ISotaStateListener extends ISotaStateCallBack {

}
