/*
 * Groups the field metadata of one entity class: the id, logical-delete, create-time and
 * update-time fields, plus all mapped fields. UpdateChain treats a null delete or update-time
 * field as absent.
 */
package com.sql.field;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Getter
@Setter
public class FieldList implements Serializable {


  /**
   * id字段
   */
  private FieldInfo idField;
  /**
   * 删除字段
   */
  private FieldInfo delField;

  /**
   * 创建时间字段
   */
  private FieldInfo insertField;


  /**
   * 修改时间字段
   */
  private FieldInfo updateField;

  /**
   * 字段列表
   */
  private List<FieldInfo> fieldInfoList;

}
