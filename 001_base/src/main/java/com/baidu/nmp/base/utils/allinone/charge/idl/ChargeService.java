/*
 * Declares the single remote charge call the RPC proxy implements; the list is sent under the
 * parameter name req.
 */
package com.baidu.nmp.base.utils.allinone.charge.idl;

import com.baidu.ubrpc.RPCException;
import com.baidu.ubrpc.RPCService;
import com.baidu.ubrpc.reflect.ParamName;

import java.util.List;

public interface ChargeService extends RPCService {
    ChargeService_charge_rpc_response charge_rpc(@ParamName("req") List<charge_request_t> input)
            throws RPCException;
}

/* vim: set ts=4 sw=4 sts=4 tw=100 noet: */
