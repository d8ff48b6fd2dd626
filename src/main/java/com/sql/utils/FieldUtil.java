/*
 * Reads an entity class by reflection into column metadata. getAllField walks the class and its
 * superclasses once and sorts each field into the id field, the logic-delete field, insert-fill
 * and update-fill fields or ordinary columns, each paired with its column name. It fails if the
 * id, or a configured delete field, is missing. The two getSqlFieldName overloads resolve a single
 * column name, from a method reference or from a Field, using an annotation value first and the
 * camelCaseToSnakeCase form otherwise.
 */
package com.sql.utils;

import cn.hutool.core.lang.func.Func1;
import cn.hutool.core.lang.func.LambdaUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.sql.annotion.ParseField;
import com.sql.annotion.ParseId;
import com.sql.annotion.ParseLogic;
import com.sql.config.SqlPlusProperties;
import com.sql.enums.FieldFill;
import com.sql.field.FieldInfo;
import com.sql.field.FieldList;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

public class FieldUtil {

    /**
     * 获取实体类的字段信息
     */
    public static FieldList getAllField(Class<?> clazz){
        // The bean comes from the Spring context through SpringUtil, so this only works once the
        // application context is up.
        SqlPlusProperties sqlPlusProperties = SpringUtil.getBean(SqlPlusProperties.class);
        FieldList fieldList = new FieldList();
        List<FieldInfo> fieldInfoList = new CopyOnWriteArrayList<>();
        Class<?> currClass = clazz;
        // Each pass moves one level up the hierarchy, so subclass fields come before superclass
        // fields in the result list.
        while (currClass != null) {
            Field[] declaredFields = currClass.getDeclaredFields();
            for (Field field:declaredFields){
                // The id field is kept apart and never enters fieldInfoList, so callers add the id
                // column themselves; setIdField is called for every field that carries @ParseId.
                if (field.getAnnotation(ParseId.class)!=null){
                    ParseId annotation = field.getAnnotation(ParseId.class);
                    FieldInfo fieldInfo = new FieldInfo().setFieldName(field.getName()).setField(field).setAnnotation(annotation);
                    if (StringUtils.isNotBlank(annotation.value())){
                        fieldInfo.setSqlFieldName(annotation.value());
                    }else {
                        fieldInfo.setSqlFieldName(StrUtil.camelCaseToSnakeCase(field.getName()));
                    }
                    fieldList.setIdField(fieldInfo);
                    continue;
                }
                // A non-blank global delField takes precedence. The field with exactly that Java
                // name becomes the delete field, and @ParseLogic then marks nothing, so an
                // annotated field falls through to ordinary handling. The column comes from the
                // configured name, not from any @ParseField value.
                if (StringUtils.isNotBlank(sqlPlusProperties.getDelField())){
                    if(field.getName().equals(sqlPlusProperties.getDelField())){
                        FieldInfo delField = new FieldInfo()
                                .setFieldName(sqlPlusProperties.getDelField())
                                .setField(field)
                                .setSqlFieldName(StrUtil.camelCaseToSnakeCase(sqlPlusProperties.getDelField()));
                        fieldList.setDelField(delField);
                        fieldInfoList.add(delField);
                        continue;
                    }
                }else {
                    // Without a global delField, the @ParseLogic field is the delete field, and
                    // its annotation is stored so SqlUtil can read delVal and noDelVal.
                    if (field.getAnnotation(ParseLogic.class)!=null){
                        FieldInfo delField = new FieldInfo()
                                .setFieldName(field.getName())
                                .setField(field)
                                .setSqlFieldName(StrUtil.camelCaseToSnakeCase(field.getName()))
                                .setAnnotation(field.getAnnotation(ParseLogic.class));
                        fieldList.setDelField(delField);
                        fieldInfoList.add(delField);
                        continue;
                    }
                }
                if (field.getAnnotation(ParseField.class)!=null){
                    ParseField parseField = field.getAnnotation(ParseField.class);
                    // exist=false drops the field from every list, so it is neither selected nor
                    // inserted.
                    if(!parseField.exist()){
                        continue;
                    }
                    // A custom column name with DEFAULT fill is taken as is; DEFAULT fill with a
                    // blank name falls through to the generic entry below.
                    if (StringUtils.isNotBlank(parseField.value())&&parseField.fill().equals(FieldFill.DEFAULT)){
                        FieldInfo fieldInfo =new FieldInfo()
                                .setFieldName(field.getName())
                                .setField(field)
                                .setSqlFieldName(parseField.value());
                        fieldInfoList.add(fieldInfo);
                        continue;
                    }
                    // INSERT and UPDATE fill fields go into their own slot and also stay in
                    // fieldInfoList, so SqlUtil's insert rendering meets them in its loop.
                    if (parseField.fill().equals(FieldFill.INSERT)){
                        FieldInfo fieldInfo =new FieldInfo()
                                .setFieldName(field.getName())
                                .setField(field);
                        if (StringUtils.isNotBlank(parseField.value())){
                            fieldInfo.setSqlFieldName(parseField.value());
                        }else {
                            fieldInfo.setSqlFieldName(StrUtil.camelCaseToSnakeCase(field.getName()));
                        }
                        fieldList.setInsertField(fieldInfo);
                        fieldInfoList.add(fieldInfo);
                        continue;
                    }
                    if (parseField.fill().equals(FieldFill.UPDATE)){
                        FieldInfo fieldInfo =new FieldInfo()
                                .setFieldName(field.getName())
                                .setField(field);
                        if (StringUtils.isNotBlank(parseField.value())){
                            fieldInfo.setSqlFieldName(parseField.value());
                        }else {
                            fieldInfo.setSqlFieldName(StrUtil.camelCaseToSnakeCase(field.getName()));
                        }
                        fieldList.setUpdateField(fieldInfo);
                        fieldInfoList.add(fieldInfo);
                        continue;
                    }
                }
                // Every field not matched above, including @ParseField fields with any other fill
                // value, gets the camelCaseToSnakeCase form of its Java name.
                FieldInfo fieldInfo = new FieldInfo()
                        .setFieldName(field.getName())
                        .setField(field)
                        .setSqlFieldName(StrUtil.camelCaseToSnakeCase(field.getName()));
                fieldInfoList.add(fieldInfo);
            }
            currClass = currClass.getSuperclass();
        }
        fieldList.setFieldInfoList(fieldInfoList);
        // Checked only after the whole hierarchy is read, so the id may sit in a superclass.
        if (fieldList.getIdField()==null){
            throw new RuntimeException("实体类中必须包含TableId注解");
        }
        // A configured delete field name that matches no field anywhere in the hierarchy raises an
        // error here.
        if (StringUtils.isNotBlank(sqlPlusProperties.getDelField())&&fieldList.getDelField()==null){
            throw new RuntimeException("未找到对应的逻辑删除字段");
        }
        return fieldList;
    }

