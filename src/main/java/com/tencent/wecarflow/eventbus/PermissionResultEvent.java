/*
 * Event that carries only the request code of a finished permission request; @Keep stops code
 * shrinking from removing it.
 */
package com.tencent.wecarflow.eventbus;

import androidx.annotation.Keep;

/*
   请求权限结果事件
 */
@Keep
public class PermissionResultEvent {
    public int requestCode;

    public PermissionResultEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
