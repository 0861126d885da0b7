/*
 * Names that EndpointUtils lowercases after ap- to form the host, so CHENGDU yields ap-chengdu.
 */
package com.tencent.cls.producer.util;

public enum Region {
    BEIJING,
    GUANGZHOU,
    SHANGHAI,
    CHENGDU,
    NANJING,
    CHONGQING;
}
