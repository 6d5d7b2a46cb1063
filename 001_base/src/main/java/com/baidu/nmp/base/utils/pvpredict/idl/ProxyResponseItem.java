/*
 * Filled by Gson from a pv predict reply, with no setters. It holds one query and its predicted pv
 * per period.
 */
package com.baidu.nmp.base.utils.pvpredict.idl;

import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The predicted pv of one query, one value per period.
 */
public class ProxyResponseItem {

    @SerializedName("query")
    private String query;

    @SerializedName("pv")
    private int[] pv;

    public String getQuery() {
        return query;
    }

    public int[] getPv() {
        return pv;
    }

    @Override
    public String toString() {
        // ToStringBuilder prints the pv array element by element, not as an array reference.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("query", query)
                .append("pv", pv).toString();
    }
}
