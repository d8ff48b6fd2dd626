/*
 * Spring component bound to the "sql-plus" configuration prefix, holding the logical delete and
 * not-deleted values and a delete field name.
 */
package com.sql.config;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "sql-plus")
@Setter
@Getter
public class SqlPlusProperties {

  private Object logicDeleteValue;

  private Object logicNotDeleteValue;

  private String delField;

}
