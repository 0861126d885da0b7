/*
 * Runtime method annotation read by the timing aspect after the method returns; each enabled flag
 * marks the reported call as failed when the result meets that flag's condition.
 */
package com.tencent.wecarflow.aspectj.tracking;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResultCheck {
    /****
     * 结果不为空
     */
    boolean alertNull() default false;
    /*****
     * 结果不为0
     */
    boolean alertNotZero() default false;
    /****
     * 结果为true
     */
    boolean alertNotTrue() default false;
    /****
     * 结果为false
     */
    boolean alertNotFalse() default false;
    /***
     * 结果为负
     */
    boolean alertNegative() default false;
    /****
     * 结果不为1
     */
    boolean alertNotOne() default false;

    boolean alertListEmpty() default false;

    // Text parsed into the value handed back for a primitive return type when the method throws;
    // empty selects the built-in default.
    String exceptionReturn() default "";
}
