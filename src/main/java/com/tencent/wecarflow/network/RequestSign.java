/*
 * Holds one public, mutable sign string.
 */
package com.tencent.wecarflow.network;

public class RequestSign {
    public String sign;

}
