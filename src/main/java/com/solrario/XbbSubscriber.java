/*
 * Method marker annotation without elements, kept at runtime so it is visible to reflection.
 */
package com.solrario;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface XbbSubscriber {
}
