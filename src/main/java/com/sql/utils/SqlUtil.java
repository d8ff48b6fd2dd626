/*
 * Builds JSqlParser fragments for generated SELECT, UPDATE, DELETE and INSERT statements from
 * FieldList metadata: select columns, WHERE trees, logic-delete values, update-time assignments,
 * LIKE patterns, and insert column and value lists. WHERE building has two steps.
 * renderCommonWhere first ANDs fixed equalities onto the statement, then renderWhere folds the
 * WhereFieldInfo entries queued by setWhere on top, reusing the WHERE present at that moment as
 * the common part of each OR branch. renderInsertColumnList and renderInsertValueList apply
 * matching skip rules over fieldInfoList, so with the same arguments their columns and values line
 * up. Logic-delete settings come from the SqlPlusProperties bean via SpringUtil.
 */
package com.sql.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.sql.annotion.ParseField;
import com.sql.annotion.ParseId;
import com.sql.annotion.ParseLogic;
import com.sql.config.SqlPlusProperties;
import com.sql.enums.FieldFill;
import com.sql.enums.FieldStrategy;
import com.sql.enums.IdType;
import com.sql.enums.SqlLike;
import com.sql.field.FieldInfo;
import com.sql.field.FieldList;
import com.sql.field.WhereFieldInfo;

import java.lang.reflect.InvocationTargetException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;

public class SqlUtil {
    private static final String PERCENT = "%";


    /**
     * 生成查询列
     * @param fieldList
     * @param selectColumnList
     * @param excludeSelectColumnList
     * @return
     */
    public static List<SelectItem<?>> renderSelectItem( FieldList fieldList,List<String>selectColumnList,List<String>excludeSelectColumnList){
        // Explicit columns are used verbatim and exclusions are then ignored. Otherwise the id
        // column comes first, since FieldUtil keeps it out of fieldInfoList, followed by every
        // field not excluded. Exclusions are compared with SQL column names, not Java names, and
        // the id column cannot be excluded.
        List<SelectItem<?>>selectItemList = new CopyOnWriteArrayList<>();
        if(CollUtil.isNotEmpty(selectColumnList)){
            for(String column:selectColumnList){
                SelectItem<Column>selectItem = new SelectItem<>(new Column(column));
                selectItemList.add(selectItem);
            }
        }else {
            Column idColumn = new Column(fieldList.getIdField().getSqlFieldName());
            selectItemList.add(new SelectItem<>(idColumn));
            for(FieldInfo fieldInfo:fieldList.getFieldInfoList()){
                if(CollUtil.isNotEmpty(excludeSelectColumnList)){
                    if(excludeSelectColumnList.contains(fieldInfo.getSqlFieldName())){
                        continue;
                    }
                }
                SelectItem<Column> selectItem = new SelectItem<>(new Column(fieldInfo.getSqlFieldName()));
                selectItemList.add(selectItem);
            }
        }
        return selectItemList;
    }

    /**
     * 固定where条件
     * @param commonWhereExpressionList
     * @param statement
     */
    public static void renderCommonWhere(List<EqualsTo> commonWhereExpressionList,Statement statement){
        // Each equality is ANDed onto the current WHERE in list order; for example, [1 = 1,
        // del_flag = 0] on an empty WHERE gives And(1 = 1, del_flag = 0). Statements other than
        // PlainSelect, Update or Delete are left unchanged.
        for (EqualsTo equalsTo:commonWhereExpressionList){
            if(statement instanceof PlainSelect){
                PlainSelect plainSelect = (PlainSelect) statement;
                Expression where = plainSelect.getWhere();
                if(where==null){
                    plainSelect.setWhere(equalsTo);
                }else {
                    AndExpression andExpression = new AndExpression(where,equalsTo);
                    plainSelect.setWhere(andExpression);
                }
            }
            if(statement instanceof Update){
                Update update = (Update) statement;
                Expression where = update.getWhere();
                if(where==null){
                    update.setWhere(equalsTo);
                }else {
                    AndExpression andExpression = new AndExpression(where,equalsTo);
                    update.setWhere(andExpression);
                }
            }
            if(statement instanceof Delete){
                Delete delete = (Delete) statement;
                Expression where = delete.getWhere();
                if(where==null){
                    delete.setWhere(equalsTo);
                }else {
                    AndExpression andExpression = new AndExpression(where,equalsTo);
                    delete.setWhere(andExpression);
                }
            }
        }
    }

