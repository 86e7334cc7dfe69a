package com.lanvezo.ott.mvp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a presenter class and names, by fully qualified class name, the view it serves and the
 * model MvpHelper creates for that view. Kept at run time because MvpHelper reads it then.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Presenter {

    /**
     * The view's class name; MvpHelper.bind matches it against the bound object's class.
     */
    String view();

    /**
     * The model's class name; it needs a public no-argument constructor.
     */
    String model();
}
