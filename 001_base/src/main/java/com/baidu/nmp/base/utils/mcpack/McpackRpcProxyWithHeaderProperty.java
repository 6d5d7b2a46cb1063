/*
 * Gives every request made through the proxy the same configured header properties. It overrides
 * createMcpackRpcProxy so the header map is attached to each client proxy the base class builds.
 */
package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.exception.ExceptionHandler;

import java.util.Map;

/**
 * 
 * McpackRpcProxyWithHeaderProperty 在McpackRpcProxy的基础上，每次请求都带上配置的头文件属性
 * 
 */
public class McpackRpcProxyWithHeaderProperty<T> extends McpackRpcProxy<T> {

    /** headerProperties 请求中的头文件属性 */
    private Map<String, String> headerProperties;

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.baidu.rpc.client.McpackRpcProxy createMcpackRpcProxy(String serviceUrl, String encoding,
            ExceptionHandler exceptionHandler) {
        // The base class builds the client first, and the headers are then set on that finished
        // object.
        com.baidu.rpc.client.McpackRpcProxy proxy = super.createMcpackRpcProxy(serviceUrl, encoding,
                exceptionHandler);
        // The field is read only now, when the proxy is created, so setHeaderProperties must be
        // called before then.
        proxy.setHeaderProperties(headerProperties);
        return proxy;
    }

    /**
     * setHeaderProperties Setter method for property <tt>headerProperties</tt>
     * 
     * @param headerProperties value to be assigned to property headerProperties
     */
    public void setHeaderProperties(Map<String, String> headerProperties) {
        // Stores the caller's map itself, not a copy.
        this.headerProperties = headerProperties;
    }
}
