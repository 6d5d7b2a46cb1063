package com.baidu.nmp.client.interfaces.contractline.bean;

import java.math.BigDecimal;

/**
 * One refund of a contract line, as the sale system notifies it.
 */
public class NotifyRefundmentBean {

    /**
     * Every field stays null until it is set. Readers must handle an amount the notice left out.
     */
    private Long refundId; // refund order no.
    /**
     * Amounts are BigDecimal, so cents stay exact. Compare them with compareTo, because equals
     * also compares scale: 1.0 and 1.00 are not equal.
     */
    private BigDecimal fixedBudgetAmount; // incentive contract, fixed amount
    private BigDecimal fixedBudgetRefund; // incentive contract, refund of the fixed amount left
    private BigDecimal fixedBudgetGift; // incentive contract, gift of the fixed amount left
    private BigDecimal nonFixedBudgetAmount; // incentive contract, non-fixed amount
    private BigDecimal nonFixedBudgetRefund; // incentive contract, refund of the non-fixed amount left
    private BigDecimal cashAmount; // cash contract, amount
    private BigDecimal cashRefund; // cash contract, refund of the amount left

    public Long getRefundId() {
        return refundId;
    }

    public void setRefundId(Long refundId) {
        this.refundId = refundId;
    }

    public BigDecimal getFixedBudgetAmount() {
        return fixedBudgetAmount;
    }

    public void setFixedBudgetAmount(BigDecimal fixedBudgetAmount) {
        this.fixedBudgetAmount = fixedBudgetAmount;
    }

    public BigDecimal getFixedBudgetRefund() {
        return fixedBudgetRefund;
    }

    public void setFixedBudgetRefund(BigDecimal fixedBudgetRefund) {
        this.fixedBudgetRefund = fixedBudgetRefund;
    }

    public BigDecimal getFixedBudgetGift() {
        return fixedBudgetGift;
    }

    public void setFixedBudgetGift(BigDecimal fixedBudgetGift) {
        this.fixedBudgetGift = fixedBudgetGift;
    }

    public BigDecimal getNonFixedBudgetAmount() {
        return nonFixedBudgetAmount;
    }

    public void setNonFixedBudgetAmount(BigDecimal nonFixedBudgetAmount) {
        this.nonFixedBudgetAmount = nonFixedBudgetAmount;
    }

    public BigDecimal getNonFixedBudgetRefund() {
        return nonFixedBudgetRefund;
    }

    public void setNonFixedBudgetRefund(BigDecimal nonFixedBudgetRefund) {
        this.nonFixedBudgetRefund = nonFixedBudgetRefund;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public BigDecimal getCashRefund() {
        return cashRefund;
    }

    public void setCashRefund(BigDecimal cashRefund) {
        this.cashRefund = cashRefund;
    }
}
