package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.client.ProxyFactory;

import java.util.Map;

/**
 * 
 * McpackRpcUtils
 * 
 */
public abstract class McpackRpcUtils {

    /**
     * 
     * 
     * 创建编码的rpc proxy（带dresb的认证）
     * 
     * @param <T>
     * @param clazz 编码的服务接口
     * @param servers serverList, like this host1:port1 host2:port2 host3:port3
     * @param path 路径
     * @param encoding encoding
     * @param retryCount 接口调用失败的重试次数
     * @param username dresb username
     * @param password dresb password
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T createDresbMcpackRpcProxy(Class<T> clazz, String[] servers, String path, String encoding,
            int retryCount, String username, String password) {
        // Settings are only stored here and checked on each call, so a bad server list, path,
        // encoding or retry count fails on the first call, not at creation.
        DresbMcpackRpcProxy<T> proxy = new DresbMcpackRpcProxy<T>();
        proxy.setServerList(servers);
        proxy.setServicePath(path);
        proxy.setEncoding(encoding);
        proxy.setRetryCount(retryCount);
        // add dresb username/password
        proxy.setUsername(username);
        proxy.setPassword(password);
        // The unchecked cast holds when the created proxy implements clazz.
        return (T) ProxyFactory.createProxy(clazz, proxy);
    }

    /**
     * 
     * createMcpackRpcProxy
     * 
     * @param <T> 服务定义接口
     * @param clazz 编码的服务接口
     * @param servers serverList, like this host1:port1 host2:port2 host3:port3
     * @param path 服务路径
     * @param encoding 服务编码
     * @param retryCount 接口调用失败的重试次数
     * @return 服务端接口
     * @see com.baidu.rpc.client.McpackRpcProxy
     */
    @SuppressWarnings("unchecked")
    public static <T> T createMcpackRpcProxy(Class<T> clazz, String[] servers, String path, String encoding,
            int retryCount) {
        // A retry count below 1 is stored as it is and makes every call fail with
        // McpackRpcException.
        McpackRpcProxy<T> proxy = new McpackRpcProxy<T>();
        proxy.setServerList(servers);
        proxy.setServicePath(path);
        proxy.setEncoding(encoding);
        proxy.setRetryCount(retryCount);
        return (T) ProxyFactory.createProxy(clazz, proxy);
    }

    /**
     * 
     * 
     * 创建编码的rpc proxy（带header property的配置）
     * 
     * @param <T> 服务定义接口
     * @param clazz 编码的服务接口
     * @param servers serverList, like this host1:port1 host2:port2 host3:port3
     * @param path 服务路径
     * @param encoding 服务编码
     * @param retryCount 接口调用失败的重试次数
     * @param properties 请求中的头文件属性
     * @return 服务端接口
     * @see com.baidu.rpc.client.McpackRpcProxy
     */
    @SuppressWarnings("unchecked")
    public static <T> T createMcpackRpcProxyWithHeaderProperty(Class<T> clazz, String[] servers, String path,
            String encoding, int retryCount, Map<String, String> properties) {
        McpackRpcProxyWithHeaderProperty<T> proxy = new McpackRpcProxyWithHeaderProperty<T>();
        proxy.setServerList(servers);
        proxy.setServicePath(path);
        proxy.setEncoding(encoding);
        proxy.setRetryCount(retryCount);
        // 添加头文件中的属性
        proxy.setHeaderProperties(properties);
        return (T) ProxyFactory.createProxy(clazz, proxy);
    }
}