    /**
     * 动态where
     * @param whereExpressionList
     * @param statement
     */
    public static void renderWhere(List<WhereFieldInfo> whereExpressionList, Statement statement) {
        // 固定条件 (1 = 1 与逻辑删除) 也加到每个 or 分支上, 已删除的行不因 or 而查出或更新
        Expression common = statement instanceof PlainSelect ? ((PlainSelect) statement).getWhere()
                : statement instanceof Update ? ((Update) statement).getWhere() : ((Delete) statement).getWhere();
        // The statement must be a PlainSelect, Update or Delete, or reading the common part fails
        // on the Delete cast. Entries apply in list order on top of the current tree. With common
        // part C, an AND entry a = 1 followed by an OR entry b = 2 gives Or(And(C, a = 1), And(C,
        // b = 2)). A later AND entry c = 3 then wraps the whole tree as And(that, c = 3). An entry
        // with neither flag set is skipped.
        for(WhereFieldInfo whereFieldInfo:whereExpressionList){
            if(statement instanceof PlainSelect){
                PlainSelect plainSelect = (PlainSelect) statement;
                Expression where = plainSelect.getWhere();
                Expression expression = whereFieldInfo.getExpression();
                if(whereFieldInfo.getAndFlag()){
                    AndExpression andExpression = new AndExpression(where, expression);
                    plainSelect.setWhere(andExpression);
                }else if(whereFieldInfo.getOrFlag()){
                    OrExpression orExpression = new OrExpression(where, new AndExpression(common, expression));
                    plainSelect.setWhere(orExpression);
                }
            }
            if(statement instanceof Update){
                Update update = (Update) statement;
                Expression where = update.getWhere();
                Expression expression = whereFieldInfo.getExpression();
                if(whereFieldInfo.getAndFlag()){
                    AndExpression andExpression = new AndExpression(where, expression);
                    update.setWhere(andExpression);
                }else if(whereFieldInfo.getOrFlag()){
                    OrExpression orExpression = new OrExpression(where, new AndExpression(common, expression));
                    update.setWhere(orExpression);
                }
            }
            if(statement instanceof Delete){
                Delete delete = (Delete) statement;
                Expression where = delete.getWhere();
                Expression expression = whereFieldInfo.getExpression();
                if(whereFieldInfo.getAndFlag()){
                    AndExpression andExpression = new AndExpression(where, expression);
                    delete.setWhere(andExpression);
                }else if(whereFieldInfo.getOrFlag()){
                    OrExpression orExpression = new OrExpression(where, new AndExpression(common, expression));
                    delete.setWhere(orExpression);
                }
            }
        }
    }

    /**
     * 设置where条件
     * @param expression
     * @param andFlag
     * @param orFlag
     * @param whereExpressionList
     */
    public static void setWhere(Expression expression, boolean andFlag, boolean orFlag, List<WhereFieldInfo> whereExpressionList) {
        // With both flags true the same expression is queued twice, once as AND and once as OR;
        // with neither flag true nothing is queued.
        if(andFlag){
            WhereFieldInfo whereFieldInfo = new WhereFieldInfo()
                    .setAndFlag(Boolean.TRUE)
                    .setOrFlag(Boolean.FALSE)
                    .setExpression(expression);
            whereExpressionList.add(whereFieldInfo);
        }
        if(orFlag){
            WhereFieldInfo whereFieldInfo = new WhereFieldInfo()
                    .setAndFlag(Boolean.FALSE)
                    .setOrFlag(Boolean.TRUE)
                    .setExpression(expression);
            whereExpressionList.add(whereFieldInfo);
        }
    }

