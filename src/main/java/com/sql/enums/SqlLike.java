package com.sql.enums;

public enum SqlLike {

    /** 左like ： % val */
    LEFT,
    /** 右like ： val %  */
    RIGHT,
    /** 全like : % val % */
    DEFAULT
}
