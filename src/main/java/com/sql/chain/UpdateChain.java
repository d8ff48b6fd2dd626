/*
 * Builds and runs INSERT, UPDATE and DELETE statements for one entity class with JSqlParser, and
 * executes the rendered SQL text through a JdbcTemplate. The constructor creates one Update, one
 * Delete and one Insert that share the class's table. Each call rewrites their columns, values or
 * SET list before running them, so a chain instance carries state from one call to the next.
 * Conditions gathered in the two where lists, for example by eq, are rendered onto the UPDATE or
 * DELETE just before it runs; updateById and removeById narrow their statements this way. Most
 * methods rethrow caught exceptions as a RuntimeException carrying the original message.
 */
package com.sql.chain;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.json.JSONUtil;

import com.sql.annotion.ParseField;
import com.sql.config.SqlPlusProperties;
import com.sql.enums.FieldStrategy;
import com.sql.field.FieldInfo;
import com.sql.utils.SqlUtil;
import com.sql.utils.TableUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 修改
 *
 * @param <T>
 */
@Getter
@Setter
@Accessors(chain = true)
public class UpdateChain<T> extends Chain<T> {


    /**
     * Reused by update and by logical remove, and each of those calls replaces its SET list before
     * rendering conditions onto it.
     */
    private Update update;

    private Delete delete;

    private Insert insert;


    /**
     * All three statements share one Table built from the class's table name, and both where lists
     * exist before init() runs.
     */
    public UpdateChain(Class<T> clazz, JdbcTemplate jdbcTemplate, SqlPlusProperties sqlPlusProperties) {
        this.clazz = clazz;
        this.jdbcTemplate = jdbcTemplate;
        this.sqlPlusProperties = sqlPlusProperties;
        update = new Update();
        commonWhereExpressionList = new ExpressionList<>();
        whereExpressionList = new CopyOnWriteArrayList<>();
        String tableName = TableUtil.getTableName(clazz);
        Table table = new Table(tableName);
        update.setTable(table);

        delete = new Delete();
        delete.setTable(table);

        insert = new Insert();
        insert.setTable(table);

        init();
    }