    /**
     * 生成逻辑删除默认值
     * @param delField
     * @return
     */
    public static Expression getNotDelValue(FieldInfo delField){
        // Resolution order: a non-blank global delField uses the configured logicNotDeleteValue,
        // or the text false if that is unset. Otherwise a field without @ParseLogic gets false.
        // For a @ParseLogic field the configured value still beats the annotation's noDelVal, with
        // false when both are blank. Values that pass NumberUtil.isNumber become numeric literals
        // and the rest become quoted text; for example, 0 gives LongValue 0 and N gives 'N'.
        SqlPlusProperties sqlPlusProperties = SpringUtil.getBean(SqlPlusProperties.class);
        if(StringUtils.isNotBlank(sqlPlusProperties.getDelField())){
            if(sqlPlusProperties.getLogicNotDeleteValue()!=null){
                if(NumberUtil.isNumber(String.valueOf(sqlPlusProperties.getLogicNotDeleteValue()))){
                    return new LongValue(String.valueOf(sqlPlusProperties.getLogicNotDeleteValue()));
                }else {
                    return new StringValue(sqlPlusProperties.getLogicNotDeleteValue().toString());
                }
            }else {
                return new StringValue(Boolean.FALSE.toString());
            }
        }
        ParseLogic parseLogic = delField.getField().getAnnotation(ParseLogic.class);
        if(parseLogic==null){
            return new StringValue(Boolean.FALSE.toString());
        }
        if(sqlPlusProperties.getLogicNotDeleteValue()!=null){
            if(NumberUtil.isNumber(String.valueOf(sqlPlusProperties.getLogicNotDeleteValue()))){
                return new LongValue(String.valueOf(sqlPlusProperties.getLogicNotDeleteValue()));
            }else {
                return new StringValue(sqlPlusProperties.getLogicNotDeleteValue().toString());
            }
        }else {
            if (StringUtils.isNotBlank(parseLogic.noDelVal())){
                if(NumberUtil.isNumber(parseLogic.noDelVal())){
                    return new LongValue(parseLogic.noDelVal());
                }else {
                    return new StringValue(parseLogic.noDelVal());
                }
            }else {
                return new StringValue(Boolean.FALSE.toString());
            }
        }
    }

    /**
     * 生成逻辑删除值
     * @param delField
     * @return
     */
    public static Expression getDelValue(FieldInfo delField){
        // Mirrors getNotDelValue using logicDeleteValue and delVal, with the text true as the
        // fallback; for example, a configured 1 becomes LongValue 1.
        SqlPlusProperties sqlPlusProperties = SpringUtil.getBean(SqlPlusProperties.class);
        if(StringUtils.isNotBlank(sqlPlusProperties.getDelField())){
            if(sqlPlusProperties.getLogicDeleteValue()!=null){
                if(NumberUtil.isNumber(String.valueOf(sqlPlusProperties.getLogicDeleteValue()))){
                    return new LongValue(String.valueOf(sqlPlusProperties.getLogicDeleteValue()));
                }else {
                    return new StringValue(sqlPlusProperties.getLogicDeleteValue().toString());
                }
            }else {
                return new StringValue(Boolean.TRUE.toString());
            }
        }
        ParseLogic parseLogic = delField.getField().getAnnotation(ParseLogic.class);
        if(parseLogic==null){
            return new StringValue(Boolean.TRUE.toString());
        }
        if(sqlPlusProperties.getLogicDeleteValue()!=null){
            if(NumberUtil.isNumber(String.valueOf(sqlPlusProperties.getLogicDeleteValue()))){
                return new LongValue(String.valueOf(sqlPlusProperties.getLogicDeleteValue()));
            }else {
                return new StringValue(sqlPlusProperties.getLogicDeleteValue().toString());
            }
        }else {
            if (StringUtils.isNotBlank(parseLogic.delVal())){
                if(NumberUtil.isNumber(parseLogic.delVal())){
                    return new LongValue(parseLogic.delVal());
                }else {
                    return new StringValue(parseLogic.delVal());
                }
            }else {
                return new StringValue(Boolean.TRUE.toString());
            }
        }

    }

