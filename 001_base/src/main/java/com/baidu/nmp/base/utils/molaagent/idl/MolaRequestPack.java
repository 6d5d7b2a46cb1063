package com.baidu.nmp.base.utils.molaagent.idl;

import com.baidu.gson.annotations.Expose;
import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Request to mola-agent: the exposed fields travel as the mcpack, the raw data right after it.
 */
public class MolaRequestPack {

    @SerializedName("cmd")
    @Expose
    private String cmd;

    /**
     * Left out of the request when null.
     */
    @SerializedName("cluster_id")
    @Expose
    private Integer clusterId;

    /**
     * Boxed like clusterId, so an unset transaction id stays null.
     */
    @SerializedName("trans_id")
    @Expose
    private Long transId;

    @SerializedName("content")
    @Expose
    private MolaRequestContent content;

    /**
     * The column values of all rows, concatenated; sent after the mcpack, not inside it.
     */
    private byte[] data;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    public void setTransId(Long transId) {
        this.transId = transId;
    }

    public MolaRequestContent getContent() {
        return content;
    }

    public void setContent(MolaRequestContent content) {
        this.content = content;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Only the length of the data is printed, never its bytes. Null data and empty data both
        // print as 0.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("cmd", cmd)
                .append("clusterId", clusterId).append("transId", transId).append("content", content)
                .append("dataLength", data == null ? 0 : data.length).toString();
    }
}
