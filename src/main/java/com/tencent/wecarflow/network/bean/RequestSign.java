/*
 * Holds a single public sign string, with no accessors and no checks.
 */
package com.tencent.wecarflow.network.bean;

public class RequestSign {

    public String sign;
}
