/*
 * Base class for every request type. It holds the target table name, which the constructor checks
 * is non-empty, so each request built here starts with a usable name.
 */
package com.baidu.nmp.base.utils.molaagent;

import org.apache.commons.lang.Validate;

public abstract class AbstractMolaRequest {
    
    public AbstractMolaRequest(String tableName) {
        super();
        Validate.notEmpty(tableName, "tableName can not be empty");
        this.tableName = tableName;
    }
    
    protected String tableName;

    /**
     * @return 目标表表名
     */
    public String getTableName() {
        return tableName;
    }

}
