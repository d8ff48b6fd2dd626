/*
 * Declares every read and write operation a chain may offer, each as a default that throws
 * RuntimeException, so an implementation overrides only the operations it supports and calls to
 * the rest fail at runtime.
 */
package com.sql.chain;

import java.io.Serializable;
import java.util.Collection;

/**
 * @description: 链式SQL接口
 */


public interface IChain<T> {

    /**
     * Read defaults share one search-unsupported message.
     */
    default T getById(Serializable id){
        throw new RuntimeException("不支持该搜索方法");
    }

    default T one(){
        throw new RuntimeException("不支持该搜索方法");
    }

    default Collection<T> list(){
        throw new RuntimeException("不支持该搜索方法");
    }

    default Collection<T> listByIds(Collection<? extends Serializable> ids){
        throw new RuntimeException("不支持该搜索方法");
    }

    default Collection<T> listByIds(Serializable... ids){
        throw new RuntimeException("不支持该搜索方法");
    }


    /**
     * Write defaults use the modification message; remove() alone uses the deletion message.
     */
    default boolean insert(T entity){
        throw new RuntimeException("不支持该修改方法");
    }

    default boolean insertBatch(Collection<T> list){
        throw new RuntimeException("不支持该修改方法");
    }

    default boolean updateById(T entity){
        throw new RuntimeException("不支持该修改方法");
    }

    default boolean update(T entity){
        throw new RuntimeException("不支持该修改方法");
    }

    default boolean insertOrUpdate(T entity){
        throw new RuntimeException("不支持该修改方法");
    }

    default boolean removeById(Serializable id){
        throw new RuntimeException("不支持该修改方法");
    }

    default boolean remove(){
        throw new RuntimeException("不支持该删除方法");
    }
}
