/*
 * Picks the table name for an entity class: the non-blank value of @ParseTableName, or else the
 * camelCaseToSnakeCase form of the simple class name, so a blank annotation value acts like no
 * annotation.
 */
package com.sql.utils;

import com.sql.annotion.ParseTableName;

import org.apache.commons.lang3.StringUtils;

public class TableUtil {
        public static <T> String getTableName(Class<T>clazz){
            ParseTableName tableName = clazz.getAnnotation(ParseTableName.class);
            if(tableName==null){
                return StrUtil.camelCaseToSnakeCase(clazz.getSimpleName());
            }else {
                if(StringUtils.isBlank(tableName.value())){
                    return StrUtil.camelCaseToSnakeCase(clazz.getSimpleName());
                }else {
                    return tableName.value();
                }
            }
        }
}
