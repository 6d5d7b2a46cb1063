/*
 * Unchecked exception that the client raises for a non-zero response errno and for transport
 * failures. It carries a message, a wrapped cause, or both.
 */
package com.baidu.nmp.base.utils.molaagent;

/**
 * 分布式表存储管理引擎(MolaAgent)客户端工具类的异常
 */
public class MolaAgentException extends RuntimeException {

    private static final long serialVersionUID = -7110969879914543106L;

    public MolaAgentException(String msg) {
        super(msg);
    }

    public MolaAgentException(String msg, Throwable t) {
        super(msg, t);
    }

    public MolaAgentException(Throwable t) {
        super(t);
    }

}
