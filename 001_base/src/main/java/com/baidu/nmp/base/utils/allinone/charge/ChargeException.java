package com.baidu.nmp.base.utils.allinone.charge;

/**
 * Unchecked, so charge failures reach the caller without being declared; every failure in
 * ChargeFacadeImpl.debit ends up as this type.
 */
public class ChargeException extends RuntimeException {
    private static final long serialVersionUID = -5487898354014376090L;

    /**
     * @param msg msg
     */
    public ChargeException(String msg) {
        super(msg);
    }

    /**
     * @param msg msg
     * @param t   t
     */
    public ChargeException(String msg, Throwable t) {
        super(msg, t);
    }
}
