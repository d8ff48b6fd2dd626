/*
 * Turns JDBC result rows, given as column-to-value maps, into entity objects by reflection.
 * getFieldMap gathers the usable fields of the class and its superclasses. coverToEntity then
 * fills a fresh instance from each row, matching a field by its Java name in a camel-cased copy of
 * the row, or else by its column name in the raw row, with a few text-to-type conversions.
 */
package com.sql.utils;

import com.sql.annotion.ParseField;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class EntityUtil {
    /**
     * Rows map in input order and an empty list gives an empty list; one failing row stops the
     * whole conversion with a RuntimeException.
     */
    public  static  <T> List<T> coverToEntityList(List<Map<String, Object>> list, Class<T> entityType) {
        return list.stream()
                .map(map->coverToEntity(map,entityType)).collect(Collectors.toList());
    }

    public  static  <T> T coverToEntity(Map<String, Object> entityMap, Class<T> entityType) {
        Map<String, Object> resultMap = StrUtil.convertMapKeysToCamelCase(entityMap);
        try {
            // Needs a public no-argument constructor; a missing or failing constructor lands in
            // the outer catch.
            T obj = entityType.getConstructor().newInstance();
            Map<String, Field> fieldMap = getFieldMap(entityType);
            for (Map.Entry<String,Field> entry:fieldMap.entrySet()) {
                Field field = entry.getValue();
                // The camel-cased key wins, and the raw map is read by column name only when that
                // key is absent; a null under either key leaves the field at its constructor
                // default.
                Object value = resultMap.getOrDefault(field.getName(), entityMap.get(FieldUtil.getSqlFieldName(field)));
                if(value==null){
                    continue;
                }
                field.setAccessible(true);
                if (field.getType().getName().equals("java.lang.String")&&
                        StringUtils.isNotBlank(value.toString())){
                    field.set(obj,value.toString());
                }else if (field.getType().getName().equals("java.lang.Long")&&
                        StringUtils.isNotBlank(value.toString())){
                    field.set(obj,Long.parseLong(value.toString()));
                }else if (field.getType().getName().equals("java.lang.Integer")&&
                        (value.toString().equals("true")||value.toString().equals("false"))){
                    field.set(obj, value.toString().equals("true")?1:0);
                }else {
                    try {
                        field.set(obj,value);
                    }catch (Exception e){
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
            return obj;
        } catch (Exception e) {
            // Prints the stack trace, then rethrows as a RuntimeException that carries only the
            // message text.
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    public static  Map<String,Field> getFieldMap(Class<?> entityClass){
        Field[] fields = entityClass.getDeclaredFields();
        Map<String,Field> fieldsMap = new ConcurrentHashMap<>();
        for (Field field:fields){
            ParseField parseField = field.getAnnotation(ParseField.class);
            // Fields without @ParseField, or with exist=true, are kept; exist=false leaves the
            // field out of the map, so it is never filled from a row.
            if(parseField==null||parseField.exist()){
                fieldsMap.put(field.getName(),field);
            }
        }
        Class<?> superclass = entityClass.getSuperclass();
        if(superclass!=null){
            // putAll lets a superclass field replace a same-named subclass field in the map; the
            // recursion stops at Object, whose superclass is null.
            fieldsMap.putAll(getFieldMap(superclass));
        }
        return fieldsMap;
    }
}
