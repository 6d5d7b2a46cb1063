package com.baidu.nmp.base.utils.molaagent.idl;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Request content: query0 for a select; table, keys, counts and column lengths for an insert,
 * update or delete. Unset fields are left out.
 */
public class MolaRequestContent {

    @SerializedName("query0")
    @Expose
    private MolaRequestContentQuery query0;

    @SerializedName("table_name")
    @Expose
    private String tableName;

    /**
     * These are boxed so that an unset count stays null and is left out, rather than being sent as
     * 0.
     */
    @SerializedName("row_num")
    @Expose
    private Long rowNum;

    @SerializedName("col_num")
    @Expose
    private Long colNum;

    /**
     * Per row, the length of each column in the data.
     */
    @SerializedName("lengths")
    @Expose
    private Long[][] lengths;

    /**
     * Each key is raw bytes, not text.
     */
    @SerializedName("keys")
    @Expose
    private List<byte[]> keys;

    /**
     * The columns an update sets; empty for a table without schema.
     */
    @SerializedName("columns")
    @Expose
    private String[] columns;

    public void setQuery0(MolaRequestContentQuery query0) {
        this.query0 = query0;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setRowNum(Long rowNum) {
        this.rowNum = rowNum;
    }

    public void setColNum(Long colNum) {
        this.colNum = colNum;
    }

    public void setLengths(Long[][] lengths) {
        this.lengths = lengths;
    }

    public void setKeys(List<byte[]> keys) {
        this.keys = keys;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    @Override
    public String toString() {
        // Keys and lengths are not printed, since their size grows with the number of rows.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("query0", query0)
                .append("tableName", tableName).append("rowNum", rowNum).append("colNum", colNum)
                .append("columns", columns).toString();
    }
}
