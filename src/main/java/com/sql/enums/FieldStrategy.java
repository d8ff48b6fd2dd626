/*
 * Per-field rule for updates: include non-null values, always include, or never include.
 */
package com.sql.enums;

public enum FieldStrategy {
    /**
     * 默认,非null值
     */
    DEFAULT,
    /**
     * 总是加入
     */
    ALWAYS,
    /**
     * 从不加入
     */
    NEVER
;
}
