/*
 * Event codes passed as the event argument of SotaEventUploader, held as string constants in a
 * SOURCE-retention annotation. The annotation is absent from class files, while the constants
 * remain compile-time values.
 */
package com.tencent.sota.eventupload;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface SotaEvents {
    String EVENT_NEW_UPDATE = "10000";
    String EVENT_IGNORE_DOWNLOAD = "10001";
    String EVENT_DOWNLOAD_ERR_NOT_ENOUGH_SPACE = "10002";
    String EVENT_DOWNLOAD_ERR_NET_WORK_ERR = "10003";
    String EVENT_DOWNLOAD_ERR = "10004";
    String EVENT_DOWNLOAD_SUCCESS = "10005";
    String EVENT_PATCH_FAILED = "10006";
    String EVENT_PATCH_SUCCESS = "10007";
    String EVENT_IGNORE_INSTALL = "10008";
    String EVENT_INSTALL_FAILED_NOT_SYSTEM_PERMISSION = "10009";
    String EVENT_INSTALL_FAILED = "100010";
    String EVENT_INSTALL_SUCCESS = "10011";
}