    /**
     * 生成未删除的列
     * @param fieldInfo
     * @return
     */
    public static Column getNotDelColumn(FieldInfo fieldInfo){
        return new Column(fieldInfo.getSqlFieldName());
    }

    /**
     * 生成未删除的条件
     * @param fieldInfo
     * @return
     */
    public static EqualsTo getNotDel(FieldInfo fieldInfo){
        // Builds column = not-deleted value, for example del_flag = 0, in the EqualsTo form that
        // renderCommonWhere takes.
        EqualsTo equalsTo = new EqualsTo();
        equalsTo.withLeftExpression(getNotDelColumn(fieldInfo));
        equalsTo.withRightExpression(getNotDelValue(fieldInfo));
        return equalsTo;
    }

    /**
     * 生成更新时间字段和值
     * @param updateField
     * @return
     */
    public static UpdateSet getUpdateTime(FieldInfo updateField){
        // The timestamp is the JVM's local time as yyyy-MM-dd HH:mm:ss text, not a database
        // function, so it follows the application server clock.
        Column updateColumn = new Column(updateField.getSqlFieldName());
        StringValue updateValue = new StringValue(LocalDateTime.now()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return new UpdateSet(updateColumn,updateValue);
    }

    /**
     * 拼接模糊查询
     * @param str
     * @param sqlLike
     * @return
     */
    public static String concatLike(Object str,SqlLike sqlLike){
        // For example, abc gives %abc for LEFT, abc% for RIGHT and %abc% for any other mode. str
        // is joined by string conversion, so null becomes the text null, and a null sqlLike throws
        // NullPointerException at the switch.
        switch (sqlLike){
            case LEFT:
                return PERCENT+str;
            case RIGHT:
                return str+PERCENT;
            default:
                return PERCENT+str+PERCENT;
        }
    }

    /**
     * 生成插入时的列
     * @param idField
     * @param fieldList
     * @param entity
     * @param <T>
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     */
    public static  <T> ExpressionList<Column> renderInsertColumnList(FieldInfo idField, FieldList fieldList, T entity) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // The id column comes first unless its IdType is AUTO, then fields follow in fieldInfoList
        // order. Fields with insertStrategy NEVER are left out. INSERT fill fields and the delete
        // field are always included, since their values are generated. With an entity, any other
        // field whose describe() text is blank is skipped; with a null entity every remaining
        // field is included.
        ExpressionList<Column> insertColumnList = new ExpressionList<>();
        Column idColumn = new Column(idField.getSqlFieldName());
        //数据库自增id不写入
        if(!idField.getField().getAnnotation(ParseId.class).type().equals(IdType.AUTO)){
            insertColumnList.addExpression(idColumn);
        }
        Map<String,String>map = new ConcurrentHashMap<>();
        if(entity!=null){
            // BeanUtils.describe reads getter values as strings keyed by property name, which is
            // why lookups use the Java field name.
            map = BeanUtils.describe(entity);
        }
        for (FieldInfo fieldInfo:fieldList.getFieldInfoList()){
            if(fieldInfo.getField().getAnnotation(ParseField.class)!=null){
                ParseField parseField = fieldInfo.getField().getAnnotation(ParseField.class);
                if(parseField.insertStrategy().equals(FieldStrategy.NEVER)){
                    continue;
                }
                if(parseField.fill().equals(FieldFill.INSERT)){
                    Column column = new Column(fieldInfo.getSqlFieldName());
                    insertColumnList.addExpression(column);
                    continue;
                }
            }
            if(fieldInfo==fieldList.getDelField()){
                Column column = new Column(fieldInfo.getSqlFieldName());
                insertColumnList.addExpression(column);
                continue;
            }
            if(entity!=null){
                String value = map.get(fieldInfo.getFieldName());
                if(StringUtils.isBlank(value)){
                    continue;
                }
            }
            Column column = new Column(fieldInfo.getSqlFieldName());
            insertColumnList.addExpression(column);
        }
        return insertColumnList;
    }


