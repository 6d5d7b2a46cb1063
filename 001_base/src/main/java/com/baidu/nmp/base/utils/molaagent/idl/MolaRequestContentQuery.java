/*
 * Holds one select query that Gson writes into a mola request under the serialized names. The
 * setters fill the fields, and nothing in the class reads them back.
 */
package com.baidu.nmp.base.utils.molaagent.idl;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One select: the keys in the order the rows come back, and the columns to fetch (empty for a
 * table without schema).
 */
public class MolaRequestContentQuery {

    @SerializedName("table_name")
    @Expose
    private String tableName;

    /**
     * As a primitive it always has a value, 0 if never set, so Gson writes it even when unset.
     */
    @SerializedName("num")
    @Expose
    private int num;

    /**
     * One inner byte array per key, in raw bytes.
     */
    @SerializedName("keys")
    @Expose
    private byte[][] keys;

    @SerializedName("columns")
    @Expose
    private String[] columns;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setKeys(byte[][] keys) {
        this.keys = keys;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    @Override
    public String toString() {
        // The keys are left out, so the log shows no raw key bytes.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("tableName", tableName)
                .append("num", num).append("columns", columns).toString();
    }
}
