package com.sql.annotion;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: ParseLogic
 * @Description:  逻辑字段注解
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface ParseLogic {

    /**
     *  未删除时值
     */
    String noDelVal() default "";

    /**
     *  删除时值
     */
    String delVal() default "";
}
