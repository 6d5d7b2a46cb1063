/*
 * Holds the single result of a response, read and written by Gson under the JSON name result0.
 */
package com.baidu.nmp.base.utils.molaagent.idl;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class MolaResponseContent {
    
    @SerializedName("result0")
    @Expose
    private MolaResult result0;

    public MolaResult getResult0() {
        return result0;
    }

    public void setResult0(MolaResult result0) {
        this.result0 = result0;
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("result0", result0).toString();
    }
    
}
