// Stand-in for the Hippy engine's view prop annotation and its value type names.
package com.tencent.mtt.hippy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HippyControllerProps {
    String STRING = "string";
    String NUMBER = "number";
    String BOOLEAN = "boolean";
    String MAP = "map";
    String ARRAY = "array";

    String name();

    String defaultType() default STRING;

    double defaultNumber() default 0;
}
