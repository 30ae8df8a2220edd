/*
 * LiteOrm stand-in (com.litesuits:lite-orm is served by no registry): NOT the library. Who assigns a primary key.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** the model sets it */
    BY_MYSELF,
    /** the table numbers the rows */
    AUTO_INCREMENT
}
