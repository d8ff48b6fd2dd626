/*
 * Annotated entities for the chain tests. Each is set up so a test can check one mapping rule: id
 * generation type, renamed table or column, per-field insert or update strategy, fill, or a field
 * with no column.
 */
package com.sql.chain;

import com.sql.annotion.ParseField;
import com.sql.annotion.ParseId;
import com.sql.annotion.ParseTableName;
import com.sql.enums.FieldFill;
import com.sql.enums.FieldStrategy;
import com.sql.enums.IdType;

import java.util.Date;

import lombok.Data;

/**
 * 测试用实体, 表结构见 schema.sql
 */
public class Entities {

    /** 无逻辑删除、无更新时间字段 */
    @Data
    public static class Note {
        @ParseId(type = IdType.ASSIGN_ID)
        private Long id;
        private String title;
        /**
         * Written even when null on update, so updateById can clear it.
         */
        @ParseField(updateStrategy = FieldStrategy.ALWAYS)
        private String remark;
        /**
         * Left out of updates, so the value stored on insert stays.
         */
        @ParseField(updateStrategy = FieldStrategy.NEVER)
        private String code;
        /**
         * Left out of inserts, so it stays null in the table.
         */
        @ParseField(insertStrategy = FieldStrategy.NEVER)
        private String draft;
        /**
         * Not a column; insert and select must skip it.
         */
        @ParseField(exist = false)
        private String temp;
        /**
         * Used as the logic-delete column when the delete properties name it.
         */
        private Integer state;
    }

    @Data
    public static class Token {
        @ParseId(type = IdType.ASSIGN_UUID)
        private String id;
        private String owner;
    }

    @Data
    public static class LogEntry {
        @ParseId(type = IdType.AUTO)
        private Long id;
        private String message;
    }

    @Data
    @ParseTableName("log_entry")
    public static class IntIdLog {
        /**
         * Integer id on the BIGINT log_entry id; reads are expected to throw.
         */
        @ParseId(type = IdType.AUTO)
        private Integer id;
        private String message;
    }

    /** 用户输入id, 列名与字段名不同 */
    @Data
    @ParseTableName("tag_item")
    public static class Tag {
        @ParseId("tag_id")
        private String id;
        @ParseField("label_text")
        private String label;
        private String note;
        @ParseField(value = "changed_at", fill = FieldFill.UPDATE)
        private Date changed;
    }

    @Data
    public static class BadId {
        /**
         * Generated-number id type on a String field; insert is expected to throw.
         */
        @ParseId(type = IdType.ASSIGN_ID)
        private String id;
    }
}
