/*
 * LiteOrm stand-in (com.litesuits:lite-orm is served by no registry): NOT the library. The annotation the app's table
 * models use; database.DbUtils reads it.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A column that takes no null. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {
}
