/*
 * Extends the MySQL 5 dialect so that JDBC LONGVARCHAR results map to Hibernate's string type.
 */
package com.baidu.nmp.base.thirdparty.hibernate;

import java.sql.Types;

import org.hibernate.dialect.MySQL5Dialect;
import org.hibernate.type.StandardBasicTypes;

public class EnhancedMySql5Dialect extends MySQL5Dialect {
  public EnhancedMySql5Dialect() {
    registerHibernateType(Types.LONGVARCHAR, StandardBasicTypes.STRING.getName());
  }
}
