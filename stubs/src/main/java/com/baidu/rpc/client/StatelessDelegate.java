// Stand-in for the maker's mcpack-rpc library (com.baidu.rpc), which no registry serves.
package com.baidu.rpc.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The handler of a service proxy: answers equals, hashCode and toString itself and hands every
 * other call on to the delegate (such as a {@link McpackRpcProxy}).
 */
public class StatelessDelegate implements InvocationHandler {

    private final InvocationHandler delegate;

    public StatelessDelegate(InvocationHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() != Object.class) {
            return delegate.invoke(proxy, method, args);
        } else if ("equals".equals(method.getName())) {
            return proxy == args[0];
        } else if ("hashCode".equals(method.getName())) {
            return System.identityHashCode(proxy);
        }
        return "proxy of " + delegate;
    }
}
