package com.orm.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read back at runtime, so the retention has to stay RUNTIME.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table_2 {

    /**
     * Table name in the database; empty by default.
     */
    String name() default "";
}
