/*
 * Declares a method annotation holding one required string, kept at run time so reflection can
 * read it from a method.
 */
package com.calterio.core.jssdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JSCallbackTypeAnnotation {
    public String value();
}
