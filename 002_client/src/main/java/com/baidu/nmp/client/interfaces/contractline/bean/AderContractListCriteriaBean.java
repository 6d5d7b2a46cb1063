/*
 * Carries the filters for listing an advertiser's contract lines: product lines, the advertiser
 * and agency ucids, and a deletion flag. No field has a default, so each stays null until it is
 * set.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.util.List;

/**
 * 获取合同信息查询条件
 * 
 *
 */
public class AderContractListCriteriaBean {
	/**
	 * 产品线集合，为空则不传
	 */
	private List<String> productLines;
	/**
	 * 用户的Ucid
	 */
	private Long advertiserUcId;
	/**
	 * 代理商的ucid
	 */
	private Long agencyId;
	/**
	 * 合同属性
	 */
	private Boolean isDelete;
	
	public List<String> getProductLines() {
		return productLines;
	}

	public void setProductLines(List<String> productLines) {
		this.productLines = productLines;
	}

	public Long getAdvertiserUcId() {
		return advertiserUcId;
	}

	public void setAdvertiserUcId(Long advertiserUcId) {
		this.advertiserUcId = advertiserUcId;
	}

	public Long getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(Long agencyId) {
		this.agencyId = agencyId;
	}

	/**
	 * The flag is a Boolean rather than a boolean, so null stays distinct from both true and
	 * false.
	 */
	public Boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}

	

	
	

	
}
