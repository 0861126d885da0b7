/*
 * Runtime-visible parameter annotation that carries a name, so reflective code can read a name for
 * each annotated argument.
 */
package com.tencent.wecarspeech.commonability.constants;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public  @interface  Parameter {

    String value() ;
}
