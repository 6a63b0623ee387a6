package com.dordenia.bindncevent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定处理Event的方法，使用APT
 * 用法: 
 * 定义某类的某方法，该方法只有一个参数(event type)，该event将被分发到此方法
 *
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.CLASS)
public @interface BindNCEvent {

}
