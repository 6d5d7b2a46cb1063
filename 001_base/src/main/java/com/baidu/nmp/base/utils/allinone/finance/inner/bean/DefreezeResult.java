/*
 * Holds the answer of CptService.defreeze and getFreezeBalance: status plus the frozen-fund
 * detail.
 */
package com.baidu.nmp.base.utils.allinone.finance.inner.bean;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 解冻结果, also the answer of getFreezeBalance; status 0 is success.
 */
public class DefreezeResult {
    private int status;
    /**
     * Its freezeBalance tells how much of the order is still frozen.
     */
    private DefreezeData data;

    public int getStatus() {
        return status;
    }

    public DefreezeData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Lists every field by reflection; data prints through DefreezeData's own toString.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * 解冻详情
     */
    public static class DefreezeData {
        // 订单仍冻结的资金
        private double freezeBalance;

        public double getFreezeBalance() {
            return freezeBalance;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }
}
