package com.baidu.nmp.base.utils.mcpack;

/**
 * 
 * McpackRpcException是一个异常类,通过它的错误，抛出具体的错误异常信息
 * 
 */
public class McpackRpcException extends RuntimeException {

    /** serialVersionUID */
    private static final long serialVersionUID = -6280386297535195039L;

    /**
     * 
     * 构造函数
     */
    public McpackRpcException() {
        // Unchecked, so it can be thrown from invoke without being declared on the service
        // interface.
        super();
    }

    /**
     * 
     * 构造函数
     * 
     * @param message 消息
     * @param cause Throwable
     */
    public McpackRpcException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * 构造函数
     * 
     * @param message 消息
     */
    public McpackRpcException(String message) {
        // Used by the proxy to report missing or invalid configuration before any call is made.
        super(message);
    }

    /**
     * 
     * 构造函数
     * 
     * @param cause Throwable
     */
    public McpackRpcException(Throwable cause) {
        super(cause);
    }

}
