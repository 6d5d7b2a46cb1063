/*
 * Carries the province id and city code under the JSON names pid and cid. The fields are boxed, so
 * with Gson's default settings a field left null is omitted rather than written as 0.
 */
package com.baidu.nmp.base.utils.pvpredict.idl;

import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The area searched in: province id and city code, 0 for any.
 */
public class Area {

    @SerializedName("pid")
    private Integer pid;

    @SerializedName("cid")
    private Integer cid;

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("pid", pid)
                .append("cid", cid).toString();
    }
}
