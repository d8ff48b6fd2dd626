/*
 * One WHERE condition holding its JSqlParser expression, with flags for joining it by AND (default
 * true) or by OR (default false). Setters return this for chaining.
 */
package com.sql.field;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.sf.jsqlparser.expression.Expression;

@Accessors(chain = true)
@Getter
@Setter
public class WhereFieldInfo implements Serializable {

  /**
   * 并且标识 默认为true (and)
   */
  private Boolean andFlag = true;

  /**
   * 或者标识
   */
  private Boolean orFlag = false;


  /**
   * where条件表达式
   */
  private Expression expression;

}
