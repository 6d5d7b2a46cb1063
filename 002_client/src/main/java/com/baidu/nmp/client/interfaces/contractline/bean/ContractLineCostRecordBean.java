/*
 * Click statistics for one industry under one contract line: click count, click price, click
 * income, industry name and contract line id.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.math.BigDecimal;

/**
 * @Filename: ContractLineCostRecordBean.java
 * 
 *
 */
public class ContractLineCostRecordBean {

	/**
	 * 行业点击量
	 */
	private Long click;

	/**
	 * 点击价格
	 */
	private BigDecimal clickVal;

	/**
	 * 点击消费金额
	 */
	private BigDecimal clickIncome;

	/**
	 * 行业名称
	 */
	private String hyName;

	/**
	 * 合同id
	 */
	private Long contractLineId;

	public Long getClick() {
		return click;
	}

	public void setClick(Long click) {
		this.click = click;
	}

	public BigDecimal getClickVal() {
		return clickVal;
	}

	public void setClickVal(BigDecimal clickVal) {
		this.clickVal = clickVal;
	}

	/**
	 * clickIncome is stored on its own, and nothing here computes it from click and clickVal. For
	 * example, 10 clicks at 0.50 need not read 5.00 unless the producer sets it that way.
	 */
	public BigDecimal getClickIncome() {
		return clickIncome;
	}

	public void setClickIncome(BigDecimal clickIncome) {
		this.clickIncome = clickIncome;
	}

	public String getHyName() {
		return hyName;
	}

	public void setHyName(String hyName) {
		this.hyName = hyName;
	}

	public Long getContractLineId() {
		return contractLineId;
	}

	public void setContractLineId(Long contractLineId) {
		this.contractLineId = contractLineId;
	}

}
