/*
 * Ways an entity id can be assigned, each paired with a fixed int key exposed through a Lombok
 * getter.
 */
package com.sql.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum  IdType {
    /**
     * 数据库ID自增
     */
    AUTO(0),
    /**
     * 用户输入id
     */
    NONE(1),

    /**
     * 全局唯一ID (idWorker)
     */
    ASSIGN_ID(3),

    /**
     * 全局唯一ID (uuid)
     */
    ASSIGN_UUID(4);



    private final int key;
}
