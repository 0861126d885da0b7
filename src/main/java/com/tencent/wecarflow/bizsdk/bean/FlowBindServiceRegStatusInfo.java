/*
 * Content response carrying a single registration status number for a service.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

public class FlowBindServiceRegStatusInfo extends FlowContentResponseBase {

    /**
     * 注册状态
     */
    public int status;
}
