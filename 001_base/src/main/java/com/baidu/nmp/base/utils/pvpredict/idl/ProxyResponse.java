/*
 * Wire form of the prediction reply: a status code under the JSON name status and the result items
 * under res_item. PvPredictClient reads the items only when the status is 0.
 */
package com.baidu.nmp.base.utils.pvpredict.idl;

import com.baidu.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ProxyResponse {

	@SerializedName("status")
	private Integer statusCode;

	@SerializedName("res_item")
	private ProxyResponseItem[] resItems;

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public ProxyResponseItem[] getResItems() {
		return resItems;
	}

	public void setResItems(ProxyResponseItem[] resItems) {
		this.resItems = resItems;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("statusCode", statusCode)
				.append("resItems", resItems).toString();
	}

}
