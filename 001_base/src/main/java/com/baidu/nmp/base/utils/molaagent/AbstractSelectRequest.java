/*
 * Accumulates the distinct keys and column names for a key-based select. MolaAgentClient copies
 * both lists into the query it sends, in the order they were added. The getters return read-only
 * views over the live lists, not copies.
 */
package com.baidu.nmp.base.utils.molaagent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * 基于key的select操作
 */
public abstract class AbstractSelectRequest extends AbstractMolaRequest {

    private List<MolaKey> keys = new ArrayList<>();

    private List<String> columns = new ArrayList<>();

    public AbstractSelectRequest(String tableName) {
        super(tableName);
    }

    /**
     * @return 返回查询快照中所有key
     */
    public List<MolaKey> getSnapshotKeys() {
        return Collections.unmodifiableList(keys);
    }

    /**
     * 添加一个待查询的key
     */
    public void addKey(MolaKey key) {
        Validate.notNull(key, "key can not be null");
        // The check calls contains, so it relies on MolaKey.equals and scans the list in linear
        // time. A repeated key throws an exception instead of being silently ignored.
        if (keys.contains(key)) {
            throw new IllegalArgumentException("duplicated key:" + key);
        }
        keys.add(key);
    }

    /**
     * @return 返回当前查询快照中待查询的字段集合
     */
    protected List<String> getSnapshotColumns0() {
        return Collections.unmodifiableList(columns);
    }

    /**
     * 添加需要查询的字段
     * 
     * @param column 待查询字段
     */
    protected void addColumn0(String column) {
        Validate.notNull(columns, "columns can not be null");
        // A repeated column name throws IllegalArgumentException instead of being skipped.
        if (columns.contains(column)) {
            throw new IllegalArgumentException("duplicated column:" + column);
        }
        columns.add(column);
    }
}
