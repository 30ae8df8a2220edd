/*
 * Declares a type-level annotation with one required name string, retained at run time for
 * reflective lookup.
 */
package com.calterio.core.jssdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSModuleAnnotation {
    public String name();
}
