/*
 * Holds a mola-agent reply. Gson fills the exposed fields from the mcpack and exposes them only
 * through getters. The trailing raw bytes are not part of the mcpack, so they arrive only through
 * setData.
 */
package com.baidu.nmp.base.utils.molaagent.idl;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Response of mola-agent: errno 0 for success, else error tells why; dataLen raw bytes follow the
 * mcpack and are set as data.
 */
public class MolaResponsePack {

    /**
     * Boxed, so it is null when the reply carries no errno; compare it with 0 in a null-safe way.
     */
    @SerializedName("errno")
    @Expose
    private Integer errno;

    @SerializedName("error")
    @Expose
    private String error;

    /**
     * Tells how many raw bytes follow the mcpack, and so how much to read into data.
     */
    @SerializedName("data_len")
    @Expose
    private Long dataLen;

    @SerializedName("content")
    @Expose
    private MolaResponseContent content;

    /**
     * Not exposed, so Gson never fills it.
     */
    private byte[] data;

    public Integer getErrno() {
        return errno;
    }

    public String getError() {
        return error;
    }

    public Long getDataLen() {
        return dataLen;
    }

    public MolaResponseContent getContent() {
        return content;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The raw data is left out.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("errno", errno)
                .append("error", error).append("dataLen", dataLen).append("content", content).toString();
    }
}
