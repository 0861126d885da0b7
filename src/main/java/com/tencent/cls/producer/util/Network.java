/*
 * Chooses the host suffix EndpointUtils appends: internal for INTRANET, public for EXTRANET.
 */
package com.tencent.cls.producer.util;

public enum Network {
    INTRANET,
    EXTRANET;
}
