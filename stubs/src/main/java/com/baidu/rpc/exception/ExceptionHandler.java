// Stand-in for the maker's mcpack-rpc library (com.baidu.rpc), which no registry serves.
package com.baidu.rpc.exception;

/**
 * Turns the error of a reply, {@code {"error":{"code":..,"message":..}}}, into the Throwable that
 * the client proxy throws.
 */
public class ExceptionHandler {

    public Throwable toThrowable(int code, String message) {
        return new RuntimeException("rpc error " + code + ": " + message);
    }
}
