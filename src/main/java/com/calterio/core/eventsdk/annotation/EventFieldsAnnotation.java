package com.calterio.core.eventsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value is sent with an event under key().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EventFieldsAnnotation {
    /**
     * The key the field's value is sent under. It has no default, so every use must name it.
     */
    String key();
}
