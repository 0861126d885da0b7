/*
 * Enumerates failure kinds: expired login, failed refresh, failed content fetch.
 */
package com.tencent.wecarflow.utils.error;

public enum FailCode {
    CODE_LOGIN_EXPIRED, CODE_REFRESH_FAILED, CODE_GET_CONTENT_FAILED
}
