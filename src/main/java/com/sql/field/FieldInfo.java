/*
 * Describes one entity field for building SQL: the Java property name, the column name, the
 * reflected Field and an annotation. UpdateChain looks up values by fieldName and names columns by
 * sqlFieldName.
 */
package com.sql.field;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Getter
@Setter
public class FieldInfo implements Serializable {

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * sql字段名称
     */
    private String sqlFieldName;

    /**
     * 字段对象
     */
    private Field field;

    /**
     * 注解
     */
    private Annotation annotation;
}
