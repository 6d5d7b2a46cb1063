/*
 * Sends one charge request to a remote charge service through an RPC proxy and turns every failure
 * into a ChargeException. debit validates the request, gets a fresh proxy, converts the
 * ChargeRequest into a one-element list of charge_request_t, and calls charge_rpc until a non-null
 * response arrives or retryNumber attempts are used. A non-zero retcode is reported with its label
 * from translateRetType, and the proxy is closed on every exit path.
 */
package com.baidu.nmp.base.utils.allinone.charge;

import com.baidu.nmp.base.utils.allinone.charge.idl.ChargeService;
import com.baidu.nmp.base.utils.allinone.charge.idl.charge_request_t;
import com.baidu.nmp.base.utils.allinone.charge.idl.charge_response_t;
import com.baidu.ubrpc.RPCClient;
import com.baidu.ubrpc.RPCException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 扣费的客户端
 *
 */
@SuppressWarnings("checkstyle:constantname")
@Service
public class ChargeFacadeImpl implements ChargeFacade {
    /**
     * Status codes the server returns in retcode; only STATUS_OK counts as success in debit.
     */
    private static final int STATUS_OK = 0;

    private static final int STATUS_EMPTY_PKG = 0x0001;
    private static final int STATUS_STRING_INIT_ERROR = 0x0002;
    private static final int STATUS_SERVER_DUMP_ERR = 0x0003; // 远程 core了
    private static final int STATUS_ERROR_RECORD = 0x0004;

    private static final Logger LOG = LoggerFactory.getLogger(ChargeFacadeImpl.class);

    // 默认3次
    private int retryNumber = 3;

    /**
     * Maps a retcode to a label for error messages, e.g. 3 gives SERVER_DUMP_ERR; any code not
     * listed here, such as 9, falls to the default label.
     */
    private String translateRetType(int retType) {
        switch (retType) {
            case STATUS_OK:
                return "OK";
            case STATUS_EMPTY_PKG:
                return "EMPTY_PKG";
            case STATUS_STRING_INIT_ERROR:
                return "STRING_INIT_ERR";
            case STATUS_SERVER_DUMP_ERR:
                return "SERVER_DUMP_ERR";
            case STATUS_ERROR_RECORD:
                return "ERR_RECORD";
            default:
                return "UNKOWN_ERROR";
        }
    }

    public int getRetryNumber() {
        return retryNumber;
    }

    /**
     * No check here; a value of zero or less makes every later debit fail its first Validate
     * check.
     */
    public void setRetryNumber(int retryNumber) {
        this.retryNumber = retryNumber;
    }

    @Override
    public void debit(ChargeRequest request) {
        Validate.isTrue(retryNumber > 0, "retryNumber should be greater than 0");
        request.validate();

        ChargeService client = null;
        try {
            client = (ChargeService) RPCClient.Manager.getServiceProxy(ChargeService.class, null);

            charge_response_t response = null;
            // 每次调用单独计数重试次数
            int retries = retryNumber;
            // Only a null response is retried: with retryNumber 3 and three null replies, retries
            // goes 3, 2, 1, 0 and the loop ends with response still null. An RPCException from
            // charge_rpc leaves the loop at once and goes to the catch below.
            while (response == null && retries > 0) {
                List<charge_request_t> input = parseInput(request);

                LOG.debug("Call charge api, input= {}", input);
                response = client.charge_rpc(input).getResultParams().getres();
                LOG.debug("Call charge api, response= {}", response);

                retries--;
            }

            if (response == null) {
                String msg = "can not connect to charge server";
                LOG.error(msg);
                throw new ChargeException(msg);
            }
            LOG.debug("get response , [retcode={},errindex={}]", response.getretcode(), response.geterrindex());
            if (response.getretcode() != STATUS_OK) {
                // The long retcode is cast to int only for the label lookup; the message keeps the
                // full value.
                String msg = "get FAIL retcode in response,retcode="
                        + response.getretcode() + "(" + translateRetType((int) response.getretcode())
                        + "),errindex=" + response.geterrindex();
                LOG.error(msg);
                throw new ChargeException(msg);
            }
        } catch (RPCException e) {
            LOG.error("meet exception", e);
            throw new ChargeException("meet exception:", e);
        } finally {
            // client stays null if getServiceProxy threw, so close is only called on a proxy that
            // was obtained.
            if (client != null) {
                RPCClient.Manager.close(client);
            }
        }
    }

    private List<charge_request_t> parseInput(ChargeRequest request) {
        charge_request_t chgreq = parseOneRequest(request);
        List<charge_request_t> chgreqs = new ArrayList<charge_request_t>();
        chgreqs.add(chgreq);
        return chgreqs;
    }

    /**
     * Integer appId and chargeType widen to long and the Long serialNum becomes a BigInteger;
     * validate has already rejected nulls, which would otherwise throw on unboxing. cj is set even
     * when null, which still marks its flag bit.
     */
    private charge_request_t parseOneRequest(ChargeRequest request) {
        charge_request_t result = new charge_request_t(
                request.appId,
                request.userId,
                request.machineId,
                BigInteger.valueOf(request.serialNum),
                request.chargeType,
                request.ci
        );
        result.setcj(request.cj);
        return result;
    }
}
