/*
 * Unchecked exception that the NSHead code throws to wrap struct, mcpack, Gson and socket
 * failures, so callers need no throws clauses.
 */
package com.baidu.nmp.base.utils.nshead;

/**
 * 用于NSHead相关的异常
 * 
 */
public class NSException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NSException(Exception e) {
        super(e);
    }

    public NSException(String msg, Exception e) {
        super(msg, e);
    }

    public NSException(String msg) {
        super(msg);
    }
}
