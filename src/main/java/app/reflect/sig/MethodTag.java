/*
 * Runtime-retained method marker whose name becomes the fourth field of each collected signature.
 */
package app.reflect.sig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MethodTag {
   String name();
}
