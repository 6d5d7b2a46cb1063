/*
 * Names a contract line to delete by its id together with a lastUpdateTime threshold; both are
 * nullable and stored exactly as passed.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.util.Date;

/**
 * @Filename: DeleteContractLineBean.java
 * 
 *
 */
public class DeleteContractLineBean {

	/**
	 * 合同ID
	 */
	private Long contractLineId;
	/**
	 * 阈值
	 */
	private Date lastUpdateTime;

	public Long getContractLineId() {
		return contractLineId;
	}

	public void setContractLineId(Long contractLineId) {
		this.contractLineId = contractLineId;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * The bean keeps the caller's Date reference, so later changes to that Date show up here.
	 */
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
