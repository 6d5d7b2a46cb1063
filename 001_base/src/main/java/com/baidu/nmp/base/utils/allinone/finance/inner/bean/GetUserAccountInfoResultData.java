/*
 * One account record in GetUserAccountInfoResult: the account's id and its balance, with getters
 * only and a reflective toString.
 */
package com.baidu.nmp.base.utils.allinone.finance.inner.bean;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 一个账户的信息
 */
public class GetUserAccountInfoResultData {
    private int accountId;
    // 可用余额
    private double balance;

    public int getAccountId() {
        return accountId;
    }

    public double getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
