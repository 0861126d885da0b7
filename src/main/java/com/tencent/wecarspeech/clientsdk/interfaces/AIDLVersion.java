/*
 * Ordered protocol version thresholds; callers compare the service's reported version code against
 * them, as SystemRegistration does with 300.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

/**
 * AIDL协议版本号
 */
public interface AIDLVersion {
    int VERSION_CODE_102 = 102;

    int VERSION_CODE_300 = 300;

    int VERSION_CODE_302 = 302;


    int VERSION_CODE_304 = 304;


    int VERSION_CODE_310 = 310;

    int VERSION_CODE_312 = 312;


}
