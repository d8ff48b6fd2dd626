/*
 * Entity for user_info with a generated id, a logic-delete flag and insert and update time fills.
 */
package com.sql.example;

import com.sql.annotion.ParseField;
import com.sql.annotion.ParseId;
import com.sql.annotion.ParseLogic;
import com.sql.enums.FieldFill;
import com.sql.enums.IdType;

import java.util.Date;

import lombok.Data;

/**
 * 示例实体, 对应表 user_info
 */
@Data
public class UserInfo {

    @ParseId(type = IdType.ASSIGN_ID)
    private Long id;

    private String userName;

    private Integer age;

    /**
     * remove sets 1, and queries keep only rows with 0.
     */
    @ParseLogic(noDelVal = "0", delVal = "1")
    private Integer deleted;

    @ParseField(fill = FieldFill.INSERT)
    private Date createTime;

    @ParseField(fill = FieldFill.UPDATE)
    private Date updateTime;
}
