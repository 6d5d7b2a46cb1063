package com.baidu.nmp.client.interfaces.contractline.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Plain data holder for one recharge record. Nothing is validated, so every field, including the
 * BigDecimal amounts, may be null until set.
 */
public class RechargeRecordInfoBean {
    private Long id;
    private Long contractLineId;//合同进度Id
    private String productLine;//产品线名称
    private Integer productLineId;//产品线编号
    private Long advertiserUcId;//广告主
    private String agency;//代理商
    private Long agencyUcId;//代理商Id
    private String contractNo;//合同编号
    private Date rechargeTime;//充值时间
    /**
     * Money values are BigDecimal so that sums and comparisons stay exact. Compare them with
     * compareTo, because equals also compares scale.
     */
    private BigDecimal amount;//返点
    private BigDecimal cash;//现金
    private BigDecimal discount;
    private BigDecimal ratio;
    
    /**
     * The four fields below are only stored here. This class never checks how cost relates to
     * costCash, or the available parts to amount and cash.
     */
    private BigDecimal cost; //服务费
    private BigDecimal costCash; //服务费现金部分
    private BigDecimal amountAvailable; //可用返点
    private BigDecimal cashAvailable; //可用现金
    
    /**
     * Getters and setters are plain field access with no copying. Date and BigDecimal values are
     * shared with the caller.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public Long getId() {
        return id;
    }
    
    /**
     * @param contractLineId the contractLineId to set
     */
    public void setContractLineId(Long contractLineId) {
        this.contractLineId = contractLineId;
    }
    /**
     * @return the contractLineId
     */
    public Long getContractLineId() {
        return contractLineId;
    }
    /**
     * @return the agency
     */
    public String getAgency() {
        return agency;
    }
    /**
     * @param agency the agency to set
     */
    public void setAgency(String agency) {
        this.agency = agency;
    }
    /**
     * @return the contractNo
     */
    public String getContractNo() {
        return contractNo;
    }
    /**
     * @param contractNo the contractNo to set
     */
    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }
    /**
     * @return the rechargeTime
     */
    public Date getRechargeTime() {
        return rechargeTime;
    }
    /**
     * @param rechargeTime the rechargeTime to set
     */
    public void setRechargeTime(Date rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
    /**
     * @return the amount
     */
    public BigDecimal getAmount() {
        return amount;
    }
    /**
     * @param amount the amount to set
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
    /**
     * @return the agencyUcId
     */
    public Long getAgencyUcId() {
        return agencyUcId;
    }
    /**
     * @param agencyUcId the agencyUcId to set
     */
    public void setAgencyUcId(Long agencyUcId) {
        this.agencyUcId = agencyUcId;
    }
    /**
     * @return the cash
     */
    public BigDecimal getCash() {
        return cash;
    }
    /**
     * @param cash the cash to set
     */
    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }
    /**
     * @return the ratio
     */
    public BigDecimal getRatio() {
        return ratio;
    }
    /**
     * @param ratio the ratio to set
     */
    public void setRatio(BigDecimal ratio) {
        this.ratio = ratio;
    }
    /**
     * @return the discount
     */
    public BigDecimal getDiscount() {
        return discount;
    }
    /**
     * @param discount the discount to set
     */
    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
	/**
	 * @return the advertiserUcId
	 */
	public Long getAdvertiserUcId() {
		return advertiserUcId;
	}
	/**
	 * @param advertiserUcId the advertiserUcId to set
	 */
	public void setAdvertiserUcId(Long advertiserUcId) {
		this.advertiserUcId = advertiserUcId;
	}
	/**
     * @return the costCash
     */
	public BigDecimal getCostCash() {
		return costCash;
	}
	
	/**
	 * @param costCash the costCash to set
	 */
	public void setCostCash(BigDecimal costCash) {
		this.costCash = costCash;
	}
	
	/**
	 * @return the cost
	 */
	public BigDecimal getCost() {
		return cost;
	}
	
	/**
	 * @param cost the cost to set
	 */
	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}
	
	/**
	 * @return the amountAvailable
	 */
	public BigDecimal getAmountAvailable() {
		return amountAvailable;
	}
	
	/**
	 * @param amountAvailable the amountAvailable to set
	 */
	public void setAmountAvailable(BigDecimal amountAvailable) {
		this.amountAvailable = amountAvailable;
	}
	
	/**
	 * @return the cashAvailable
	 */
	public BigDecimal getCashAvailable() {
		return cashAvailable;
	}
	
	/**
	 * @param cashAvailable the cashAvailable to set
	 */
	public void setCashAvailable(BigDecimal cashAvailable) {
		this.cashAvailable = cashAvailable;
	}
	public String getProductLine() {
        return productLine;
    }
	public void setProductLine(String productLine) {
        this.productLine = productLine;
    }
	public Integer getProductLineId() {
        return productLineId;
    }
	public void setProductLineId(Integer productLineId) {
        this.productLineId = productLineId;
    }
    
}
