// Stand-in for the ActiveAndroid ORM's @Column annotation (com.activeandroid, served by no registry),
// written for this project: maps a Model field to a column of its table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();

    /** A second row with the same value is refused (the insert fails, as in ActiveAndroid). */
    boolean unique() default false;
}
