/*
 * Holds the filters for finding the contract lines and product lines a user may access, and gives
 * the bean value equality. equals checks the six fields one by one with null-aware comparisons.
 * hashCode feeds the same six fields, in the same order, to commons-lang HashCodeBuilder, so equal
 * beans always share a hash. Every field is mutable, so changing one after the bean is placed in a
 * hash-based collection changes its hash.
 */
package com.baidu.nmp.client.interfaces.contractline.bean;

import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 根据用户获取有权限的合同id和产品线的查询条件
 * 
 * @Filename: ContractLineUserCriteriaBean.java
 * 
 *
 */
public class ContractLineUserCriteriaBean {

	/**
	 * 广告主id（广告主角色查询条件）
	 */
	private Long aderId;

	/**
	 * 代理商id(代理商账号)，非代理商角色条件不填充
	 */
	private Long agencyId;

	/**
	 * 代理客户经理id，非代理商角色条件不填充
	 */
	private Long agencyCustomerManagerId;

	/**
	 * 客户经理id，非客户经理角色条件不填充
	 */
	private Long accountManagerId;

	/**
	 * 产品线列表，后台需要通知合同服务更新完合同列表，前台再去获取
	 */
	private Set<String> productLines;
	
	/**
	 * 是否已删除
	 */
	private Boolean isDeleted;

	public Long getAderId() {
		return aderId;
	}

	public void setAderId(Long aderId) {
		this.aderId = aderId;
	}

	public Long getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(Long agencyId) {
		this.agencyId = agencyId;
	}

	public Long getAgencyCustomerManagerId() {
		return agencyCustomerManagerId;
	}

	public void setAgencyCustomerManagerId(Long agencyCustomerManagerId) {
		this.agencyCustomerManagerId = agencyCustomerManagerId;
	}

	public Long getAccountManagerId() {
		return accountManagerId;
	}

	public void setAccountManagerId(Long accountManagerId) {
		this.accountManagerId = accountManagerId;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Set<String> getProductLines() {
		return productLines;
	}

	public void setProductLines(Set<String> productLines) {
		this.productLines = productLines;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false, while subclasses of this
		// bean pass the type check.
		if (!(obj instanceof ContractLineUserCriteriaBean)) {
			return false;
		} else {
			ContractLineUserCriteriaBean compareObj = (ContractLineUserCriteriaBean) obj;
			// Each test fails when exactly one side is null, or when both are set and differ; two
			// nulls count as equal. For example, a null aderId here against 5 on the other side
			// returns false, while both null moves on to agencyId.
			if (null == this.aderId && null != compareObj.getAderId() || null != this.aderId && !this.aderId.equals(compareObj.getAderId())) {
				return false;
			}
			if (null == this.agencyId && null != compareObj.getAgencyId() || null != this.agencyId && !this.agencyId.equals(compareObj.getAgencyId())) {
				return false;
			}
			if (null == this.agencyCustomerManagerId && null != compareObj.getAgencyCustomerManagerId() || null != this.agencyCustomerManagerId && !this.agencyCustomerManagerId.equals(compareObj.getAgencyCustomerManagerId())) {
				return false;
			}
			if (null == this.accountManagerId && null != compareObj.getAccountManagerId() || null != this.accountManagerId && !this.accountManagerId.equals(compareObj.getAccountManagerId())) {
				return false;
			}
			// Set.equals compares contents regardless of order or Set implementation, so {A, B} in
			// a HashSet equals {B, A} in a TreeSet.
			if (null == this.productLines && null != compareObj.getProductLines() || null != this.productLines && !this.productLines.equals(compareObj.getProductLines())) {
				return false;
			}
			if (null == this.isDeleted && null != compareObj.getIsDeleted() || null != this.isDeleted && !this.isDeleted.equals(compareObj.getIsDeleted())) {
				return false;
			}
			
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The fields are appended in the same order equals checks them, and null fields are
		// accepted by HashCodeBuilder.
		return new HashCodeBuilder().append(aderId).append(agencyId).append(agencyCustomerManagerId).append(accountManagerId).append(productLines).append(isDeleted).toHashCode();
	}
}
