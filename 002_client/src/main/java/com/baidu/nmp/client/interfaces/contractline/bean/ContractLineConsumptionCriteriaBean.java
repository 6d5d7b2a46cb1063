/*
 * Query filter that pairs a contract line id with a Date threshold; both values are nullable and
 * stored as given.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.util.Date;

/**
 * @Filename: ContractLineConsumptionCriteriaBean.java
 * 
 *
 */
public class ContractLineConsumptionCriteriaBean {

	/**
	 * 合同ID
	 */
	private Long contractLineId;
	/**
	 * 阈值
	 */
	private Date date;

	public Long getContractLineId() {
		return contractLineId;
	}

	public void setContractLineId(Long contractLineId) {
		this.contractLineId = contractLineId;
	}

	/**
	 * Returns the same Date object that is held, not a copy.
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
