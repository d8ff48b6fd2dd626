package com.sql.annotion;

import com.sql.config.SqlPlusProperties;
import com.sql.helper.SqlHelper;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @description: 通过注解 启用 EnableSqlPlus
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({SqlHelper.class, SqlPlusProperties.class})
public @interface EnableSqlPlus {
}
