/*
 * Marks a class whose declared fields CheckFieldProcessor rejects when they have a primitive type.
 */
package com.dordenia.checkfield;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Subclasses inherit the mark, so their own fields get checked as well.
 */
@Inherited
@Target(ElementType.TYPE)
/**
 * 指定某类或某类的字段不允许为Primitive，即只能是Object type
 */
@Retention(RetentionPolicy.CLASS)
public @interface NoPrimitive {
}
