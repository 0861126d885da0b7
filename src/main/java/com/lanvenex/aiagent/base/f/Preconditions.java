/*
 * Throws a NullPointerException that names the argument, e.g. [name] argument should not be null!,
 * when the given object is null.
 */
package com.lanvenex.aiagent.base.f;

public class Preconditions {

    public static void checkNotNull(Object obj, String name) {
        if (obj == null) {
            throw new NullPointerException("["+name+"] argument should not be null!");
        }
    }

}
