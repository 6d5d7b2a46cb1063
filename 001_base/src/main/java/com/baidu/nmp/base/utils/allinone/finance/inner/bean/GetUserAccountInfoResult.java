/*
 * Holds the answer of FinanceService.getUserAccountInfo: a status and a list of account records.
 */
package com.baidu.nmp.base.utils.allinone.finance.inner.bean;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 账户信息查询结果, one entry per account asked for; status 0 is success.
 */
public class GetUserAccountInfoResult {
    private int status;
    /**
     * Each entry carries its own accountId, so a caller can match records to the ids it asked for.
     */
    private List<GetUserAccountInfoResultData> data;

    public int getStatus() {
        return status;
    }

    public List<GetUserAccountInfoResultData> getData() {
        return data;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
