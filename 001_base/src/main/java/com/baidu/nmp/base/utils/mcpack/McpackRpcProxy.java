/*
 * Supplies the per-attempt client that the inherited invoke uses for server failover and retries,
 * building one library McpackRpcProxy for each server URL it tries.
 */
package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.exception.ExceptionHandler;

/**
 * 
 * McpackRpcProxy 作为调用dresb服务的代理类，需要进行配置的：
 * <ul>
 * <li>每次请求dresb服务时需要配置服务路径：servicePath</li>
 * <li>编码信息默认为UTF-8</li>
 * <li>dresb端的地址也需要配置，配置的方式是一个字符串数组，随机选择起始服务器，失败后依次尝试其他服务器</li>
 * <li>另外，还需要配置相应的重试次数</li>
 * </ul>
 */
public class McpackRpcProxy<T> extends BaseMcpackRpcProxy<T> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.baidu.rpc.client.McpackRpcProxy createMcpackRpcProxy(String serviceUrl, String encoding,
            ExceptionHandler exceptionHandler) {
        com.baidu.rpc.client.McpackRpcProxy proxy = new com.baidu.rpc.client.McpackRpcProxy(serviceUrl, encoding,
                exceptionHandler);
        // Fixed 30 second connect and 60 second read limits, taken from McpackConstants, bound how
        // long one attempt can block before invoke moves to the next server.
        proxy.setConnectTimeout(McpackConstants.JSON_RPC_CONNECT_TIMEOUT);
        proxy.setReadTimeout(McpackConstants.JSON_RPC_READ_TIMEOUT);
        return proxy;
    }
}
