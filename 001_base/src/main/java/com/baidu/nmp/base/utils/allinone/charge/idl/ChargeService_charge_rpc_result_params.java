/*
 * Holds the charge_response_t of a charge_rpc reply, with bit 0x01 of _flag recording whether
 * setres was called; the constructor stores res without setting that bit.
 */
package com.baidu.nmp.base.utils.allinone.charge.idl;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:ParameterName"})
public class ChargeService_charge_rpc_result_params {
    public boolean hasres() {
        return (_flag[0] & 0x01) != 0;
    }

    public charge_response_t getres() {
        return this.res;
    }

    public void setres(charge_response_t newres) {
        _flag[0] |= 0x01;
        this.res = newres;
    }

    private charge_response_t res;

    char[] _flag = new char[1];

    public ChargeService_charge_rpc_result_params(
            charge_response_t res
    ) {
        this.res = res;
    }

    private ChargeService_charge_rpc_result_params() {
    }
}
