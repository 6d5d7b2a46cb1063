/*
 * Carries the amount that CptService.freeze takes as its fund argument.
 */
package com.baidu.nmp.base.utils.allinone.finance.inner.bean;

/**
 * 冻结资金
 */
public class FreezeFundInfo {
    private double fund;

    public double getFund() {
        return fund;
    }

    /**
     * @param fund 冻结多少
     */
    public void setFund(double fund) {
        this.fund = fund;
    }
}
