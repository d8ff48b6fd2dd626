/*
 * Holds the shared WHERE-building state for fluent chains over an entity type T and turns eq, in
 * and like calls into JSqlParser expressions. A subclass assigns clazz and the condition lists,
 * then calls init, which loads field metadata and seeds the common conditions. Each Func1 overload
 * resolves the field name with FieldUtil and delegates to its String overload, and the boolean
 * condition argument lets a caller skip a clause without breaking the chain. Every added condition
 * is handed to SqlUtil.setWhere together with the current and/or flags, so one instance
 * accumulates state across calls.
 */
package com.sql.chain;

import cn.hutool.core.lang.func.Func1;

import com.sql.config.SqlPlusProperties;
import com.sql.enums.SqlLike;
import com.sql.field.FieldList;
import com.sql.field.WhereFieldInfo;
import com.sql.utils.FieldUtil;
import com.sql.utils.SqlUtil;
import com.sql.utils.StrUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.schema.Column;

import org.springframework.jdbc.core.JdbcTemplate;

@Getter
@Setter
public abstract class Chain<T> implements IChain<T> {
    /**
     * 字段列表
     * */
    protected FieldList fieldList;

    /**
     * 通用条件
     * */
    protected ExpressionList<EqualsTo> commonWhereExpressionList;

    /**
     * 条件列表
     * */
    protected List<WhereFieldInfo> whereExpressionList;

    /**
     * 写入条件
     * and标志
     * */
    protected Boolean andFlag = true;

    /**
     * 写入条件
     * or标志
     * */
    protected Boolean orFlag = false;

    /**
     * JdbcTemplate
     * */
    protected JdbcTemplate jdbcTemplate;

    /**
     * sql增强属性
     * */
    protected SqlPlusProperties sqlPlusProperties;

    /**
     * 实体类型
     * */
    protected Class<T> clazz;

    /**
     * Must run after clazz and commonWhereExpressionList are assigned: clazz feeds
     * FieldUtil.getAllField, and a null common list makes the 1 = 1 and not-deleted seeding skip
     * silently.
     */
    protected void init(){
        // Resets to AND mode so the first condition of a new chain is AND-joined.
        andFlag = true;
        orFlag = false;
        this.fieldList = FieldUtil.getAllField(clazz);
        if (Objects.nonNull(commonWhereExpressionList)){
            // 通用条件 1 = 1
            commonWhereExpressionList.add(new EqualsTo(new Column("1"), new LongValue(1L)));
            // 添加逻辑删除条件
            if (Objects.nonNull(fieldList.getDelField())){
                // Only added when FieldUtil found a logical-delete field; the expression itself
                // comes from SqlUtil.getNotDel.
                commonWhereExpressionList.add(SqlUtil.getNotDel(fieldList.getDelField()));
            }
        }
    }

    /**
     * The two flags are always set as opposites, and the chosen mode stays in force for every
     * later condition until and() or or() is called again or init resets it.
     */
    public Chain<T> and(){
        andFlag = true;
        orFlag = false;
        return this;
    }

    public Chain<T> or(){
        andFlag = false;
        orFlag = true;
        return this;
    }

    /**
     * @Description:  等于
     */
    public Chain<T> eq(Func1<T, ?> func1, Object value){
        return eq(true, func1, value);
    }

    public Chain<T> eq(String fieldName, Object value){
        return eq(true, fieldName, value);
    }

    public Chain<T> eq(boolean condition, Func1<T, ?> func1, Object value){
        if (condition){
            // The lambda is resolved only when condition is true, then the String overload runs
            // with condition fixed to true.
            String fieldName = FieldUtil.getSqlFieldName(func1);
            return this.eq(fieldName, value);
        }
        return this;
    }

    /**
     * @Description:  等于
     */
    public Chain<T> eq(boolean condition, String fieldName, Object value){
        if (condition){
            // Field names pass through StrUtil.camelCaseToSnakeCase before becoming the column.
            Column column = new Column(StrUtil.camelCaseToSnakeCase(fieldName));
            EqualsTo equalsTo ;
            // Integer and Long become unquoted numeric literals; every other type, including
            // Short, Double, BigDecimal and String, becomes a quoted string literal, e.g. a value
            // of 18 renders as 18 but 18.0 renders as '18.0'.
            if (value instanceof Integer || value instanceof Long){
                equalsTo =  new EqualsTo(column, new LongValue(value.toString()));
            }else {
                equalsTo =  new EqualsTo(column, toStringValue(value));
            }
            // 写入条件
            SqlUtil.setWhere(equalsTo, andFlag, orFlag, whereExpressionList);
        }
        return this;
    }

