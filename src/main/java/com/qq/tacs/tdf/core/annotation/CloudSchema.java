package com.qq.tacs.tdf.core.annotation;

/**
 * @Description: 云接口类型枚举类
 */
public enum CloudSchema {
    /**
     * jce
     */
    JCE,
    /**
     * wup
     */
    WUP,
    /**
     * http
     */
    HTTP,
    /**
     * https
     */
    HTTPS,
    /**
     * TSF
     */
    TSF,
    /**
     * ProtoBuf
     */
    PROTOBUF,
    /**
     * TRPC_REST
     */
    TRPC_REST
}
