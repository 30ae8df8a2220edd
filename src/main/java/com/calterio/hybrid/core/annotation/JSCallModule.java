/*
 * Runtime-visible class marker; HybridConfig.initPlugin reads its required name as the plugin
 * registry key.
 */
package com.calterio.hybrid.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSCallModule {
    String name();
}
