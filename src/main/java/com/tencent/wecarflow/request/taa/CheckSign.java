/*
 * Runtime-retained field marker; isSignIgnoreField treats fields without it as outside the
 * signature.
 */
package com.tencent.wecarflow.request.taa;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CheckSign {
}
