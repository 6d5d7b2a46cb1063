/*
 * Filter made of product lines and an agency. The agency is a String here, unlike the Long agency
 * ids in the other criteria beans.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.util.Set;

/**
 * 获取产品线，代理商查询条件
 * 
 *
 */
public class ProductLineAgentIdCriteriaBean {

	/**
	 * 产品线,全部即为空
	 */
	private Set<String> productLines;

	/**
	 * 代理商id
	 */
	private String agency;

	public Set<String> getProductLines() {
		return productLines;
	}

	/**
	 * The bean stores the caller's Set itself, so later edits to that Set change this filter.
	 */
	public void setProductLines(Set<String> productLines) {
		this.productLines = productLines;
	}

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

}
