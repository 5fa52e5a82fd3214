/*
 * Marks a field for ObjectStore to fill: with an empty name, by the field's type; otherwise with
 * the object registered under that name.
 */
package com.sellefen.linksender.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface In {
    String name() default "";
}
