/*
 * Annotation, readable through reflection at runtime, that gives a method the method name it is
 * invoked by and says whether it runs asynchronously.
 */
package com.tencent.wecarspeech.commonability.constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface AtomicAbility {

    String method();

    /**
     * When omitted, this reads as false.
     */
    boolean isAsyncMethod() default false;
}
