/*
 * Holds the answer of CptService.freeze; only status is kept, and toString prints it by
 * reflection.
 */
package com.baidu.nmp.base.utils.allinone.finance.inner.bean;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 冻结结果; status 0 is success.
 */
public class FreezeResult {
    private int status;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
