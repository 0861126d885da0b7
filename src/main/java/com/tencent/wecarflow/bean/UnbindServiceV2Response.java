/*
 * Adds one public int to BaseResponseBean's fields.
 */
package com.tencent.wecarflow.bean;

import com.tencent.wecarflow.response.BaseResponseBean;

/**
 * The answer to unbinding a service; serviceId is filled in by the caller with the service that
 * was unbound.
 */
public class UnbindServiceV2Response extends BaseResponseBean {
    /**
     * Defaults to 0 until the caller assigns it.
     */
    public int serviceId;
}
