/*
 * Spring bean that starts fluent query and update chains. Each call builds a new QueryChain or
 * UpdateChain for the given entity class and passes it the JdbcTemplate and SqlPlusProperties
 * injected here, so no two calls share a chain.
 */
package com.sql.helper;

import com.sql.chain.QueryChain;
import com.sql.chain.UpdateChain;
import com.sql.config.SqlPlusProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public final class SqlHelper<T> {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private SqlPlusProperties sqlPlusProperties;

    public QueryChain<T> lambdaQuery(Class<T> clazz) {
        return new QueryChain<>(clazz,jdbcTemplate,sqlPlusProperties);
    }

    public UpdateChain<T> lambdaUpdate(Class<T> clazz) {
        return new UpdateChain<>(clazz,jdbcTemplate,sqlPlusProperties);
    }
}
