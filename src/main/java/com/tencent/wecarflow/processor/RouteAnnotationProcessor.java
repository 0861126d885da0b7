/*
 * An annotation processor whose process method returns false on every round, so it claims no
 * annotations and generates nothing.
 */
package com.tencent.wecarflow.processor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;

public class RouteAnnotationProcessor extends AbstractProcessor {
    private static final Map<String, ?> cache = new HashMap<>();

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        return false;
    }

}
