package com.baidu.nmp.base.utils.allinone.charge;

/**
 * Single-operation charge client; implementations throw ChargeException instead of returning a
 * status.
 */
public interface ChargeFacade {

    /**
     * 扣费
     * @param request request
     */
    void debit(ChargeRequest request);
}
