/*
 * Two QR code states; @Keep keeps their names so lookups by name still match.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

@Keep
public enum QRCodeStatus {
    /** 二维码刷新中 */
    loading,
    /** 二维码获取完成 */
    complete
}
