// Stand-in for the maker's ubrpc library (com.baidu.ubrpc), which no registry serves.
package com.baidu.ubrpc;

/**
 * A call that failed: no server, a transport or format failure, or an error the server replied.
 */
public class RPCException extends Exception {

    private static final long serialVersionUID = 1L;

    public RPCException(String message) {
        super(message);
    }

    public RPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
