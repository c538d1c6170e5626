/*
 * Stand-in for RongCloud IM's MessageTag (the IM SDK is not served): names a message type.
 * See RongIMClient for the whole in-process IM replacement.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();

    int flag() default 0;
}
