/*
 * Converts names between camel case and underscore case by delegating to Hutool's StrUtil.
 */
package com.sql.utils;

import java.util.HashMap;
import java.util.Map;

public class StrUtil {

    /**
     * 驼峰转下划线 userName -> user_name, UserInfo -> user_info, 已是下划线的保持不变
     */
    public static String camelCaseToSnakeCase(String name) {
        // Fully qualified because this class has the same simple name as Hutool's StrUtil.
        return cn.hutool.core.util.StrUtil.toUnderlineCase(name);
    }

    /**
     * 查询结果的下划线列名转为实体字段名 user_name -> userName
     */
    public static Map<String, Object> convertMapKeysToCamelCase(Map<String, Object> map) {
        Map<String, Object> result = new HashMap<>();
        // Fills a new HashMap, so the input map is untouched and key order is lost; keys that
        // convert to the same camel name keep only the last one iterated.
        map.forEach((key, value) -> result.put(cn.hutool.core.util.StrUtil.toCamelCase(key), value));
        return result;
    }
}
