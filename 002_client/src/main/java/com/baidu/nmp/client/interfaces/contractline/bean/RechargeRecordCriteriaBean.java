package com.baidu.nmp.client.interfaces.contractline.bean;

import com.baidu.nmp.base.utils.page.PagingParameter;

import java.util.Date;

/**
 * All filters are nullable wrappers, so a field left unset can be told apart from a value of zero.
 */
public class RechargeRecordCriteriaBean {
    
    /**
     * Paging settings for the recharge record query; the PagingParameter object is stored as
     * given, not copied.
     */
    private PagingParameter page;
    /**
     * 推广单元ucid
     */
    private Long advertiserUcId;
    
    /**
     * 代理商ucid
     */
    private Long agencyUcId;
    
    /**
     * @Description: 充值记录起始时间
     */
    private Date startTime;
    
    /**
     * @Description: 充值记录截至時間
     */
    private Date endTime;
    
    /**
     * @Description: 充值单号
     */
    private Long rechargeId;
    
    /**
     * @Description: 合同唯一id
     */
    private Long contractLineId;
    
    /**
     * @Description: 操作员ucId
     */
    private Long userUcid;
    
    /**
     * Getter for property page.
     * 
     * @return Value for property page.
     */
    public PagingParameter getPage() {
        return page;
    }
    
    /**
     * Setter for property page.
     * 
     * @param page Value to set for property page.
     */
    public void setPage(PagingParameter page) {
        this.page = page;
    }
    
    /**
     * Getter for property advertiserUcId.
     * 
     * @return Value for property advertiserUcId.
     */
    public Long getAdvertiserUcId() {
        return advertiserUcId;
    }
    
    /**
     * Setter for property advertiserUcId.
     * 
     * @param advertiserUcId Value to set for property advertiserUcId.
     */
    public void setAdvertiserUcId(Long advertiserUcId) {
        this.advertiserUcId = advertiserUcId;
    }
    
    /**
     * Getter for property agencyUcId.
     * 
     * @return Value for property agencyUcId.
     */
    public Long getAgencyUcId() {
        return agencyUcId;
    }
    
    /**
     * Setter for property agencyUcId.
     * 
     * @param agencyUcId Value to set for property agencyUcId.
     */
    public void setAgencyUcId(Long agencyUcId) {
        this.agencyUcId = agencyUcId;
    }
    
    /**
     * Getter for property startTime.
     * 
     * @return Value for property startTime.
     */
    public Date getStartTime() {
        return startTime;
    }
    
    /**
     * Setter for property startTime.
     * 
     * @param startTime Value to set for property startTime.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    
    /**
     * Getter for property endTime.
     * 
     * @return Value for property endTime.
     */
    public Date getEndTime() {
        // startTime and endTime are kept as passed in; nothing here checks that startTime comes
        // before endTime.
        return endTime;
    }
    
    /**
     * Setter for property endTime.
     * 
     * @param endTime Value to set for property endTime.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    
    /**
     * Getter for property rechargeId.
     * 
     * @return Value for property rechargeId.
     */
    public Long getRechargeId() {
        return rechargeId;
    }
    
    /**
     * Setter for property rechargeId.
     * 
     * @param rechargeId Value to set for property rechargeId.
     */
    public void setRechargeId(Long rechargeId) {
        this.rechargeId = rechargeId;
    }
    
    /**
     * Getter for property contractLineId.
     * 
     * @return Value for property contractLineId.
     */
    public Long getContractLineId() {
        return contractLineId;
    }
    
    /**
     * Setter for property contractLineId.
     * 
     * @param contractLineId Value to set for property contractLineId.
     */
    public void setContractLineId(Long contractLineId) {
        this.contractLineId = contractLineId;
    }
    
    /**
     * Getter for property userUcid.
     * 
     * @return Value for property userUcid.
     */
    public Long getUserUcid() {
        return userUcid;
    }
    
    /**
     * Setter for property userUcid.
     * 
     * @param userUcid Value to set for property userUcid.
     */
    public void setUserUcid(Long userUcid) {
        this.userUcid = userUcid;
    }
    
}
