package com.calterio.core.eventsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field filled from the intent extra value(), which tells apart the pages that one screen
 * stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MultiPageNameId {
    /**
     * The intent extra read into the marked field. It has no default.
     */
    String value();
}
