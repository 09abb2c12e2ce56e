// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a {@link com.activeandroid.Model} subclass to a column. A field holding another
 * Model stores that row's id; it becomes an SQL foreign key only when it declares an onUpdate or
 * onDelete action, so a plain reference never blocks deleting the row it points at.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** SQLite's ON CONFLICT resolutions, as used by the callers. */
    enum ConflictAction {
        ABORT, ROLLBACK
    }

    /** SQLite's foreign key actions, as used by the callers. */
    enum ForeignKeyAction {
        NO_ACTION, CASCADE
    }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
