/*
 * Wraps the reply of charge_rpc; there is no plain result, so the charge_response_t is reached
 * only through getResultParams.
 */
package com.baidu.nmp.base.utils.allinone.charge.idl;

import com.baidu.ubrpc.ResponseBean;

public class ChargeService_charge_rpc_response extends ResponseBean {
    /**
     * Reports no plain result, which matches the three result accessors below throwing
     * UnsupportedOperationException.
     */
    public boolean hasResult() {
        return false;
    }

    public Object getResult() {
        throw new UnsupportedOperationException();
    }

    public void setResult(Object newresult) {
        throw new UnsupportedOperationException();
    }

    public Class<?> getResultType() {
        throw new UnsupportedOperationException();
    }

    public boolean hasResultParams() {
        return true;
    }

    @Override
    public ChargeService_charge_rpc_result_params getResultParams() {
        return resultParams;
    }

    /**
     * Casts its argument, so any object other than ChargeService_charge_rpc_result_params throws
     * ClassCastException; it also sets bit 0x02 of _flag.
     */
    public void setResultParams(Object newresultParams) {
        _flag[0] |= 0x02;
        this.resultParams = (ChargeService_charge_rpc_result_params) newresultParams;
    }

    public Class<?> getResultParamsType() {
        return ChargeService_charge_rpc_result_params.class;
    }

    private ChargeService_charge_rpc_result_params resultParams;

    char[] _flag = new char[1];

    public ChargeService_charge_rpc_response(
            ChargeService_charge_rpc_result_params resultParams
    ) {
        this.resultParams = resultParams;
    }

    private ChargeService_charge_rpc_response() {
    }
}
