/*
 * Lists when a field is filled automatically: not at all, on insert, or on update.
 */
package com.sql.enums;

public enum FieldFill {
    /**
     * 默认不处理
     */
    DEFAULT,
    /**
     * 插入时填充字段
     */
    INSERT,
    /**
     * 更新时填充字段
     */
    UPDATE
}