    /**
     * 生成插入时的值
     * @param idField
     * @param fieldList
     * @param entity
     * @param <T>
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     */
    public static <T> ParenthesedExpressionList<Expression> renderInsertValueList(FieldInfo idField,FieldList fieldList,T entity) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Must stay in step with renderInsertColumnList: the same fields are skipped and added in
        // the same order, so the nth value fills the nth column. The id value comes first. It is a
        // snowflake id for ASSIGN_ID (Long fields only), a hyphen-free UUID for ASSIGN_UUID
        // (String fields only), or the entity's own id or NULL for NONE. Nothing is added for
        // AUTO, matching the id column left out there.
        ParenthesedExpressionList<Expression> insertValueList = new ParenthesedExpressionList<>();
        ParseId parseId = idField.getField().getAnnotation(ParseId.class);
        if(parseId.type().equals(IdType.ASSIGN_ID)){
            if(idField.getField().getType().getName().equals("java.lang.Long")){
                insertValueList.addExpression(new LongValue(IdUtil.getSnowflakeNextIdStr()));
            }else {
                throw new RuntimeException("id类型不是Long");
            }
        }else if (parseId.type().equals(IdType.ASSIGN_UUID)){
            if(idField.getField().getType().getName().equals("java.lang.String")){
                insertValueList.addExpression(new StringValue(IdUtil.simpleUUID()));
            }else {
                throw new RuntimeException("id类型不是String");
            }
        }else if (parseId.type().equals(IdType.NONE)){
            //用户输入id
            String id = BeanUtils.getProperty(entity, idField.getFieldName());
            // The id text goes through toStringValue, so it is quoted even when the id is numeric.
            insertValueList.addExpression(id==null ? new NullValue() : toStringValue(id));
        }
        //生成值
        Map<String,String>map = new ConcurrentHashMap<>();
        if(entity!=null){
            map = BeanUtils.describe(entity);
        }
        for (FieldInfo fieldInfo:fieldList.getFieldInfoList()){
            //判断自动填充
            if(fieldInfo.getField().getAnnotation(ParseField.class)!=null){
                ParseField parseField = fieldInfo.getField().getAnnotation(ParseField.class);
                if(parseField.insertStrategy().equals(FieldStrategy.NEVER)){
                    continue;
                }
                if(parseField.fill().equals(FieldFill.INSERT)){
                    // Insert-fill columns get the current local time as text, in the same format
                    // as getUpdateTime.
                    String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    insertValueList.addExpression(new StringValue(now));
                    continue;
                }
            }
            if(fieldInfo==fieldList.getDelField()){
                // The delete column always starts at the not-deleted value, whatever the entity
                // holds.
                insertValueList.addExpression(getNotDelValue(fieldInfo));
                continue;
            }
            // 日期格式化为 yyyy-MM-dd HH:mm:ss, 不用 BeanUtils 的 toString 文本
            Object fieldValue = ReflectUtil.getFieldValue(entity, fieldInfo.getField());
            String value = fieldValue instanceof Date ? DateUtil.formatDateTime((Date) fieldValue) : map.get(fieldInfo.getFieldName());
            // Blank values are skipped, the same test renderInsertColumnList applies, so columns
            // and values stay aligned.
            if(StringUtils.isBlank(value)){
                continue;
            }
            // Long fields become numeric literals through Long.parseLong, so non-numeric text here
            // throws NumberFormatException; every other type becomes quoted text.
            if(fieldInfo.getField().getType().getName().equals("java.lang.Long")){
                insertValueList.addExpression(new LongValue(Long.parseLong(value)));
            }else {
                insertValueList.addExpression(toStringValue(value));
            }
        }
        System.out.println(insertValueList.toString());
        return insertValueList;
    }

    /**
     * Doubles each single quote before the value is wrapped as a literal, so it's becomes 'it''s'.
     */
    private static StringValue toStringValue(String value){
        StringValue stringValue = new StringValue();
        stringValue.setValue(value.replace("'", "''"));
        return stringValue;
    }

}
