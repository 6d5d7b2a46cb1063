/*
 * Client contract for one NSHead request and reply: where to connect, how long to wait, how often
 * to retry, and how headers and bodies are built and decoded.
 */
package com.baidu.nmp.base.utils.nshead;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * NSHEAD协议客户端
 * 
 */
public interface NSHeadClient<I, O> {

    void setAddresses(List<InetSocketAddress> addresses);
    
    void setTimeoutInMs(int timeoutInMs);

    void setRetryTimes(int retryTimes);

    void setNsHeadFactory(NSHeadFactory nsHeadFactory);
    
    void setRequestBodySerializer(BodySerializer<I> requestBodySerializer);
    
    void setResponseBodySerializer(BodySerializer<O> responseBodySerializer);
    
    /**
     * Sends one request and returns the decoded reply, using whatever the setters configured.
     */
    O sendThenRecieve(I request);
}
