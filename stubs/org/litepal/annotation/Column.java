/* Stand-in for the LitePal ORM's Column annotation (an SQLite object mapper): per-field column options read when the table is made. */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * No unique or index, unlike LitePal's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** False adds NOT NULL to the column. */
    boolean nullable() default true;

    /** SQL default of the column; empty for none. */
    String defaultValue() default "";

    /** True keeps the field out of the table. */
    boolean ignore() default false;
}
