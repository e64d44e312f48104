/*
 * An annotation that marks a service class with the interfaces it is registered under, a priority,
 * and whether one shared instance serves every caller. It is kept at run time, so it can be read
 * by reflection.
 */
package com.valdevia.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an app service: the interfaces it serves, its priority, and whether one instance serves all. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
    /**
     * Has no default, so every use must list the interfaces.
     */
    Class<?>[] interfaces();

    int priority() default 0;

    boolean singleton() default false;
}
