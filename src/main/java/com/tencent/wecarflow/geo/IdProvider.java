/*
 * Exposes one integer identifier for the implementing object.
 */
package com.tencent.wecarflow.geo;

public interface IdProvider {
    /**
     * 标识符
     */
    int getId();
}
