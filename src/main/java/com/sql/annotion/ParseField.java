/*
 * Runtime-retained annotation for entity fields, or for other annotations, carrying a column name,
 * whether the field is a table column, an auto-fill mode and separate insert and update
 * strategies, each with a default.
 */
package com.sql.annotion;

import com.sql.enums.FieldFill;
import com.sql.enums.FieldStrategy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description:实体字段注解 比如排除字段之类
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface ParseField {

    // Column name; left empty when not given.
    String value() default "";

    /**
     * 是否为表字段
     */
    boolean exist() default true;

    /**
     * 字段自动填充
     */
    FieldFill fill() default FieldFill.DEFAULT;

    /**
     * 字段 INSERT 策略
     */
    FieldStrategy insertStrategy() default FieldStrategy.DEFAULT;

    /**
     * 字段 UPDATE 策略
     */
    FieldStrategy updateStrategy() default FieldStrategy.DEFAULT;
}
