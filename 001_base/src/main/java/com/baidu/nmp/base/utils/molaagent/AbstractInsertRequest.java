/*
 * Collects the rows of an insert, keyed by MolaKey. Subclasses fill the map through add0, and
 * MolaAgentClient reads the package-visible rows field to build the request body. Because the
 * store is a HashMap, a second add0 with an equal key replaces the earlier row.
 */
package com.baidu.nmp.base.utils.molaagent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * insert数据到mola-agent
 */
public class AbstractInsertRequest extends AbstractMolaRequest {

    public AbstractInsertRequest(String tableName) {
        super(tableName);
    }

    Map<MolaKey, byte[][]> rows = new HashMap<>();

    /**
     * 增加一条待插入的数据内容
     * 
     * @param key - 数据的key
     * @param row - 待插入的数据内容, 每个元素为一列的内容, 为null的列按长度0处理
     */
    protected void add0(MolaKey key, byte[][] row) {
        Validate.notNull(key, "key can not be null");
        Validate.notNull(row, "row can not be null");
        // Only the outer array is checked here. Null column elements are accepted, and the client
        // sends them as zero-length columns.
        Validate.isTrue(row.length > 0, "row can not be empty");
        rows.put(key, row);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("tableName", getTableName())
                .append("rows", rows).toString();
    }

}
