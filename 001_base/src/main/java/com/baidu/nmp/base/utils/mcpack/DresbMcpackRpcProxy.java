package com.baidu.nmp.base.utils.mcpack;

import com.baidu.rpc.exception.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * DresbMcpackRpcProxy 在McpackRpcProxy的基础上，每次请求都在头文件中带上dresb的用户名和密码
 * 
 */
public class DresbMcpackRpcProxy<T> extends McpackRpcProxy<T> {

    /** HEADER_USERNAME dresb用户名的头文件属性名 */
    public static final String HEADER_USERNAME = "Dresb-Username";

    /** HEADER_PASSWORD dresb密码的头文件属性名 */
    public static final String HEADER_PASSWORD = "Dresb-Password";

    /** username dresb username */
    private String username;

    /** password dresb password */
    private String password;

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.baidu.rpc.client.McpackRpcProxy createMcpackRpcProxy(String serviceUrl, String encoding,
            ExceptionHandler exceptionHandler) {
        // The username and password are read when this runs, so setting them later does not change
        // a proxy that has already been created.
        com.baidu.rpc.client.McpackRpcProxy proxy = super.createMcpackRpcProxy(serviceUrl, encoding,
                exceptionHandler);
        // Every request through this proxy carries both values as header properties, under the
        // names HEADER_USERNAME and HEADER_PASSWORD.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_USERNAME, username);
        headers.put(HEADER_PASSWORD, password);
        proxy.setHeaderProperties(headers);
        return proxy;
    }

    /**
     * setUsername Setter method for property <tt>username</tt>
     * 
     * @param username value to be assigned to property username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * setPassword Setter method for property <tt>password</tt>
     * 
     * @param password value to be assigned to property password
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
