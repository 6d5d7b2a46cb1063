/*
 * Serializable summary of one contract line that holds only its id, the advertiser ucid and the
 * product line, each returned exactly as it was set.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.io.Serializable;

/**
 * @Filename: BriefContractLineInfoBean.java
 *
 */
public class BriefContractLineInfoBean implements Serializable {
	
	/**
	 * The value is fixed at 1L. Keep it when fields change compatibly, because a changed value
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 合同唯一id
	 */
	private Long contractLineId;
	
	/**
	 * 广告主ucid
	 */
	private Long aderId;
	
	/**
	 * 产品线
	 */
	private String productLine;

	public Long getContractLineId() {
		return contractLineId;
	}

	public void setContractLineId(Long contractLineId) {
		this.contractLineId = contractLineId;
	}

	public Long getAderId() {
		return aderId;
	}

	public void setAderId(Long aderId) {
		this.aderId = aderId;
	}

	public String getProductLine() {
		return productLine;
	}

	public void setProductLine(String productLine) {
		this.productLine = productLine;
	}
}
