/*
 * Class-level marker that subclasses inherit; CLASS retention keeps it in class files but hides it
 * from runtime reflection.
 */
package com.dordenia.dbtype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
/**
 * 表示某类是self DB中的一个table
 */
@Retention(RetentionPolicy.CLASS)
public @interface SelfDB {
}
