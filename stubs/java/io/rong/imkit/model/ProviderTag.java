/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.model), which no registry serves: ties a message
 * template (IContainerItemProvider.MessageProvider) to the message content it shows, and how the
 * conversation screen places it.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showReadState() default false;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;
}