    /**
     * 方法引用对应的列名
     */
    public static <T> String getSqlFieldName(Func1<T, ?>sFunction){
        // LambdaUtil resolves the property name behind a getter reference. If ReflectUtil finds no
        // field of that name on the implementing class, the name is converted directly and
        // annotations play no part.
        String fieldName = LambdaUtil.getFieldName(sFunction);
        Field field = ReflectUtil.getField(LambdaUtil.getRealClass(sFunction), fieldName);
        return field==null ? StrUtil.camelCaseToSnakeCase(fieldName) : getSqlFieldName(field);
    }

    /**
     * 字段对应的列名: @ParseId / @ParseField 指定的列名, 否则驼峰转下划线
     */
    public static String getSqlFieldName(Field field){
        // @ParseId wins over @ParseField, and a blank value on either counts as absent; exist is
        // not checked here.
        ParseId parseId = field.getAnnotation(ParseId.class);
        if (parseId!=null&&StringUtils.isNotBlank(parseId.value())){
            return parseId.value();
        }
        ParseField parseField = field.getAnnotation(ParseField.class);
        if (parseField!=null&&StringUtils.isNotBlank(parseField.value())){
            return parseField.value();
        }
        return StrUtil.camelCaseToSnakeCase(field.getName());
    }
}
