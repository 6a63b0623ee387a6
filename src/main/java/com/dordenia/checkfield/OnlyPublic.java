/*
 * Marks a class whose declared fields CheckFieldProcessor rejects unless they are public.
 */
package com.dordenia.checkfield;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inherited, so a subclass's own fields must be public too.
 */
@Inherited
@Target(ElementType.TYPE)
/**
 * 指定某类的字段必须是public的
 *
 */
@Retention(RetentionPolicy.CLASS)
public @interface OnlyPublic {
}
