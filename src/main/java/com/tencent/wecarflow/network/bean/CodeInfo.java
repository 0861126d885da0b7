/*
 * Package-private holder of an expiry time, ticket and URL, without methods.
 */
package com.tencent.wecarflow.network.bean;

class CodeInfo {
    long expireTime;
    String ticket;
    String url;
}
