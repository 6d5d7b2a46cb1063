package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.exception.ExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
public abstract class BaseMcpackRpcProxy<T> implements InvocationHandler {

    /** LOG */
    private static final Logger LOG         = LoggerFactory.getLogger(BaseMcpackRpcProxy.class);

    /** serverList dresb服务的地址列表, like this host1:port1 host2:port2 host3:port3 */
    private String[]            serverList  = null;

    /** servicePath 服务路径 */
    private String              servicePath = null;

    /** encoding encoding */
    private String              encoding    = McpackConstants.JSON_RPC_DEFAULT_ENCODING;

    /** retryCount retryCount */
    private int                 retryCount  = 1;

    /**
     * 
     * 构造函数
     */
    protected BaseMcpackRpcProxy() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // All settings are checked on every call, so a misconfigured proxy fails when a method is
        // called rather than when it is built.
        String[] serverList = this.getServerList();
        if (null == serverList || serverList.length <= 0) {
            throw new McpackRpcException("empty server list");
        }

        String servicePath = this.getServicePath();
        if (StringUtils.isEmpty(servicePath)) {
            throw new McpackRpcException("empty service path");
        }

        String encoding = this.getEncoding();
        if (StringUtils.isEmpty(encoding)) {
            throw new McpackRpcException("empty encoding");
        }

        // Reads the field directly rather than through getRetryCount, so an overriding getter is
        // not consulted here.
        int retryCount = this.retryCount;
        if (retryCount <= 0) {
            throw new McpackRpcException("retry count must be a positive integer");
        }

        Throwable lastError = null;
        // Each round starts at a random server and then walks the whole list once, so the attempts
        // number retryCount times the server count; with 3 servers and retryCount 2 up to 6 calls
        // are made.
        for (int retry = 0; retry < retryCount; retry++) {
            // rand between 0 ~ serverList.length - 1
            int serverIndex = (int) (Math.random() * serverList.length);
            for (int i = 0; i < serverList.length; i++) {
                // The server entry and the path are joined as they are, so the separator between
                // them must come from the configured values.
                String serviceUrl = serverList[serverIndex] + servicePath;
                // 通过McpackRpcProxy执行rpc调用实现
                com.baidu.rpc.client.McpackRpcProxy mcpackRpcProxy = this.createMcpackRpcProxy(serviceUrl, encoding,
                        new ExceptionHandler());
                // A fresh delegate is built for each attempt, so each attempt runs against its own
                // URL and its own settings.
                Date beginTime = new Date();
                try {
                    Object result = mcpackRpcProxy.invoke(proxy, method, args);
                    Date endTime = new Date();
                    LOG.info(String.format("invoke rpc method %s on %s success in %d ms", method.getName(), serviceUrl,
                            endTime.getTime() - beginTime.getTime()));
                    // The first success returns at once; later servers are not tried.
                    return result;
                } catch (Throwable t) {
                    Date endTime = new Date();
                    LOG.info(String.format("invoke rpc method %s on %s failed in %d ms", method.getName(), serviceUrl,
                            endTime.getTime() - beginTime.getTime()));
                    // retry other server
                    serverIndex = (serverIndex + 1) % serverList.length;
                    // Only the last failure is kept, so earlier causes are lost when every attempt
                    // fails.
                    lastError = t;
                }
            }
        }
        // throw last error
        throw lastError;
    }

    /**
     * 
     * 创建McpackRpcProxy
     * 
     * @param serviceUrl 服务URL
     * @param encoding 编码
     * @param exceptionHandler 异常处理
     * @return com.baidu.rpc.client.McpackRpcProxy
     */
    protected abstract com.baidu.rpc.client.McpackRpcProxy createMcpackRpcProxy(String serviceUrl, String encoding,
            ExceptionHandler exceptionHandler);

    /**
     * getServerList Getter method for property <tt>serverList</tt>
     * 
     * @return property value of serverList
     */
    public String[] getServerList() {
        return serverList;
    }

    /**
     * setServerList Setter method for property <tt>serverList</tt>
     * 
     * @param serverList value to be assigned to property serverList
     */
    public void setServerList(String[] serverList) {
        this.serverList = serverList;
    }

    /**
     * getServicePath Getter method for property <tt>servicePath</tt>
     * 
     * @return property value of servicePath
     */
    public String getServicePath() {
        return servicePath;
    }

    /**
     * setServicePath Setter method for property <tt>servicePath</tt>
     * 
     * @param servicePath value to be assigned to property servicePath
     */
    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    /**
     * getEncoding Getter method for property <tt>encoding</tt>
     * 
     * @return property value of encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * setEncoding Setter method for property <tt>encoding</tt>
     * 
     * @param encoding value to be assigned to property encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * getRetryCount Getter method for property <tt>retryCount</tt>
     * 
     * @return property value of retryCount
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * setRetryCount Setter method for property <tt>retryCount</tt>
     * 
     * @param retryCount value to be assigned to property retryCount
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

}
