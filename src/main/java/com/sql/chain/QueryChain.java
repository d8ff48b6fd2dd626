/*
 * Builds and runs a single-table SELECT for entity T. The constructor points a PlainSelect at the
 * table named by TableUtil and calls init to seed the common conditions; select, excludeColumn and
 * the orderBy methods then collect column and sort state, while the inherited eq, in and like
 * methods collect WHERE conditions. one and list render all of this into the PlainSelect through
 * SqlUtil, execute the SQL text with JdbcTemplate and map the row maps to T with EntityUtil.
 * getById and listByIds add an id condition to the same chain and delegate to one and list.
 */
package com.sql.chain;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.func.Func1;
import cn.hutool.json.JSONUtil;

import com.sql.config.SqlPlusProperties;
import com.sql.field.FieldInfo;
import com.sql.utils.EntityUtil;
import com.sql.utils.FieldUtil;
import com.sql.utils.SqlUtil;
import com.sql.utils.TableUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @description: 查询接口
 */

@Accessors(chain = true)
@Setter
@Getter
public class QueryChain<T> extends Chain<T> {
    /**
     * 排除列
     * */
    private List<String> excludeSelectColumnList;

    /**
     * 选择列
     * */
    private List<String> selectColumnList;

    /**
     * 排序
     * */
    private List<OrderByElement> orderByElementList;


    /**
     * Statement under construction; one and list write select items and WHERE into it on every
     * call, and list also sets ORDER BY.
     */
    private PlainSelect plainSelect;

    public QueryChain(Class<T> clazz, JdbcTemplate jdbcTemplate, SqlPlusProperties sqlPlusProperties){
        this.clazz = clazz;
        this.excludeSelectColumnList = new CopyOnWriteArrayList<>();
        this.selectColumnList = new CopyOnWriteArrayList<String>();
        this.orderByElementList = new CopyOnWriteArrayList<OrderByElement>();
        // These lists must exist before init runs, since init only seeds common conditions into a
        // non-null list.
        this.commonWhereExpressionList = new ExpressionList<EqualsTo>();
        this.whereExpressionList = new CopyOnWriteArrayList<>();
        this.jdbcTemplate = jdbcTemplate;
        this.sqlPlusProperties = sqlPlusProperties;
        // 初始化
        plainSelect = new PlainSelect();
        // 查询表
        String tableName = TableUtil.getTableName(clazz);
        Table table = new Table(tableName);
        plainSelect.setFromItem(table);
        this.init();
    }

    @SafeVarargs
    public final QueryChain<T> excludeColumn(Func1<T, ?>... func) {
        for (Func1<T, ?> function : func) {
            excludeSelectColumnList.add(FieldUtil.getSqlFieldName(function));
        }
        return this;
    }

    @SafeVarargs
    public final QueryChain<T> select(Func1<T, ?>... func) {
        for (Func1<T, ?> function : func) {
            selectColumnList.add(FieldUtil.getSqlFieldName(function));
        }
        return this;
    }

    /**
     * @Description:  降序排序
     */
    @SafeVarargs
    public final QueryChain<T> orderByDesc(Func1<T, ?>... func1){
        for (Func1<T, ?> tFunc1 : func1) {
            OrderByElement orderByElement = new OrderByElement();
            // Order follows the call order, so orderByDesc(a).orderByAsc(b) sorts by a descending,
            // then b ascending; unlike eq, the column name is taken from FieldUtil.getSqlFieldName
            // with no snake-case conversion.
            orderByElement.setAsc(false);
            orderByElement.setExpression(new Column(FieldUtil.getSqlFieldName(tFunc1)));
            orderByElementList.add(orderByElement);
        }
        return this;
    }

    /**
     * @Description:  升序排序
     */
    @SafeVarargs
    public final QueryChain<T> orderByAsc(Func1<T, ?>... func1){
        for (Func1<T, ?> tFunc1 : func1) {
            OrderByElement orderByElement = new OrderByElement();
            orderByElement.setAsc(true);
            orderByElement.setExpression(new Column(FieldUtil.getSqlFieldName(tFunc1)));
            orderByElementList.add(orderByElement);
        }
        return this;
    }

