/*
 * Wraps one service interface in a JDK dynamic proxy bound to a single service URL, so there is no
 * server list, failover or retry here. Each call on the returned object goes through
 * StatelessDelegate to the library McpackRpcProxy built for that URL.
 */
package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.client.StatelessDelegate;
import com.baidu.rpc.exception.ExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

public class McpackRpcProxyFactory {

    /**
     * 
     * 创建MCPACK RPC代理，调用底层接口
     * 
     * @param serviceInterface serviceInterface
     * @param serviceUrl 服务URL
     * @param encoding encoding
     * @return Object
     * @throws MalformedURLException
     */
    public Object create(Class<?> serviceInterface, String serviceUrl, String encoding) throws MalformedURLException {
        // A URL made only of whitespace is rejected too, because it is trimmed before the
        // comparison.
        if (serviceUrl == null || serviceUrl.trim().equals("")) {
            throw new IllegalArgumentException("serviceUrl must be assigned");
        }
        // Proxy.newProxyInstance accepts only interfaces, so a class is rejected here with a clear
        // message.
        if (serviceInterface == null || !serviceInterface.isInterface()) {
            throw new IllegalArgumentException("serviceInterface must be a interface");
        }
        Class<?>[] clazz = { serviceInterface };
        com.baidu.rpc.client.McpackRpcProxy proxy = new com.baidu.rpc.client.McpackRpcProxy(serviceUrl, encoding,
                new ExceptionHandler());
        InvocationHandler handler = new StatelessDelegate(proxy);
        // The interface has to be visible from this class's class loader.
        return Proxy.newProxyInstance(McpackRpcProxyFactory.class.getClassLoader(), clazz, handler);
    }
}
