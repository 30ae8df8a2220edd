package com.calterio.core.eventsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field filled from the intent extra under the first of value() that is present; the
 * value also becomes a page param.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PageParams {
    /**
     * Extra names tried in order, with the first one present winning. List the preferred name
     * first.
     */
    String[] value();
}
