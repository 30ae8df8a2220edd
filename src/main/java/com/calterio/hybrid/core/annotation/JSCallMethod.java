/*
 * Runtime-visible method marker with an optional method name, default empty, and a callback type,
 * default "none".
 */
package com.calterio.hybrid.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSCallMethod {
    String method() default "";

    String callback() default "none";
}
