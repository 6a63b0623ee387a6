package renlaro.com.im.library.libmsg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime so reflection can read it. It is allowed on methods only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface Subscribe2 {

    /** Optional thread mode; default is {@link MessageThreadMode#MAIN}. */
    MessageThreadMode threadMode() default MessageThreadMode.MAIN;

    /** Optional priority; default is -1. */
    int priority() default -1;
}
