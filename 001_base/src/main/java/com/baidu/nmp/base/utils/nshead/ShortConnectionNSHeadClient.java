/*
 * Makes one blocking NSHead request per call over a new MultipleAddressSocketClient, which is
 * closed when the call ends. NSHeadConvertor serializes the request and frames it with the
 * configured NSHeadFactory. The request is sent to the configured addresses with the set timeout
 * and retry count. The reply is then length-checked and decoded with the response serializer. All
 * collaborators come from setters and none of them is checked, so the addresses, the factory and
 * both serializers must be set before sendThenRecieve.
 */
package com.baidu.nmp.base.utils.nshead;

import com.baidu.nmp.base.utils.DateUtils;
import com.baidu.nmp.base.utils.network.MultipleAddressSocketClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NSHEAD协议客户端(非长连接实现版)
 * 
 */
public class ShortConnectionNSHeadClient<I, O> implements NSHeadClient<I, O> {

    private static final Logger LOG = LoggerFactory.getLogger(ShortConnectionNSHeadClient.class);

    // attributes

    private List<InetSocketAddress> addresses;

    private int timeoutInMs;

    private int retryTimes;

    private NSHeadFactory nsHeadFactory;

    private BodySerializer<I> requestBodySerializer;

    private BodySerializer<O> responseBodySerializer;

    public List<InetSocketAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<InetSocketAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * Parses a comma-separated list such as "hostA:8080, hostB:8081" into two addresses. Each
     * entry is trimmed. An entry without a colon, or with a port that is not a number, throws.
     */
    public void setAddressesStr(String addressesStr) {
        List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();

        for (String addressStr : addressesStr.split(",")) {
            String[] s = addressStr.trim().split(":");
            String ip = s[0];
            int port = Integer.parseInt(s[1]);
            addresses.add(new InetSocketAddress(ip, port));
        }
        this.addresses = addresses;
    }

    public int getTimeoutInMs() {
        return timeoutInMs;
    }

    public void setTimeoutInMs(int timeoutInMs) {
        this.timeoutInMs = timeoutInMs;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public NSHeadFactory getNsHeadFactory() {
        return nsHeadFactory;
    }

    public void setNsHeadFactory(NSHeadFactory nsHeadFactory) {
        this.nsHeadFactory = nsHeadFactory;
    }

    public BodySerializer<I> getRequestBodySerializer() {
        return requestBodySerializer;
    }

    public void setRequestBodySerializer(BodySerializer<I> requestBodySerializer) {
        this.requestBodySerializer = requestBodySerializer;
    }

    public BodySerializer<O> getResponseBodySerializer() {
        return responseBodySerializer;
    }

    public void setResponseBodySerializer(BodySerializer<O> responseBodySerializer) {
        this.responseBodySerializer = responseBodySerializer;
    }

    public O sendThenRecieve(I request) {
        // The start time feeds the total time that is logged on success.
        Date start = DateUtils.now();
        LOG.debug("@ {} ,Start send {}  ", start, request);
        MultipleAddressSocketClient socket = null;
        try {         
            byte[] requestBytes = NSHeadConvertor.constructContentFromInput(request,
                    nsHeadFactory, requestBodySerializer);
            byte[] responseBytes = null;
            try {
                // A socket is opened for each request, which is what makes this the
                // short-connection variant.
                socket = new MultipleAddressSocketClient(addresses, timeoutInMs, retryTimes);
                responseBytes = socket.sendThenRecieve(requestBytes);
            } catch (IOException e) {
                LOG.error("fail to send", e);
                // Only I/O failures are wrapped here; serialization and parsing errors from
                // NSHeadConvertor propagate as they were thrown.
                throw new NSException(e);
            }
            LOG.debug("@ {} ,reveive {}  ", DateUtils.now(), responseBytes);
            O result = NSHeadConvertor.parseBodyFromResult(responseBytes, responseBodySerializer);
            LOG.debug("@ {} ,result {}  ", DateUtils.now(), result);
            LOG.info("invoke successfully!, total time(ms) is {}", DateUtils.now().getTime()
                    - start.getTime());
            return result;
        } finally {
            // The socket stays null if construction failed, so only a socket that was created gets
            // closed. A failure while closing is logged and does not replace the result or the
            // original exception.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LOG.error("can not close socket", e);
                }
            }
        }
    }
}