    /**
     * @Description: idField in (1,2,3,4)
     */
    public Chain<T> in(Func1<T, ?> func1, Serializable... elemList){
        // The varargs are copied into a list so the collection overload does the work.
        Collection<Serializable> list = new CopyOnWriteArrayList<>(Arrays.asList(elemList));
        return this.in(true, func1, list);
    }

    /**
     * @Description: idField in (1,2,3,4)
     */
    public Chain<T> in(boolean condition, Func1<T, ?> func1, Serializable... elemList){
        Collection<Serializable> list = new CopyOnWriteArrayList<>(Arrays.asList(elemList));
        return this.in(condition, func1, list);
    }

    public Chain<T> in(Func1<T, ?> func1, Collection<? extends Serializable> list){
        return this.in(true, func1, list);
    }

    /**
     * As with eq, the lambda is only resolved when condition holds.
     */
    public Chain<T> in(boolean condition, Func1<T, ?> func1, Collection<? extends Serializable> list){
        if (condition) {
            String fieldName = FieldUtil.getSqlFieldName(func1);
            return this.in(fieldName, list);
        }
        return this;
    }

    /**
     * @Description: idField in (1,2,3,4)
     */
    public Chain<T> in(String fieldName, Collection<? extends Serializable> list){
        return this.in(true, fieldName, list);
    }

    /**
     * @Description: idField in (1,2,3,4)
     */
    public Chain<T> in(boolean condition, String fieldName, Collection<? extends Serializable> list){
        if (condition){
            Column column = new Column(StrUtil.camelCaseToSnakeCase(fieldName));
            InExpression inExpression = new InExpression();
            inExpression.setLeftExpression(column);
            ParenthesedExpressionList<Expression> values = new ParenthesedExpressionList<>();
            // Each element gets the same numeric-or-quoted conversion as eq, in the list's
            // iteration order.
            for (Serializable value : list) {
                if (value instanceof Integer || value instanceof Long){
                    values.addExpression(new LongValue(value.toString()));
                }else {
                    values.addExpression(toStringValue(value));
                }
            }
            // The parenthesised list becomes the right side, giving column IN (v1, v2, ...).
            inExpression.withRightExpression(values);
            // 写入条件
            SqlUtil.setWhere(inExpression, andFlag, orFlag, whereExpressionList);
        }
        return this;
    }

    /**
     * @Description: like
     */
    public Chain<T> like(Func1<T, ?> func1, Object value){
        // Unlike eq and in, these lambda overloads resolve the field name before checking
        // condition, so FieldUtil.getSqlFieldName runs even when the clause will be skipped.
        String fieldName = FieldUtil.getSqlFieldName(func1);
        return this.like(true, fieldName, value);
    }

    /**
     * @Description: like
     */
    public Chain<T> like(boolean condition, Func1<T, ?> func1, Object value){
        String fieldName = FieldUtil.getSqlFieldName(func1);
        return this.like(condition, fieldName, value);
    }

    /**
     * @Description: like
     */
    public Chain<T> like(boolean condition, Func1<T, ?> func1, Object value, SqlLike sqlLike){
        String fieldName = FieldUtil.getSqlFieldName(func1);
        return this.like(condition, fieldName, value, sqlLike);
    }

    /**
     * @Description: like
     */
    public Chain<T> like(String fieldName, Object value){
        return this.like(true, fieldName, value);
    }


    /**
     * @Description: like
     */
    public Chain<T> like(boolean condition, String fieldName, Object value){
        // Without an explicit SqlLike, the DEFAULT wildcard placement is used.
        return this.like(condition, fieldName, value, SqlLike.DEFAULT);
    }


    /**
     * @Description: like
     */
    public Chain<T> like(boolean condition, String fieldName, Object value, SqlLike sqlLike){
        if (condition) {
            Column column = new Column(StrUtil.camelCaseToSnakeCase(fieldName));
            LikeExpression likeExpression = new LikeExpression();
            likeExpression.withLeftExpression(column);
            // SqlUtil.concatLike adds the wildcards according to sqlLike, and the result is always
            // quoted, so numeric values are compared as text patterns.
            likeExpression.withRightExpression(toStringValue(SqlUtil.concatLike(value, sqlLike)));
            // 写入条件
            SqlUtil.setWhere(likeExpression, andFlag, orFlag, whereExpressionList);
        }
        return this;
    }

    /**
     * @Description: 字符串字面量, 单引号按 SQL 规则转义
     */
    private static StringValue toStringValue(Object value){
        StringValue stringValue = new StringValue();
        // Doubles each single quote so the value stays inside one SQL literal, e.g. it's becomes
        // it''s; a null value is converted by String.valueOf to the text null.
        stringValue.setValue(String.valueOf(value).replace("'", "''"));
        return stringValue;
    }


}
