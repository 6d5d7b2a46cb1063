package com.baidu.nmp.base.utils.allinone.finance;

/**
 * Unchecked; errCode is set only by the two-argument constructor and is null for every other one.
 */
public class FinanceException extends RuntimeException {
    private static final long serialVersionUID = -6117240341324876718L;

    private Integer errCode; // 错误码

    /**
     * @param errCode errCode
     * @param msg     msg
     */
    public FinanceException(Integer errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    /**
     * @param msg msg
     */
    public FinanceException(String msg) {
        super(msg);
    }

    /**
     * @param msg msg
     * @param t   t
     */
    public FinanceException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * @param t t
     */
    public FinanceException(Throwable t) {
        super(t);
    }

    public Integer getErrCode() {
        return errCode;
    }
}
