/*
 * Gson-mapped result block giving the row and column counts, the row keys as byte arrays, and
 * lengths per row and per row and column, each under its snake_case JSON name. toString prints
 * only the counts and keys.
 */
package com.baidu.nmp.base.utils.molaagent.idl;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MolaResult {
    
    /**
     * The counts use Long wrappers, so a field missing from the JSON stays null rather than 0.
     */
    @SerializedName("row_num")
    @Expose
    private Long rowNum;
    
    @SerializedName("col_num")
    @Expose
    private Long colNum;
    
    @SerializedName("keys")
    @Expose
    private List<byte[]> keys;
    
    @SerializedName("row_lengths")
    @Expose
    private Long[] rowLengths;
    
    @SerializedName("col_lengths")
    @Expose
    private Long[][] colLengths;

    public Long getRowNum() {
        return rowNum;
    }

    public void setRowNum(Long rowNum) {
        this.rowNum = rowNum;
    }

    public Long getColNum() {
        return colNum;
    }

    public void setColNum(Long colNum) {
        this.colNum = colNum;
    }

    public List<byte[]> getKeys() {
        return keys;
    }

    public void setKeys(List<byte[]> keys) {
        this.keys = keys;
    }

    public Long[] getRowLengths() {
        return rowLengths;
    }

    public void setRowLengths(Long[] rowLengths) {
        this.rowLengths = rowLengths;
    }

    public Long[][] getColLengths() {
        return colLengths;
    }

    public void setColLengths(Long[][] colLengths) {
        this.colLengths = colLengths;
    }
    
    /**
     * Row and column lengths are left out of the printed form, so its size depends only on the
     * counts and keys.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("rowNum", rowNum).append("colNum", colNum).append("keys", keys)
        .toString();
    }
    
    
    

}
