/*
 * Serializable content response that adds a service id, defaulting to zero, to the inherited
 * source info.
 */
package com.tencent.wecarflow.bizsdk.common;

import com.tencent.taes.base.api.INoProguard;

import java.io.Serializable;

public class FlowContentResponseBase extends FlowContentBase
        implements Serializable, INoProguard {
    public int serviceId = 0;//"服务ID"
}
