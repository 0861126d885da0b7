/*
 * Runtime-retained parameter marker checked by AsyncTimeAspect; only the value "callId" makes the
 * aspect track a call, and other values, including the empty default, are ignored.
 */
package com.tencent.wecarflow.aspectj.asynctime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  声明：@CallIdParam("callId")
 *  使用：xxxxxMethod(@CallIdParam("callId") long callId, ...)，callId 取自第一个参数
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface CallIdParam {
    String value() default "";
}
