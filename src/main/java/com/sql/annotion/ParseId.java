/*
 * Runtime-retained marker for an entity's primary-key field, giving a key property name and an id
 * generation type.
 */
package com.sql.annotion;

import com.sql.enums.IdType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: ParseId
 * @Description: 主键字段注解
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface ParseId {
    /**
     * 主键属性名
     */
    String value() default "";


    // Falls back to IdType.NONE when unset.
    IdType type() default IdType.NONE;
}