    /**
     * 插入
     */
    @Override
    public boolean insert(T t) {
        try {
            // Columns and values are rendered from the same entity with the same id field, so
            // their positions line up. The values sit in the SQL text itself, because the
            // statement runs without bind arguments.
            insert.setColumns(SqlUtil.renderInsertColumnList(fieldList.getIdField(), fieldList, t));
            final Values values = new Values();
            values.setExpressions(SqlUtil.renderInsertValueList(fieldList.getIdField(), fieldList, t));
            insert.setSelect(values);
            System.out.println("【insert】插入语句:" + JSONUtil.toJsonStr(insert.toString()));
            // True when at least one row was affected.
            return jdbcTemplate.update(insert.toString()) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * 批量插入
     */
    @Transactional(rollbackFor = {Exception.class})
    @Override
    public boolean insertBatch(Collection<T> list) {
        // A null or empty collection returns false without touching the database.
        if (CollUtil.isEmpty(list)) {
            return false;
        }
        try {
            // The first element fixes the column list that every later row must match.
            final T t = list.iterator().next();
            insert.setColumns(SqlUtil.renderInsertColumnList(fieldList.getIdField(), fieldList, t));
            final Values values = new Values();
            ExpressionList<Expression> expressionList = new ExpressionList<>();
            for (T item : list) {
                // 各行的插入列须与第一行相同, 否则值会写进别的列
                if (!SqlUtil.renderInsertColumnList(fieldList.getIdField(), fieldList, item).toString().equals(insert.getColumns().toString())) {
                    // For example, if the first item renders columns (name, age) and another
                    // renders only (name), the toString comparison fails and the batch is rejected
                    // before any SQL runs. The catch below then rethrows it with this message.
                    throw new RuntimeException("批量插入的各行非空字段须相同");
                }
                expressionList.addExpression(SqlUtil.renderInsertValueList(fieldList.getIdField(), fieldList, item));
            }
            // All rows go into one VALUES clause, so the whole batch is a single statement and a
            // single update call.
            values.withExpressions(expressionList);
            insert.setSelect(values);
            System.out.println("【insertBatch】批量插入语句:" + JSONUtil.toJsonStr(insert.toString()));
            return jdbcTemplate.update(insert.toString()) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * 通过id更新数据
     */
    @Override
    public boolean updateById(T t) {
        try {
            FieldInfo idField = fieldList.getIdField();
            // describe maps each property name to a string value, so the id condition uses the
            // id's string form.
            Map<String, String> map = BeanUtils.describe(t);
            // eq adds the id condition to this chain's where list, and update then renders it onto
            // the statement.
            return eq(idField.getSqlFieldName(), map.get(idField.getFieldName())).update(t);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * 自定义条件更新数据
     */
    @Override
    public boolean update(T t) {
        List<UpdateSet> updateSetList = new CopyOnWriteArrayList<>();
        // Holds one bound value per JdbcParameter, in the same order as the placeholders are added
        // to the SET list.
        List<Object> params = new ArrayList<>();
        try {
            Map<String, String> map = BeanUtils.describe(t);
            for (FieldInfo fieldInfo : fieldList.getFieldInfoList()) {
                //更新只有配置开启 ALWAYS 才更新,默认不更新null值
                if (fieldInfo.getField().getAnnotation(ParseField.class) != null) {
                    ParseField parseField = fieldInfo.getField().getAnnotation(ParseField.class);
                    if (parseField.updateStrategy().equals(FieldStrategy.NEVER)) {
                        continue;
                    } else if (parseField.updateStrategy().equals(FieldStrategy.ALWAYS)) {
                        String value = map.get(fieldInfo.getFieldName());
                        // An ALWAYS field with a null or blank value still gets a SET entry, with
                        // a null value expression and no bound parameter. A non-blank value falls
                        // through to the normal path below.
                        if (StringUtils.isBlank(value)) {
                            Column column = new Column(fieldInfo.getSqlFieldName());
                            updateSetList.add(new UpdateSet(column, null));
                            continue;
                        }
                    }
                }
                String value = map.get(fieldInfo.getFieldName());
                // Without ALWAYS, blank values are left out entirely, which covers null, empty and
                // whitespace-only strings.
                if (StringUtils.isBlank(value)) {
                    continue;
                }
                UpdateSet updateSet = new UpdateSet(new Column(fieldInfo.getSqlFieldName()), new JdbcParameter());
                updateSetList.add(updateSet);
                // 日期按对象绑定, 不用 BeanUtils 的 toString 文本
                Object fieldValue = ReflectUtil.getFieldValue(t, fieldInfo.getField());
                // Example: a Date field is bound as that Date object, while an Integer 5 is bound
                // as the string "5" from describe.
                params.add(fieldValue instanceof Date ? fieldValue : value);
            }
            if (fieldList.getUpdateField() != null) {
                // The update-time entry comes after all field entries and adds nothing to params.
                updateSetList.add(SqlUtil.getUpdateTime(fieldList.getUpdateField()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        // Replaces any SET list left over from an earlier call on this chain.
        update.setUpdateSets(updateSetList);
        SqlUtil.renderCommonWhere(commonWhereExpressionList, update);
        SqlUtil.renderWhere(whereExpressionList, update);
        System.out.println("【update】更新语句:" + JSONUtil.toJsonStr(update.toString()));
        // Placeholders are filled from params in order.
        return jdbcTemplate.update(update.toString(), params.toArray()) > 0;
    }

    /**
     * 按id存在则更新,否则插入
     */
    @Override
    public boolean insertOrUpdate(T t) {
        FieldInfo idField = fieldList.getIdField();
        try {
            Map<String, String> map = BeanUtils.describe(t);
            //当没有id字段 直接添加
            if (!map.containsKey(idField.getFieldName())) {
                return insert(t);
            }
            String idValue = map.get(idField.getFieldName());
            if (StringUtils.isBlank(idValue)) {
                return insert(t);
            }
            //通过id查询数据库是否存在
            T existsEntity = new QueryChain<T>(clazz, jdbcTemplate, sqlPlusProperties).getById(idValue);
            if (existsEntity == null) {
                return insert(t);
            }
            // updateById adds the id condition to this chain and then updates only the non-blank
            // fields.
            return updateById(t);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * id删除
     */
    @Override
    public boolean removeById(Serializable id) {
        FieldInfo idField = fieldList.getIdField();
        // The id condition goes into this chain's where list, so remove() applies it to the
        // logical delete and to the physical delete alike.
        return eq(idField.getSqlFieldName(), id).remove();
    }


    /**
     * 根据条件删除
     */
    @Override
    public boolean remove() {
        //逻辑删除
        if (fieldList.getDelField() != null) {
            // With a delete field configured, removal becomes an UPDATE that sets that field to
            // the delete value, plus the update time when an update-time field exists. It runs
            // without bound parameters.
            List<UpdateSet> updateSetList = new CopyOnWriteArrayList<>();
            FieldInfo delField = fieldList.getDelField();
            UpdateSet updateSet = new UpdateSet(SqlUtil.getNotDelColumn(delField), SqlUtil.getDelValue(delField));
            updateSetList.add(updateSet);
            if (fieldList.getUpdateField() != null) {
                updateSetList.add(SqlUtil.getUpdateTime(fieldList.getUpdateField()));
            }
            update.setUpdateSets(updateSetList);
            SqlUtil.renderCommonWhere(commonWhereExpressionList, update);
            SqlUtil.renderWhere(whereExpressionList, update);
            System.out.println("【delete】删除语句:" + JSONUtil.toJsonStr(update.toString()));
            return jdbcTemplate.update(update.toString()) > 0;
        }
        //物理删除
        SqlUtil.renderCommonWhere(commonWhereExpressionList, delete);
        SqlUtil.renderWhere(whereExpressionList, delete);
        System.out.println("【delete】删除语句:" + JSONUtil.toJsonStr(delete.toString()));
        return jdbcTemplate.update(delete.toString()) > 0;
    }



}