    /**
     * @Description: 根据id 查找
     */
    @Override
    public T getById(Serializable id){
        FieldInfo idField = fieldList.getIdField();
        // The id condition is joined with whatever and/or mode is current, and any conditions
        // already on the chain still apply.
        return eq(idField.getSqlFieldName(), id).one();
    }

    /**
     * @Description: 根据id in 查找
     */
    @Override
    public Collection<T> listByIds(Collection<? extends Serializable> ids){
        FieldInfo idField = fieldList.getIdField();
        // and() switches to AND mode before the IN clause is added, and that mode remains for the
        // chain afterwards.
        return and().in(idField.getSqlFieldName(), ids).list();
    }

    /**
     * @Description: 根据id in 查找
     */
    @Override
    public Collection<T> listByIds(Serializable... ids){
        Collection<Serializable> list = new CopyOnWriteArrayList<>(Arrays.asList(ids));
        return this.listByIds(list);
    }

    /**
     * @Description: 查询单条记录
     */
    @Override
    public T one(){
        // ORDER BY is not rendered here; only list applies orderByElementList.
        List<SelectItem<?>> selectItemList = SqlUtil.renderSelectItem(fieldList, selectColumnList, excludeSelectColumnList);
        plainSelect.setSelectItems(selectItemList);


        SqlUtil.renderCommonWhere(commonWhereExpressionList, plainSelect);

        // 渲染条件
        SqlUtil.renderWhere(whereExpressionList, plainSelect);

        // The SQL printed and executed is the PlainSelect's toString, with values already inlined
        // as literals rather than bound parameters.
        System.out.println("【one】查询语句:"+ JSONUtil.toJsonStr(plainSelect.toString()));
        try {
            // queryForMap expects exactly one row: none raises EmptyResultDataAccessException,
            // handled below as null, while more than one raises a different exception that reaches
            // the generic branch.
            Map<String, Object> resultMap = jdbcTemplate.queryForMap(plainSelect.toString());
            System.out.println("【one】查询结果:"+JSONUtil.toJsonStr(resultMap));
            return EntityUtil.coverToEntity(resultMap, clazz);
        }catch (Exception e){
            if (e instanceof EmptyResultDataAccessException){
                System.out.println("【one】查询结果为空");
                return null;
            }else {
                // Other failures are rethrown as RuntimeException carrying only the original
                // message, not the cause.
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    /**
     * @Description: 列表查询
     */
    @Override
    public Collection<T> list(){
        List<SelectItem<?>> selectItemList = SqlUtil.renderSelectItem(fieldList, selectColumnList, excludeSelectColumnList);
        plainSelect.setSelectItems(selectItemList);

        SqlUtil.renderCommonWhere(commonWhereExpressionList, plainSelect);

        // 渲染条件
        SqlUtil.renderWhere(whereExpressionList, plainSelect);

        // 排序条件
        if (CollUtil.isNotEmpty(orderByElementList)) {
            // Set only when at least one sort was added, so an empty list leaves the statement
            // without ORDER BY.
            plainSelect.setOrderByElements(orderByElementList);
        }

        System.out.println("【list】查询语句:"+plainSelect.toString());

        // 查询结果
        try {
            List<Map<String, Object>> resultMapList = jdbcTemplate.queryForList(plainSelect.toString());
            System.out.println("【list】查询结果:"+JSONUtil.toJsonStr(resultMapList));
            // Rows come back as column-to-value maps and EntityUtil.coverToEntityList turns them
            // into T instances.
            return EntityUtil.coverToEntityList(resultMapList, clazz);
        }catch (Exception e){
            if (e instanceof EmptyResultDataAccessException){
                System.out.println("【list】查询结果为空");
                return null;
            }else {
                throw new RuntimeException(e.getMessage());
            }
        }
    }
}
