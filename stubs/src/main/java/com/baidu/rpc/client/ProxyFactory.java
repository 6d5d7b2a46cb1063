// Stand-in for the maker's mcpack-rpc library (com.baidu.rpc), which no registry serves.
package com.baidu.rpc.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Makes a proxy of a service interface whose calls go to a handler, through a
 * {@link StatelessDelegate}.
 */
public abstract class ProxyFactory {

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Class<T> serviceInterface, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] {serviceInterface},
                new StatelessDelegate(handler));
    }
}
